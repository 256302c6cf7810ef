/*
 * Installs one process-wide default uncaught-exception handler. The handler reports the throwable
 * through CrashReporter and then ends the process with exit status 2. Because init keeps a single
 * instance, the handler is set at most once.
 */
package com.raltatia.datacollection;

import androidx.annotation.NonNull;

public class CrashCatcher {
	private static CrashCatcher instance;

	/**
	 * Later calls return the first instance and ignore their argument.
	 */
	public static CrashCatcher init(@NonNull CrashReporter crashReporter) {
		if (instance == null) {
			instance = new CrashCatcher(crashReporter);
		}

		return instance;
	}

	private CrashCatcher(@NonNull final CrashReporter crashReporter) {
		Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable ex) {
				CrashReporter.reportException(ex);
				System.exit(2);
			}
		};
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	public static boolean isInitialised() {
		return instance != null;
	}
}
