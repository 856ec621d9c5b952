package app.radio;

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
}
