package com.zoho.deskportalsdk;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs the com.zoho tests (and io.vallelin's WorkManager test) on the second resource APK
 * (src/androidx with androidx and material, R package com.zoho.deskportalsdk) that
 * build/android-resources.sh names in com/android/tools/test_config_androidx.properties.
 */
public class DeskTestRunner extends RobolectricTestRunner {

    public DeskTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        try (InputStream in = DeskTestRunner.class.getResourceAsStream("/com/android/tools/test_config_androidx.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return properties;
    }

    /**
     * A sandbox of their own, so that classes load afresh for them: DeskTestState sets Retrofit's
     * platform as its class loads, which the app's tests may already have done in a shared sandbox.
     */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage("com.zoho.deskportalsdk").build();
    }
}
