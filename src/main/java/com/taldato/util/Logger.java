package com.taldato.util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Static logging entry points. Only error reaches an external service; debug, info and warn check
 * the message and then return.
 */
public class Logger {
	
	/**
	 * Hook for debug messages. The message is currently not logged.
	 * 
	 * @param tag
	 *            Tag to check which method/class the message is from
	 * @param msg
	 *            Message to be logged.
	 */
	public static void debug(final String tag,final String msg) {
		if (!StringUtils.isEmptyOrNull(msg)) {
		}		
	}

	/**
	 * Hook for informational messages. The message is currently not logged.
	 * 
	 * @param tag
	 *            Tag to check which method/class the message is from
	 * @param msg
	 *            Message to be logged.
	 */
	public static void info(final String tag,final String msg) {
		if (!StringUtils.isEmptyOrNull(msg)) {
		}
	}

	/**
	 * Hook for warning messages. The message is currently not logged.
	 * 
	 * @param tag
	 *            Tag to check which method/class the message is from
	 * @param msg
	 *            Message to be logged.
	 */
	public static void warn(final String tag,final String msg) {
		if (!StringUtils.isEmptyOrNull(msg)) {
		}
	}

	/**
	 * Records the throwable with Crashlytics; tag and message are not used.
	 * 
	 * @param tag
	 *            Tag to check which method/class the message is from
	 * @param msg
	 *            Message to be logged.
	 * @param t
	 *            Throwable object to be logged
	 */
	public static void error(final String tag,final String msg, final Throwable t) {
		// Sent to Crashlytics as a non-fatal report, so the app keeps running after this call.
		FirebaseCrashlytics.getInstance().recordException(t);
	}
}
