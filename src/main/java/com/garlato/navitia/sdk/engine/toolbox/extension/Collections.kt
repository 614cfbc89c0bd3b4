package com.garlato.navitia.sdk.engine.toolbox.extension

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

fun <T> Iterable<T>.containsWhere(predicate: (T) -> Boolean): Boolean = any(predicate)

fun <T> MutableList<T>.removeWhere(predicate: (T) -> Boolean): Boolean = removeAll(predicate)

/**
 * First element matching [first], else the first matching [fallback]; throws when none matches.
 */
fun <T> Iterable<T>.surelyFind(first: (T) -> Boolean, fallback: (T) -> Boolean): T =
    firstOrNull(first) ?: first(fallback)

/** Builds a Triple from a Pair and a third value: `a to b and c`. */
infix fun <A, B, C> Pair<A, B>.and(third: C): Triple<A, B, C> = Triple(first, second, third)

/** Parses with a joda pattern; null when the text does not match. */
fun String.parseDateTime(pattern: String): DateTime? =
    try { DateTimeFormat.forPattern(pattern).parseDateTime(this) } catch (e: IllegalArgumentException) { null }
