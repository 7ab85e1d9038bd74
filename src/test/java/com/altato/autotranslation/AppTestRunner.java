package com.altato.autotranslation;

import com.altato.autotranslation.stubs.StandInServers;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric as the app's host, with the stand-in servers of stubs/servers started once per JVM;
 * org.apache.http comes from httpclient 4.5.14 rather than android-all's older subset.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // Started in the constructor, so they are up before any test of the class runs.
        StandInServers.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // org.apache.http is then loaded from the test classpath, not through Robolectric's
        // instrumenting loader.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .build();
    }
}
