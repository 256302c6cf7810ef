package com.raltatia.datacollection;

import com.raltatia.datacollection.exceptions.ExceptionsInterface;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import standin.raltatia.RaltatiaServer;

/**
 * What the package's tests share: a fresh context and databases for each test, the stand-in
 * server, and client credentials handed to the senders in place of a stored key.
 */
public final class TestSdk {

    /**
     * Credentials for the code behind the key check; no key is stored.
     */
    public static final ExceptionsInterface CLIENT = new ExceptionsInterface() {
        @Override
        public String getClientId() {
            return "test-client";
        }

        @Override
        public String getClientSecret() {
            return "test-secret";
        }

        @Override
        public String getHmac() {
            return "0a1b2c3d";
        }
    };

    private static final String[] DATABASES = {
            "com.raltatia.datacollection.routines.RoutineDatabase",
            "com.raltatia.datacollection.schedules.timebased.AlarmDatabase",
            "com.raltatia.datacollection.sending.SendingDatabase",
            "com.raltatia.datacollection.measurements.MeasurementDatabase",
            "com.raltatia.datacollection.measurements.CoreReportDatabase",
            "com.raltatia.datacollection.measurements.CoreSpeedDatabase",
            "com.raltatia.datacollection.measurements.CoreVideoDatabase",
            "com.raltatia.datacollection.measurements.CoreMeasurementSession$SessionDatabase",
    };

    private TestSdk() {
    }

    /**
     * The test's application as the SDK's context; the databases of an earlier test are dropped.
     */
    public static void reset() throws ReflectiveOperationException {
        RaltaTiaNdcSdk.appContext = RuntimeEnvironment.getApplication();
        // The components install CrashCatcher, whose handler ends the process: it is installed
        // here once and taken out again, so a later install does nothing.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        CrashCatcher.init(CrashReporter.getInstance());
        Thread.setDefaultUncaughtExceptionHandler(handler);
        for (String name : DATABASES) {
            Class<?> database = Class.forName(name);
            for (Field field : database.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
            Method getInstance = database.getDeclaredMethod("getInstance");
            getInstance.setAccessible(true);
            getInstance.invoke(null);
        }
    }

    /**
     * Starts the stand-in server on its config data file and points the package at it.
     */
    public static RaltatiaServer startServer() throws IOException {
        RaltatiaServer server = new RaltatiaServer(new File("stubs/standin/raltatia/config.json"));
        System.setProperty(BuildConfig.SERVER_PROPERTY, server.url());
        return server;
    }

    public static void stopServer(RaltatiaServer server) {
        System.clearProperty(BuildConfig.SERVER_PROPERTY);
        server.stop();
    }
}
