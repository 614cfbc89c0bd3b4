/*
 * Pins down the date helpers the screens use, as plain JVM tests with no Android runtime. The
 * tests cover the server forms that getDateFromString accepts and its null result for unparseable
 * or null input. They also cover the round trip between UTC and a zone, and the start and end of a
 * day under a fixed offset.
 */
package group.flowbird.mpp.utils

import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The date rules the map, status and payment screens rest on. */
class LocalizedDateFormatRulesTest {

    @Test
    fun serverDatesParseInEachFormTheServerSends() {
        val expected = LocalDateTime.of(2026, 3, 9, 14, 30, 5)
        assertEquals(expected, getDateFromString("2026-03-09T14:30:05Z"))
        assertEquals(expected, getDateFromString("20260309T14:30:05"))
        // Fractional seconds are kept: .250 becomes 250,000,000 nanoseconds.
        assertEquals(expected.withNano(250_000_000), getDateFromString("2026-03-09T14:30:05.250Z"))
        // A date without a time parses to midnight.
        assertEquals(LocalDateTime.of(2026, 3, 9, 0, 0), getDateFromString("2026-03-09"))
        assertNull(getDateFromString("not a date"))
        assertNull(getDateFromString(null))
    }

    @Test
    fun utcTimesMoveToTheZoneAndBackToUtc() {
        val utc = LocalDateTime.of(2026, 7, 1, 16, 0)
        val newYork = utc.utcToOffset(ZoneId.of("America/New_York"))
        // 16:00 UTC in summer is 12:00 in New York, which is then on UTC-4, and toUTC gives back
        // the original value.
        assertEquals(12, newYork.hour)
        assertEquals(utc, newYork.toUTC())
        assertEquals(12, utc.utcToZoned(ZoneId.of("America/New_York")).hour)
    }

    @Test
    fun aDayStartsAtMidnightExactlyAndEndsBeforeTheNext() {
        val time = OffsetDateTime.of(2026, 5, 4, 17, 45, 12, 987_654_321, ZoneOffset.ofHours(2))
        assertEquals(OffsetDateTime.of(2026, 5, 4, 0, 0, 0, 0, ZoneOffset.ofHours(2)), time.toStartOfTheDay())
        // The end of the day stops at millisecond precision, 23:59:59.999 rather than the
        // nanosecond maximum, and keeps the +02:00 offset.
        assertEquals(OffsetDateTime.of(2026, 5, 4, 23, 59, 59, 999_000_000, ZoneOffset.ofHours(2)), time.toEndOfTheDay())
    }
}
