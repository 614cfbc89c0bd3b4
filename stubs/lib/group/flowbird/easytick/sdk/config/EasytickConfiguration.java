// Stand-in for the ticketing SDK's configuration (the SDK is not served by any registry): where
// its server is, which operator and network it works for, and the language it asks answers in.
package group.flowbird.easytick.sdk.config;

import group.flowbird.easytick.storagemanager.StorageManagerFactory;

public class EasytickConfiguration {

    private final String scheme;
    private final String host;
    private final String port;
    private final String operatorId;
    private final String networkCode;
    private final String language;

    private EasytickConfiguration(Builder builder) {
        this.scheme = builder.scheme;
        this.host = builder.host;
        this.port = builder.port;
        this.operatorId = builder.operatorId;
        this.networkCode = builder.networkCode;
        this.language = builder.language;
    }

    /**
     * The system property that replaces the configured port (tests and the start host set it to the port
     * they started the ticketing stand-in on).
     */
    public static final String PORT_PROPERTY = "lordeno.port";

    /** scheme://host:port, the root every call goes under. */
    public String getBaseUrl() {
        String port = System.getProperty(PORT_PROPERTY, this.port);
        return scheme + "://" + host + (port == null || port.isEmpty() ? "" : ":" + port);
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getNetworkCode() {
        return networkCode;
    }

    public String getLanguage() {
        return language;
    }

    public static class Builder {
        private String scheme = "https";
        private String host;
        private String port;
        private String operatorId;
        private String networkCode;
        private String language;

        public Builder scheme(String scheme) { this.scheme = scheme; return this; }
        public Builder host(String host) { this.host = host; return this; }
        public Builder port(String port) { this.port = port; return this; }
        public Builder operatorId(String operatorId) { this.operatorId = operatorId; return this; }
        public Builder setNetworkCode(String networkCode) { this.networkCode = networkCode; return this; }
        public Builder language(String language) { this.language = language; return this; }
        // The stand-in keeps its data on its server and talks plain HTTP to it: storage and certificate
        // settings have nothing to act on.
        public Builder storageType(StorageManagerFactory.StorageType storageType) { return this; }
        public Builder setDisableCertVerification(boolean disable) { return this; }

        public EasytickConfiguration create() {
            return new EasytickConfiguration(this);
        }
    }
}
