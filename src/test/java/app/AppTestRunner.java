package app;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric as the app runs on it: the Apache HTTP client comes whole from the httpclient
 * library (pom.xml puts it ahead of android-all), as the legacy library does on a device, and not
 * partly from android-all, whose own few org.apache.http classes do not fit it (its https scheme
 * failed to load).
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // With org.apache.http left out of Robolectric's instrumenting loader, every class of that
        // package comes from the ordinary test class path.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http").build();
    }
}
