package us.mitavik.android.config;

import us.mitavik.android.tools.AndroidJsonSerializer;
import us.mitavik.api.rest.core.RestConfiguration;
import us.mitavik.logging.DebugLogger;
import us.mitavik.logging.LogWrapper;
import us.mitavik.pancake.PancakeModule;
import us.mitavik.tools.JsonSerializer;

/**
 * Pancake bindings of the Android program: REST configuration from res/raw/config, the reflective JSON serializer, and the logger.
 */
public class DebugModule extends PancakeModule {

    @Override
    public void configure() {
        bind(RestConfiguration.class).to(AndroidRestConfiguration.class);
        bind(JsonSerializer.class).to(AndroidJsonSerializer.class);
        bind(DebugLogger.class).to(LogWrapper.class);
    }
}
