/*
 * Configuration errors, each an IllegalArgumentException with a fixed message, some naming the
 * file, environment or syntax message at fault, so callers can catch them all as one type.
 */
package com.garlato.navitia.sdk.engine.toolbox.util

class NoTokenException : IllegalArgumentException("A token is required")

class NoCoverageException : IllegalArgumentException("A coverage is required")

class NoConfigurationException : IllegalArgumentException("A configuration or a configuration file is required")

class IllegalConfigurationFileException(fileName: String) : IllegalArgumentException("Cannot read configuration file $fileName")

class IllegalEnvException(env: String) : IllegalArgumentException("Unknown environment $env")

class IllegalSyntaxException(message: String?) : IllegalArgumentException("Invalid configuration: $message")
