package app.radio;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Robolectric with the stand-in server up before the app is created. */
public class RadioTestRunner extends RobolectricTestRunner {
    static {
        try {
            StubServer.start(StubServer.DEFAULT_PORT);
        } catch (java.io.IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public RadioTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /** The app's process ends with each test (Host.processEnds, run inside the sandbox). */
    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass(Host.class.getName())
                    .getMethod("processEnds").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.afterTest(method, bootstrappedMethod);
    }
}
