package host;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

/** Robolectric runner whose Application is the one of the program named by -Dprogram (default A). */
public class HostRunner extends RobolectricTestRunner {
    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Config buildGlobalConfig() {
        try {
            Program p = Program.named(System.getProperty("program", "A"));
            return new Config.Builder().setApplication((Class<? extends Application>) Class.forName(p.applicationClass)).build();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
