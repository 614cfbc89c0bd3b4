package us.mitavik.android.config;

import us.mitavik.api.rest.core.RestConfiguration;

/**
 * The REST addresses of the build configuration loaded from res/raw/config. The system property "mitavik.restApiDomain", when set,
 * replaces the configured domain and host (the start command and tests point the program at a server on this machine with it).
 */
public class AndroidRestConfiguration extends RestConfiguration {

    public static final String DOMAIN_PROPERTY = "mitavik.restApiDomain";

    private static String domainOverride() {
        String domain = System.getProperty(DOMAIN_PROPERTY);
        return domain == null || domain.isEmpty() ? null : domain;
    }

    @Override
    public String getServerRootPath() {
        Configuration configuration = Configuration.getInstance();
        String domain = domainOverride() != null ? domainOverride() : configuration.getRestApiDomain();
        return configuration.getRestProtocol() + "://" + domain;
    }

    @Override
    public String getApiRoot() {
        String root = Configuration.getInstance().getRestApiRoot();
        return root == null ? "" : root;
    }

    @Override
    public String getApiHost() {
        return domainOverride() != null ? domainOverride() : Configuration.getInstance().getRestApiHost();
    }

    /**
     * The token path follows the configured API root, like the conversation paths.
     */
    @Override
    public String getApiRootPath() {
        return getServerRootPath() + getSeparator() + (getApiRoot().isEmpty() ? "phonixxapi" : getApiRoot());
    }
}
