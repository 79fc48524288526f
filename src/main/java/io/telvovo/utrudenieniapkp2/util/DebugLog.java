/*
 * Both logging methods have empty bodies, so every call does nothing, though callers still build
 * their message strings.
 */
package io.telvovo.utrudenieniapkp2.util;

public class DebugLog {

	public static void log(String tag, String msg) {}

	public static void logDetail(String tag, String msg) {}

}
