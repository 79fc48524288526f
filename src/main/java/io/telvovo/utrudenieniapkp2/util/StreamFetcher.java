/*
 * getInstance hands out a single shared fetcher, created lazily under the class lock. fetch
 * returns the response body stream of the given address, and the caller closes it.
 */
package io.telvovo.utrudenieniapkp2.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches pages with a plain GET, so the JVM's proxy settings apply. A page that can't be had
 * (refused, HTTP error) throws.
 */
public class StreamFetcher {

	private static StreamFetcher instance;

	/**
	 * The context argument is not used.
	 */
	public static synchronized StreamFetcher getInstance(Context context) {
		if (instance == null) {
			instance = new StreamFetcher();
		}
		return instance;
	}

	public InputStream fetch(String url) throws IOException {
		return new URL(url).openConnection().getInputStream();
	}
}
