/*
 * Declares an empty internal class; the package's helpers are all top-level functions.
 */
package group.flowbird.transit.utils

internal class TransitUtilsHelper
