package group.flowbird.mpp.utils

import android.content.Context
import android.text.format.DateFormat
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.model.DateHolder
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.YearMonth
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

const val ONE_DAY_IN_MILLIS = 86_400_000
const val ONE_DAY_IN_SECONDS = 24 * 60 * 60
const val ONE_HOUR_IN_MILLIS = 60 * 60 * 1000

private fun Int.appendFormatted(
    to: java.lang.StringBuilder,
    width: Int,
) {
    to.append("${this}".padStart(width, '0'))
}

private fun Context.getCurrentLocale(): Locale {
    val current = this as? AbstractActivity

    val locales = current?.getTranslatedString(R.string.general_locale_bo)
        ?: this.getString(R.string.general_locale_bo)

    val split = locales.split("-", "_")

    val language = split.firstOrNull().takeIf { it?.isNotEmpty() == true }
    val country = split.getOrNull(1) ?: ""

    return if (language != null) Locale(language, country) else Locale.getDefault()
}

private fun Context.formatHourMinuteShort(): String {
    val minuteSeparator = DateHolder.DurationShortLongWrapper.getMinuteShort(this)
    val hourSeparator = DateHolder.DurationShortLongWrapper.getHourShort(this)
    val format = String.format("0%s00%s", hourSeparator, minuteSeparator)
    return format
}

fun createGmtOffsetString(offsetMillis: Int): String {
    var offsetMins = offsetMillis / 60000

    val prefix = if (offsetMins < 0) {
        offsetMins = -offsetMins
        '-'
    } else {
        '+'
    }

    return buildString(capacity = 5) {
        append(prefix)

        (offsetMins / 60).appendFormatted(
            to = this,
            width = 2,
        )

        (offsetMins % 60).appendFormatted(
            to = this,
            width = 2,
        )
    }
}

fun LocalDateTime.formatToBirthDayPattern(): String =
    DateTimeFormatter
        .ofPattern(BIRTH_DATE_FORMAT_PATTERN)
        .withLocale(Locale.getDefault())
        .format(this)

fun LocalDateTime.formatToServerPattern(): String =
    DateTimeFormatter
        .ofPattern(SERVER_DATE_FORMAT_PATTERN)
        .withLocale(Locale.getDefault())
        .format(this)

private fun parseDateTimeWithPattern(
    rawDate: String,
    dateFormatString: String,
): LocalDateTime? {
    return try {
        val formatter = DateTimeFormatter.ofPattern(dateFormatString, Locale.getDefault())
        LocalDateTime.parse(rawDate, formatter)
    } catch (e: Exception) {
        null
    }
}

private fun parseLegacyDateTime(
    rawDate: String?,
    dateFormatString: String,
): LocalDateTime? {
    return try {
        SimpleDateFormat(dateFormatString, Locale.getDefault())
            .parse(rawDate)
            ?.let { date ->
                LocalDateTime.ofInstant(
                    date.toInstant(),
                    ZoneId.systemDefault(),
                )
            }
    } catch (e: Exception) {
        null
    }
}

fun getDateFromString(rawDate: String?): LocalDateTime? {
    if (rawDate == null) {
        return null
    }

    // Server patterns.
    parseDateTimeWithPattern(
        rawDate,
        SERVER_DATE_FORMAT_PATTERN,
    )?.let {
        return it
    }

    parseDateTimeWithPattern(
        rawDate,
        "yyyyMMdd'T'HH:mm:ss",
    )?.let {
        return it
    }

    parseDateTimeWithPattern(
        rawDate,
        "yyyy-MM-dd'T'HH:mm:ss'.'SSS'Z'",
    )?.let {
        return it
    }

    parseDateTimeWithPattern(
        rawDate,
        "yyyy-MM-dd'T'HH:mm:ss",
    )?.let {
        return it
    }

    // Common legacy patterns.
    parseLegacyDateTime(rawDate, "MMMMM dd, yyyy")?.let {
        return it
    }

    parseLegacyDateTime(rawDate, "yyyy-MM-dd")?.let {
        return it
    }

    parseLegacyDateTime(rawDate, "yyyy-MM")?.let {
        return it
    }

    parseLegacyDateTime(rawDate, "MM/yyyy")?.let {
        return it
    }

    parseLegacyDateTime(rawDate, "HH:mm:ss")?.let {
        return it
    }

    parseLegacyDateTime(rawDate, "yyyy-MM-dd")?.let {
        return it
    }

    return null
}

fun LocalDateTime.toTimestamp(): Long =
    this
        .atZone(ZoneOffset.UTC)
        .toInstant()
        .toEpochMilli()

fun OffsetDateTime.toTimestamp(): Long =
    this
        .toUTC()
        .atZone(ZoneOffset.UTC)
        .toInstant()
        .toEpochMilli()

fun getCurrentUTC(): LocalDateTime =
    OffsetDateTime
        .now(ZoneId.systemDefault())
        .toUTC()

fun LocalDateTime.utcToZoned(timeZone: ZoneId): ZonedDateTime =
    this
        .atZone(ZoneOffset.UTC)
        .withZoneSameInstant(timeZone)

fun LocalDateTime.utcToOffset(timeZone: ZoneId): OffsetDateTime =
    this
        .plusSeconds(timeZone.rules.getOffset(this).totalSeconds.toLong())
        .atZone(timeZone)
        .toOffsetDateTime()

fun getCurrentTime(timezone: ZoneId?): OffsetDateTime =
    OffsetDateTime
        .now(timezone ?: ZoneId.systemDefault())

@JvmName("getCurrentTimeIn")
fun ZoneId?.getCurrentTime(): OffsetDateTime = getCurrentTime(this)

fun OffsetDateTime.toUTC(): LocalDateTime =
    this
        .toZonedDateTime()
        .withZoneSameInstant(ZoneOffset.UTC)
        .toLocalDateTime()

fun OffsetDateTime.getZone(): ZoneId =
    this
        .toZonedDateTime()
        .zone

/*
* Returns the first day of the previous year, keeping the time of day
* */
fun OffsetDateTime.getLastYear(): OffsetDateTime = this.getThisYear().minusYears(1)

fun OffsetDateTime.isToday(): Boolean = this.isSameDay(offsetDateTime = OffsetDateTime.now())

fun OffsetDateTime.toStartOfTheDay(): OffsetDateTime = this
    .minusHours(this.hour.toLong())
    .minusMinutes(this.minute.toLong())
    .minusSeconds(this.second.toLong())
    .minusNanos(this.nano.toLong())

fun OffsetDateTime.toEndOfTheDay(): OffsetDateTime = this
    .toStartOfTheDay()
    .plusDays(1)
    .minusNanos(1_000_000L)

fun Long.discardSeconds(): Long = this - this % 60000

fun OffsetDateTime.isSameDay(offsetDateTime: OffsetDateTime): Boolean = this.dayOfYear == offsetDateTime.dayOfYear && this.year == offsetDateTime.year

fun OffsetDateTime.isSameMinute(offsetDateTime: OffsetDateTime): Boolean {
    return isSameDay(offsetDateTime) &&
        this.hour == offsetDateTime.hour &&
        this.minute == offsetDateTime.minute
}

fun OffsetDateTime.getThisYear(): OffsetDateTime = this
    .minusDays(this.dayOfYear.toLong())
    .plusDays(1)

const val TWENTY_FOUR_H_FORMAT = "HH:mm"
const val CUSTOM_DATE_TYPE_ONE = "EEE, MMM dd HH:mm"
const val CUSTOM_DATE_TYPE_TWO = "EEE, MMM dd"
const val CUSTOM_DATE_TYPE_THREE = "MM/yyyy"
const val CUSTOM_DATE_TYPE_FOUR = "EEE, MMM dd, yyyy"
const val CUSTOM_DATE_TYPE_FIVE = "MMM dd HH:mm"
const val CUSTOM_DATE_TYPE_SIX = "dd.MM.yyyy"
const val TWELVE_H_FORMAT = "hh:mm"
const val TWELVE_H_FORMAT_WITH_MARKER = "hh:mm a"
const val TWENTY_FOUR_H_FORMAT_WITH_DATE = "MMM dd E HH:mm"
const val SERVER_DATE_FORMAT_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'"
const val BIRTH_DATE_FORMAT_PATTERN = "yyyy-MM-dd"
const val TIME_PATTERN = "HH:mm:ss"
const val EXPIRE_DATE_HARD_CODE_PATTERN = "MM/yyyy"
const val EXP_DATE_PARSE_FORMAT = "yyyy-MM"

fun OffsetDateTime.getFullDate(
    locale: Locale? = null,
    context: Context,
): String {
    return formatDate(
        locale = locale,
        style = FormatStyle.FULL,
        context = context,
    )
}

fun OffsetDateTime.getLongDate(
    locale: Locale? = null,
    context: Context,
): String {
    return formatDate(
        locale = locale,
        style = FormatStyle.LONG,
        context = context,
    )
}

fun OffsetDateTime.getMediumDate(
    locale: Locale? = null,
    context: Context,
): String {
    return formatDate(
        locale = locale,
        style = FormatStyle.MEDIUM,
        context = context,
    )
}

fun OffsetDateTime.getShortDate(
    locale: Locale? = null,
    context: Context,
): String {
    return formatDate(
        locale = locale,
        style = FormatStyle.SHORT,
        context = context,
    )
}

fun OffsetDateTime.getFullTime(
    locale: Locale? = null,
    context: Context,
): String {
    return formatTime(
        locale = locale,
        style = FormatStyle.FULL,
        context = context,
    )
}

fun OffsetDateTime.getLongTime(
    locale: Locale? = null,
    context: Context,
): String {
    return formatTime(
        locale = locale,
        style = FormatStyle.LONG,
        context = context,
    )
}

fun OffsetDateTime.getMediumTime(
    locale: Locale? = null,
    context: Context,
): String {
    return formatTime(
        locale = locale,
        style = FormatStyle.MEDIUM,
        context = context,
    )
}

fun OffsetDateTime.getShortTime(
    locale: Locale? = null,
    context: Context,
): String {
    return formatTime(
        locale = locale,
        style = FormatStyle.SHORT,
        context = context,
    )
}

fun OffsetDateTime.getCustomDateTypeOne(
    locale: Locale? = null,
    context: Context,
): String {
    return formatWithSkeleton(
        locale = locale,
        skeleton = CUSTOM_DATE_TYPE_ONE,
        context = context,
    )
}

fun OffsetDateTime.getCustomDateTypeTwo(
    locale: Locale? = null,
    context: Context,
): String {
    return formatWithSkeleton(
        locale = locale,
        skeleton = CUSTOM_DATE_TYPE_TWO,
        context = context,
    )
}

fun OffsetDateTime.getCustomDateTypeThree(
    locale: Locale? = null,
    context: Context,
): String {
    return this.formatWithSkeleton(
        locale = locale,
        skeleton = CUSTOM_DATE_TYPE_THREE,
        context = context,
    )
}

fun OffsetDateTime.getCustomDateTypeFour(
    locale: Locale? = null,
    context: Context,
): String {
    return formatWithSkeleton(
        locale = locale,
        skeleton = CUSTOM_DATE_TYPE_FOUR,
        context = context,
    )
}

fun OffsetDateTime.getCustomDateTypeFive(
    locale: Locale? = null,
    context: Context,
): String {
    return formatWithSkeleton(
        locale = locale,
        skeleton = CUSTOM_DATE_TYPE_FIVE,
        context = context,
    )
}

fun OffsetDateTime.getCustomDateTypeSix(
    locale: Locale? = null,
    context: Context,
): String {
    return formatWithSkeleton(
        locale = locale,
        skeleton = CUSTOM_DATE_TYPE_SIX,
        context = context,
    )
}

// Fixed pattern in the default locale, without skeleton localization.
fun OffsetDateTime.getCustomDateTypeSix(): String {
    return formatWithPattern(CUSTOM_DATE_TYPE_SIX)
}

fun getLastDayOfPreviousMonth(timeZone: ZoneId): OffsetDateTime =
    YearMonth
        .now(timeZone)
        .minusMonths(1)
        .atEndOfMonth()
        .atTime(LocalTime.MAX)
        .atOffset(ZoneOffset.UTC)

fun getStartDayOfPreviousMonth(timeZone: ZoneId?, monthsToSubtract: Long): OffsetDateTime? =
    YearMonth
        .now(timeZone ?: ZoneId.systemDefault())
        .minusMonths(monthsToSubtract)
        .atDay(1)
        .atStartOfDay(timeZone ?: ZoneId.systemDefault())
        .toOffsetDateTime()

fun getMostRecentDateTime(dateTimeList: List<OffsetDateTime?>): OffsetDateTime? {
    return dateTimeList.maxByOrNull { it?.toEpochSecond() ?: 0L }
}

fun zoneIdOfOrDefault(zone: String?): ZoneId {
    return zone?.let {
        ZoneId.of(zone)
    } ?: run {
        ZoneId.systemDefault()
    }
}

fun OffsetDateTime.formatWithPattern(pattern: String): String {
    return DateTimeFormatter
        .ofPattern(pattern)
        .withLocale(Locale.getDefault())
        .format(this)
}

fun OffsetDateTime.formatWheelDate(context: Context): String {
    val time = formatWithSkeleton(
        locale = null,
        skeleton = TWELVE_H_FORMAT_WITH_MARKER,
        context = context,
    )

    val date = formatDate(
        locale = null,
        style = FormatStyle.MEDIUM,
        context = context,
    )

    return "$time\n$date"
}

fun OffsetDateTime.formatDate(
    locale: Locale? = null,
    style: FormatStyle = FormatStyle.MEDIUM,
    context: Context,
): String {
    return DateTimeFormatter
        .ofLocalizedDate(style)
        .withLocale(locale ?: context.getCurrentLocale())
        .format(this)
}

fun OffsetDateTime.formatTime(
    locale: Locale? = null,
    style: FormatStyle = FormatStyle.MEDIUM,
    context: Context,
): String {
    return DateTimeFormatter
        .ofLocalizedTime(style)
        .withLocale(locale ?: context.getCurrentLocale())
        .format(this)
}

fun OffsetDateTime.formatDateTime(
    timeZone: String? = null,
    locale: Locale? = null,
    style: FormatStyle = FormatStyle.MEDIUM,
    context: Context,
): String {
    return DateTimeFormatter
        .ofLocalizedDateTime(style)
        .withLocale(locale ?: context.getCurrentLocale())
        .withZone(timeZone?.let { ZoneId.of(it) })
        .format(this)
}

fun OffsetDateTime.formatWithSkeleton(
    skeleton: String,
    locale: Locale? = null,
    context: Context,
): String {
    val workingLocale = locale ?: context.getCurrentLocale()

    // Switch the hour part of the skeleton to the device's 12/24-hour setting.
    val bestPattern = if (DateFormat.is24HourFormat(context)) {
        if (skeleton.contains(TWELVE_H_FORMAT_WITH_MARKER)) {
            skeleton.replace(TWELVE_H_FORMAT_WITH_MARKER, TWENTY_FOUR_H_FORMAT)
        } else if (skeleton.contains(TWELVE_H_FORMAT)) {
            skeleton.replace(TWELVE_H_FORMAT, TWENTY_FOUR_H_FORMAT)
        } else {
            skeleton
        }
    } else {
        if (skeleton.contains(TWENTY_FOUR_H_FORMAT)) {
            skeleton.replace(TWENTY_FOUR_H_FORMAT, TWELVE_H_FORMAT)
        } else {
            skeleton
        }
    }

    return DateTimeFormatter
        .ofPattern(
            DateFormat.getBestDateTimePattern(
                workingLocale,
                bestPattern,
            ),
            workingLocale,
        )
        .format(this)
}

fun formatExpiryDate(srcDateStr: String, context: Context?): String {
    return try {
        val date = SimpleDateFormat(EXP_DATE_PARSE_FORMAT, Locale.getDefault()).parse(srcDateStr)

        date?.let {
            val locale = context?.let {
                if (context is AbstractActivity) {
                    Locale(context.getTranslatedString(R.string.general_locale_bo))
                } else {
                    Locale(context.getString(R.string.general_locale_bo))
                }
            } ?: Locale.getDefault()

            SimpleDateFormat(EXPIRE_DATE_HARD_CODE_PATTERN, locale).format(it)
        } ?: srcDateStr
    } catch (e: ParseException) {
        e.printStackTrace()
        srcDateStr
    }
}

fun getShortNotEmptyDate(
    context: Context,
    dateHolder: DateHolder?,
): String {
    return dateHolder?.getShortMode(context)
        ?.takeIf { it.isNotEmpty() }
        ?: context.formatHourMinuteShort()
}

fun iso860DurationStringFromSeconds(seconds: Long): String {
    val stringBuilder = StringBuilder("P")

    // Fixed-length units: a year counts as 365 days and a month as 30 days.
    val years = (seconds / 31_536_000).toInt()
    val afterYears = seconds - 31_536_000 * years
    if (years > 0) {
        stringBuilder.append(years)
        stringBuilder.append("Y")
    }
    val months = (afterYears / 2_592_000).toInt()
    val afterMonths = afterYears - 2_592_000 * months
    if (months > 0) {
        stringBuilder.append(months)
        stringBuilder.append("M")
    }
    val days = (afterMonths / 86_400).toInt()
    val afterDays = afterMonths - 86_400 * days
    if (days > 0) {
        stringBuilder.append(days)
        stringBuilder.append("D")
    }

    val hours = (afterDays / 3600).toInt()
    val afterHours = afterDays - hours * 3600

    val stringBuilderH = StringBuilder()

    if (hours > 0) {
        stringBuilderH.append("T")
        stringBuilderH.append(hours)
        stringBuilderH.append("H")
    }
    val minutes = (afterHours / 60).toInt()
    if (minutes > 0) {
        if (hours < 1) {
            stringBuilderH.append("T")
        }
        stringBuilderH.append(minutes)
        stringBuilderH.append("M")
    }

    if (stringBuilderH.isNotEmpty()) {
        stringBuilder.append(stringBuilderH)
    }

    return stringBuilder.toString()
}

operator fun OffsetDateTime.minus(other: OffsetDateTime): Long = toEpochSecond() - other.toEpochSecond()

fun OffsetDateTime.plus(other: OffsetDateTime): Long = toEpochSecond() + other.toEpochSecond()

fun LocalDateTime.minus(other: LocalDateTime): Long = (toTimestamp() - other.toTimestamp()) / 1000L

fun LocalDateTime.plus(other: LocalDateTime): Long = (toTimestamp() + other.toTimestamp()) / 1000L
