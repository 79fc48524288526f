// Stand-in for Crashlytics, the crash-reporting kit (not served here): the kit that Fabric starts.
package com.crashlytics.android;

/**
 * Empty here, unlike the real Crashlytics kit, which offers crash and log calls.
 */
public class Crashlytics {
}
