/*
 * Reads build settings once from a raw JSON resource into a static instance and can rewrite the
 * REST host and domain for another deployment target. loadConfiguration must run before
 * getInstance returns anything but null; it reads the resource line by line, joins the lines, and
 * passes the text with a fresh Configuration to JsonSerializer, storing the result as the shared
 * instance. getBuildTarget infers the target from the domain and host prefixes, and
 * switchBuildTarget rewrites both fields through the enum's helpers, changing that shared instance
 * for every caller. BuildTypes maps the buildType string to an enum.
 */
package us.mitavik.android.config;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.sharewire.Nycdot.R;

import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

/**
 * This is the singleton wrapper for the build configuration loaded from the raw json resource.
 */
@SuppressWarnings("unused")
public class Configuration {
    /**
     * The singleton instance of this class.
     */
    private static Configuration instance;
    private static final int resId = R.raw.config;
    /**
     * These stay null unless the deserialized JSON supplies them; getBuildTarget and
     * switchBuildTarget call methods on restApiDomain and restApiHost, so both must be set before
     * those are used.
     */
    private String restProtocol = null;
    private String restApiHost = null;
    private String restApiDomain = null;
    private String restApiRoot = null;

    private String buildName = null;
    private String buildType = null;

    private String gcmProjectId = null;
    private String pushTokenDevice = null;

    /**
     * Return the singleton instance
     *
     * @return the configuration singleton instance
     */
    public static Configuration getInstance() {
        // Returns null until loadConfiguration has been called.
        return Configuration.instance;
    }

    /**
     * Initialize the singleton instance by loading the configuration from the json file.
     *
     * @param ctx Context
     */
    public static void loadConfiguration(Context ctx) {
        Configuration configuration = new Configuration();
        InputStream is = ctx.getResources().openRawResource(Configuration.resId);

        StringBuilder builder = new StringBuilder();
        try {
            // readLine strips line breaks, so the builder holds the JSON with its newlines
            // removed.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
        } catch (IOException e) {
            // Nothing.
        }

        // If reading fails partway, whatever text was read so far is still handed to the
        // deserializer.
        String buildConfig = builder.toString();
        Configuration.instance = Pancake.make(JsonSerializer.class).deserialize(buildConfig, configuration);
    }

    public BuildTarget getBuildTarget() { return BuildTarget.fromDomainAndHost(restApiDomain, restApiHost); }
    /**
     * Domain and host are rewritten independently, each helper reading only its own field, so the
     * order of these two steps does not change the result.
     */
    public void switchBuildTarget(BuildTarget newBuildTarget) {
        restApiDomain = BuildTarget.applyToDomain(restApiDomain, newBuildTarget);
        restApiHost = BuildTarget.applyToHost(restApiHost, newBuildTarget);
    }

    public enum BuildTarget {
        Unknown, QAInternal, QA, Staging, Production, ProductionDebug;
        /**
         * Matching ignores case; null gives Unknown, while any other unrecognized string falls
         * back to Production.
         */
        public static BuildTarget fromString(String buildTargetString) {
            if (buildTargetString != null) {
                if (buildTargetString.equalsIgnoreCase("qainternal")) {
                    return QAInternal;
                } else if (buildTargetString.equalsIgnoreCase("qa")) {
                    return QA;
                } else if (buildTargetString.equalsIgnoreCase("staging")) {
                    return Staging;
                } else if (buildTargetString.equalsIgnoreCase("production")) {
                    return Production;
                } else if (buildTargetString.equalsIgnoreCase("productiondebug")) {
                    return ProductionDebug;
                } else {
                    return Production;
                }
            } else {
                return Unknown;
            }
        }
        /**
         * The QAInternal test must come first, since QA and QAInternal both start with "qa1." and
         * only the domain differing from the host tells them apart. Example: domain and host both
         * "qa1.b.com" gives QA; anything without a known prefix gives Production.
         */
        public static BuildTarget fromDomainAndHost(String restApiDomain, String restApiHost) {
            if( !restApiDomain.equals(restApiHost) && restApiDomain.startsWith("qa1.") ) {
                return QAInternal;
            } else if( restApiDomain.startsWith("qa1.") ) {
                return QA;
            } else if( restApiDomain.startsWith("api-staging.") ) {
                return Staging;
            } else if( restApiDomain.startsWith("api.") ) {
                return Production;
            } else if( restApiDomain.startsWith("apidebug.") ) {
                return ProductionDebug;
            } else {
                return Production;
            }
        }
        public static String applyToDomain(String restApiDomain, BuildTarget newBuildTarget) {
            String outputDomain;
            // For QAInternal the part from the first "/" onward is kept and prefixed, so
            // "a.b.com/app" becomes "qa-web.example/app".
            if(newBuildTarget == BuildTarget.QAInternal) {  // QA Internal is in format "{host}/{application}"
                outputDomain = restApiDomain.contains("/") ? restApiDomain.substring(restApiDomain.indexOf("/")) : restApiDomain;
                outputDomain = "qa-web.example" + outputDomain;
                return outputDomain;
            }

            // Drops everything up to and including the first dot, so "api.b.com" becomes "b.com";
            // a value without a dot is kept whole.
            if(restApiDomain.contains(".")) {
                outputDomain = restApiDomain.substring(restApiDomain.indexOf(".")+1);
            } else {
                outputDomain = restApiDomain;
            }

            // Unknown returns the input unchanged; other targets prepend their prefix to the
            // stripped value, so "api-staging.b.com" switched to QA becomes "qa1.b.com".
            switch(newBuildTarget) {
                case Unknown:
                    outputDomain = restApiDomain;
                    break;
                case Staging:
                    outputDomain = "api-staging." + outputDomain;
                    break;
                case QAInternal:
                case QA:
                    outputDomain = "qa1." + outputDomain;
                    break;
                case Production:
                    outputDomain = "api." + outputDomain;
                    break;
                case ProductionDebug:
                    outputDomain = "apidebug." + outputDomain;
                    break;
            }
            return outputDomain;
        }
        /**
         * Works like applyToDomain but has no QAInternal special case, so QAInternal gives the
         * host a "qa1." prefix while the domain gets the "qa-web.example" form.
         */
        public static String applyToHost(String restApiHost, BuildTarget newBuildTarget) {
            String outputHost;
            if(restApiHost.contains(".")) {
                outputHost = restApiHost.substring(restApiHost.indexOf(".")+1);
            } else {
                outputHost = restApiHost;
            }

            switch(newBuildTarget) {
                case Unknown:
                    outputHost = restApiHost;
                    break;
                case Staging:
                    outputHost = "api-staging." + outputHost;
                    break;
                case QAInternal:
                case QA:
                    outputHost = "qa1." + outputHost;
                    break;
                case Production:
                    outputHost = "api." + outputHost;
                    break;
                case ProductionDebug:
                    outputHost = "apidebug." + outputHost;
                    break;
            }
            return outputHost;
        }
    }

    public BuildTypes getBuildType() { return BuildTypes.fromString(buildType); }
    public enum BuildTypes {
        Invalid, Development, QA, Release;
        /**
         * Matching ignores case; both null and any unrecognized string give Invalid, unlike
         * BuildTarget, which falls back to Production.
         */
        public static BuildTypes fromString(String buildTypeString) {
            if (buildTypeString != null) {
                if (buildTypeString.equalsIgnoreCase("development")) {
                    return BuildTypes.Development;
                } else if (buildTypeString.equalsIgnoreCase("qa")) {
                    return BuildTypes.QA;
                } else if (buildTypeString.equalsIgnoreCase("release")) {
                    return BuildTypes.Release;
                } else {
                    return BuildTypes.Invalid;
                }
            } else {
                return BuildTypes.Invalid;
            }
        }
    }

    /**
     * Return the REST protocol from the configuration.
     *
     * @return the REST protocol from the configuration.
     */
    public String getRestProtocol() {
        return restProtocol;
    }

    /**
     * Return the REST API host from the configuration.
     *
     * @return the REST API host from the configuration.
     */
    public String getRestApiHost() {
        // Reflects any change made by switchBuildTarget, not only the value read from the
        // resource.
        return restApiHost;
    }

    /**
     * Return the REST API domain from the configuration.
     *
     * @return the REST API domain from the configuration.
     */
    public String getRestApiDomain() {
        return restApiDomain;
    }

    /**
     * Return the REST API root from the configuration.
     *
     * @return the REST API root from the configuration.
     */
    public String getRestApiRoot() {
        return restApiRoot;
    }

    /**
     * Returned exactly as read from the JSON, with no enum mapping like the one buildType gets.
     */
    public String getBuildName() {
        return buildName;
    }

    public String getGcmProjectId() {
        return gcmProjectId;
    }

    public String getPushTokenDevice() {
        return pushTokenDevice;
    }
}
