package host;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.pluginapi.config.GlobalConfigProvider;

import android.app.Application;

/** Robolectric runner whose Application is the one of the program named by -Dprogram (default A). */
public class HostRunner extends RobolectricTestRunner {
    public HostRunner(Class<?> testClass) throws InitializationError {
        // Robolectric 4.18 no longer asks buildGlobalConfig(): the program's config goes in as the
        // global config provider.
        super(testClass, defaultInjector().bind(GlobalConfigProvider.class, (GlobalConfigProvider) HostRunner::programConfig).build());
    }

    @SuppressWarnings("unchecked")
    private static Config programConfig() {
        try {
            Program p = Program.named(System.getProperty("program", "A"));
            return new Config.Builder().setApplication((Class<? extends Application>) Class.forName(p.applicationClass))
                    .setShadows(PlayServicesDevice.class, WebViewDevice.class, p.name.equals("A") ? PlayServicesDevice.NoGeocoder.class : PlayServicesDevice.GazetteerGeocoder.class).build();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
