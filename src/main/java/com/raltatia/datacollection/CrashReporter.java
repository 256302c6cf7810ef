package com.raltatia.datacollection;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Keeps the reports of crashes that CrashCatcher catches: each is appended, with its time and
 * stack trace, to the app's private file ndc_crashes.txt.
 */
public class CrashReporter {

    static final String FILE_NAME = "ndc_crashes.txt";

    private static final class InstanceHolder {
        private static final CrashReporter instance = new CrashReporter();
    }

    @NonNull
    public static CrashReporter getInstance() {
        return InstanceHolder.instance;
    }

    private CrashReporter() {
    }

    public static void reportException(@NonNull Throwable throwable) {
        Context context = RaltaTiaNdcSdk.appContext;
        if (context == null) {
            return;
        }
        try (PrintStream out = new PrintStream(context.openFileOutput(FILE_NAME, Context.MODE_APPEND))) {
            out.println(System.currentTimeMillis() + " " + RaltaTiaNdcSdk.getSdkVersionCode());
            throwable.printStackTrace(out);
        } catch (IOException ignored) {
        }
    }
}
