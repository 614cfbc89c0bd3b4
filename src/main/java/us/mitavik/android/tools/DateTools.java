package us.mitavik.android.tools;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.sharewire.Nycdot.R;

import us.mitavik.android.logging.L;

/**
 * Utility class for assisting in date formatting.
 *
 */
public class DateTools
{
   /*
   Public Constants
   */
   public static int DATETIME_YEAR    = 0;
   public static int DATETIME_MONTH   = 1;
   public static int DATETIME_DAY     = 2;
   public static int DATETIME_HOUR    = 3;
   public static int DATETIME_MINUTES = 4;
   public static int DATETIME_SECONDS = 5;


   /**
    * Return a singular version of the time.
    *
    * @param strTime Time String
    * @return The singular time unit such as "a minute"
    */
   public static String getDurationSingularUnit(Context context, final String strTime, final int intTime)
      {
      try
         {
         // This test must stay ahead of the plain "Minute" test or it is never reached. Matching
         // is case-sensitive on "Minute", "Hour" and "Day".
         if (strTime.contains("Minute") && intTime >= 60)
            return context.getString(R.string.date_tools_hour_and_minute);
         else if (strTime.contains("Minute"))
            return context.getString(R.string.date_tools_minute);
         else if (strTime.contains("Hour"))
            return context.getString(R.string.date_tools_hour);
         else if (strTime.contains("Day"))
            return context.getString(R.string.date_tools_day);
         }
      catch (Exception e) // If any of the above fail, don't care we'll return below.
         {
         // Any exception here, such as a null strTime, gives the same generic text as an unmatched
         // unit.
         return context.getString(R.string.date_tools_amount_of_time);
         }
      return context.getString(R.string.date_tools_amount_of_time);
      }


   /**
    * Convert an EVal token timestamp.
    *
    * @param strDateTime Date string in eval format
    * @return A standard Date object
    */
   public static Date parseEValDate(String strDateTime)
      {
      // Fourteen digits, year through seconds, read in the device's default time zone. A new
      // formatter is built on every call, so no instance is shared between threads.
      SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

      try
         {
         return fmt.parse(strDateTime);
         }
      catch (ParseException e)
         {
         L.err("Failed to parse date: " + e.getMessage());
         // Callers must handle null for unparseable input.
         return null;
         }
      }


   /**
    * Parse a promo code date which will be passed as 'yyyy-MM-dd' -- without any milliseconds or timezone info.  The
    * date is parsed in the device's default time zone.
    *
    * @param strDateTime Date to parse.
    * @return Date object or null.
    */
   public static Date parsePromoCodeDate(String strDateTime)
      {
      // parse(String) reads only a leading "yyyy-MM-dd", so text after the date is ignored rather
      // than rejected.
      SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

      try
         {
         return fmt.parse(strDateTime);
         }
      catch (ParseException e)
         {
         L.err("Failed to parse date: " + e.getMessage());
         return null;
         }
      }

   /**
    * Convert a 4-digit year to 2 digits.
    *
    * @param year 4 digit year.
    * @return Two digit year as string
    */
   public static String getTwoDigitYearString(int year)
      {
      // Get string...
      String str = year + "";
      // If only 1 digit, prepend a zero...
      if (str.length() == 1)
         return "0" + str;

      // If any number above one, return the last two digits...
      return str.substring(str.length() - 2);
      }


   /**
    * Formats the duration of the two input dates to day, hours, minutes, and seconds. You will get a pretty sentence
    * like this: '2 days, 14 hours and 30 minutes' or 4 hours, 10 minutes, and 40 seconds, or '33 minutes and 10
    * seconds' etc.
    *
    * @param context We need this ;-)
    * @param start   Start datetime
    * @param end     End datetime
    * @return Message describing duration.
    */
   public static String formatDuration(final Context context, final Date start, final Date end)
      {
      StringBuilder returnString = new StringBuilder();

      // The difference is in milliseconds. If end is not after start, every threshold below fails
      // and the result is an empty string.
      long diff = end.getTime() - start.getTime();

      ArrayList<Integer> values = new ArrayList<Integer>();
      ArrayList<String> names = new ArrayList<String>();

      // 60*60*24*365 = 31,536,000 seconds; a longer span returns the fixed over-a-year text.
      if ((diff / 1000) > 60 * 60 * 24 * 365)
         return context.getString(R.string.date_tools_format_duration_over_a_year);

      // see hmm there are a little more than a day in this diff
      if (diff > (1000 * 60 * 60 * 24))
         {
         long days = diff / 24 / 60 / 60 / 1000;
         // days is a long, so this multiplication cannot overflow int. The test above is strictly
         // greater, so exactly 86,400,000 ms is reported as 24 hours.
         diff -= days * 24 * 60 * 60 * 1000;
         values.add(new Integer((int)days));
         names.add(context.getString(R.string.date_tools_format_duration_day));
         }

      if (diff > (1000 * 60 * 60))
         {
         long hours = diff / 60 / 60 / 1000;
         diff -= hours * 60 * 60 * 1000;
         values.add(new Integer((int)hours));
         names.add(context.getString(R.string.date_tools_format_duration_hour));
         }

      if (diff > (1000 * 60))
         {
         long minutes = diff / 60 / 1000;
         diff -= minutes * 60 * 1000;
         values.add(new Integer((int)minutes));
         names.add(context.getString(R.string.date_tools_format_duration_minute));
         }

      // A remainder of 1000 ms or less adds no seconds part.
      if (diff > (1000))
         {
         long seconds = diff / 1000;
         values.add(new Integer((int)seconds));
         names.add(context.getString(R.string.date_tools_format_duration_second));
         }

      // Generate the text from it
      for (int i = 0; i < values.size() && i < 3; i++)
         {
         // At most three units are shown. The last one shown uses the comma-and string, e.g. 2
         // days 14 h 30 m 10 s gives "2 days, 14 hours" + comma-and + "30 minutes".
         if ((i == values.size() - 1 && i > 0) || i == 2)
            returnString.append(context.getString(R.string.date_tools_format_duration_comma_and));
         // Don't put a comma if it's the first value
         else if (i > 0)
            returnString.append(", ");

         returnString.append(values.get(i));
         returnString.append(" ");
         returnString.append(names.get(i));
         // Each unit is added only when it is at least 1, so values here are never 0. Plurals
         // append an English "s" to the resource text.
         if (values.get(i) > 1)
            returnString.append("s");
         }

      return returnString.toString();
      }

   public static Spanned formatDate(final Context context, String dateTime, boolean insertBreak)
      {
      final String[] monthArray = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct",
         "Nov",
         "Dec"};
      // The input must have year at 0-4, month at 5-7 and day at 8-10, with time as HH:mm right
      // after the first 'T'. Month "09" becomes "Sep", and parseInt turns day "05" into 5.
      String year = dateTime.substring(0, 4);
      String month = dateTime.substring(5, 7);
      String day = dateTime.substring(8, 10);
      // The month must be 01-12; any other value throws ArrayIndexOutOfBoundsException.
      month = month.replace(month, monthArray[Integer.parseInt(month) - 1]);
      // The 'T' put back here is a marker for the break or space below. Every 'T' in the text is
      // replaced, so the am/pm strings must not contain an upper-case T.
      dateTime = month + " " + Integer.parseInt(day) + ", " + year + "T" + DateTools.getFormatedTime(context, dateTime.substring(dateTime.indexOf("T") + 1));

      if (insertBreak)
         {
         // fromHtml turns "<br/>" into a real line break.
         return Html.fromHtml(dateTime.replace("T", "<br/>"));
         }
      else
         {
         return Html.fromHtml(dateTime.replace("T", " "));
         }
      }

   public static Spanned formatDateNYC(final Context context, String dateTime, boolean insertBreak)
      {
      String year = dateTime.substring(0, 4);
      String month = dateTime.substring(5, 7);
      String day = dateTime.substring(8, 10);
      // Produces "MM/d/yyyy - h:mm" plus am/pm; the month keeps its leading zero and the day loses
      // it.
      dateTime = month + "/" + Integer.parseInt(day) + "/" + year
                 + " - " + DateTools.getFormatedTime(context, dateTime.substring(dateTime.indexOf("T") + 1));

      if (insertBreak)
         {
         return Html.fromHtml(dateTime.replace("T", "<br/>"));
         }
      else
         {
         return Html.fromHtml(dateTime.replace("T", " "));
         }
      }

   private static String getFormatedTime(final Context context, String time)
      {
      L.spam("time: " + time);

      // determine if it's am or pm based on time, after 13, it will be turned into pm format,
      // 12 is just special, so are 0 and 24
      String hourString = time.substring(0, 2);
      // The time must start with "HH:mm". For example, "13:05" gives "1:05" + pm. Hours 0 and 24
      // both give 12 am, and hours below 10 lose the leading zero.
      String minuteString = time.substring(3, 5);
      int hoursInt = Integer.parseInt(hourString);
      if (hoursInt == 24)
         hourString = "12:" + minuteString + context.getString(R.string.date_tools_am);
      else if (hoursInt == 0)
         hourString = "12:" + minuteString + context.getString(R.string.date_tools_am);
      else if (hoursInt == 12)
         hourString = "12:" + minuteString + context.getString(R.string.date_tools_pm);
      else if (hoursInt < 12)
         hourString = hoursInt + ":" + minuteString + context.getString(R.string.date_tools_am);
      else
         hourString = (hoursInt - 12) + ":" + minuteString + context.getString(R.string.date_tools_pm);
      return hourString;
      }


   /**
    * Convert an UTC ISO8601 date (zulu) to a local Date object.  Obtains a local date using the system's local time
    * zone.  To override that, see getDateFromUTCISO8601( strIsoDate, keepLocalTimeZone ).
    *
    * @param strIsoDate Date to convert
    * @return A local Date object.
    * @throws ParseException If parsing the date fails.
    */
   public static Date getDateFromUTCISO8601(String strIsoDate) throws ParseException
      {
      return getDateFromUTCISO8601(strIsoDate, false);
      }

   /**
    * Convert an UTC ISO8601 date (zulu) to a local Date object.  If asked to keep the local time zone, the date is
    * simply parsed and a Date returned, else the date is parsed as UTC.
    *
    * @param strIsoDate         String containing encoded date to parse.
    * @param keepLocalTimeZone  If true, no time zone conversion is performed, else the date is interpreted as UTC.
    * @return A Date object representing the converted date (or the date as-is if keepLocalTimeZone was true).
    * @throws ParseException If parsing fails.
    */
   public static Date getDateFromUTCISO8601(String strIsoDate, boolean keepLocalTimeZone) throws ParseException
      {
      // The pattern has no zone or fractional seconds. parse reads a prefix, so a trailing "Z" or
      // ".000Z" is ignored; the zone comes only from the flag.
      SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
      if (!keepLocalTimeZone)
         {
         L.spam("Asked not to convert UTC into " + TimeZone.getDefault().getDisplayName());
         df.setTimeZone(TimeZone.getTimeZone("UTC"));
         }

      return df.parse(strIsoDate);
      }


   /**
    * Returns a ISO8601 compliant date representation.
    *
    * @param date base date
    * @return an ISO8601 (W3C) date representation
    */
   public static String getISO8601FromDate(Date date)
      {
      // Uses the default locale and time zone. "Z" writes an offset without a colon, such as
      // -0500, and seconds are left out.
      java.text.SimpleDateFormat sdfDate = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ");
      return sdfDate.format(date);
      }


   /**
    * Formats a duration given in the given units into days, hours and minutes.  For example, with minute units:
    * <p/>
    * 254 minutes = 4 Hours 14 Minutes
    * 599 minutes = 9 Hours 59 Minutes
    * 14740 minutes = 10 Days 5 Hours 40 Minutes
    *
    * @param mins   Duration units (minutes, hours or days)
    * @param amount Amount of time
    * @return Formated String
    */
   public static String formatDuration(String mins, String amount)
      {
      // amount must be an integer string or NumberFormatException is thrown. The unit is matched
      // case-insensitively as a substring. Output is fixed English, not resource strings.
      int minutesValue = Integer.parseInt(amount);

      if (mins.toLowerCase().contains("minute"))
         {
         // Less than a hour
         if (minutesValue < 60)
            {
            return amount + (minutesValue == 1 ? " Minute" : " Minutes");
            }
         // An hour to a day
         else
            {
            // For example, 14740 gives 245 hours and 40 minutes, then 10 days and 5 hours: "10
            // Days 5 Hours 40 Minutes". With no minutes a trailing space remains, so 120 gives "2
            // Hours ".
            int hours = minutesValue / 60;
            int minutes = minutesValue - (hours * 60);
            if (hours < 24)
               {
               return hours + (hours == 1 ? " Hour " : " Hours ") + (minutes == 0 ? "" : minutes + (minutes == 1 ? " Minute" : " Minutes"));
               }
            // Days
            else
               {
               int days = hours / 24;
               hours -= days * 24;

               if (days == 1)
                  return "1 Day " + (hours == 0 ? "" : hours + (hours == 1 ? " Hour " : " Hours ")) + (minutes == 0 ? "" : minutes + (minutes == 1 ? " Minute" : " Minutes"));
               else
                  return days + " Days " + (hours == 0 ? "" : hours + (hours == 1 ? " Hour " : " Hours ")) + (minutes == 0 ? "" : minutes + (minutes == 1 ? " Minute" : " Minutes"));
               }
            }
         }
      else if (mins.toLowerCase().contains("hour"))
         {
         // Less than a day
         if (minutesValue < 24)
            {
            return amount + (minutesValue == 1 ? " Hour" : " Hours");
            }
         else
            {
            // For example, 30 hours gives "1 Day 6 Hours ".
            int days = minutesValue / 24;
            int hours = minutesValue - (days * 24);

            if (days == 1)
               return "1 Day " + (hours == 0 ? "" : hours + (hours == 1 ? " Hour " : " Hours "));
            else
               return days + " Days " + (hours == 0 ? "" : hours + (hours == 1 ? " Hour " : " Hours "));
            }
         }
      else if (mins.toLowerCase().contains("day"))
         {
         return amount + (minutesValue == 1 ? " Day" : " Days");
         }
      else
         {
         // An unrecognized unit is echoed after the amount unchanged.
         return amount + " " + mins;
         }
      }


   /**
    * Take a given time range and format it into a presentable format below: Ex: 1 Days, 19 Hours and 21 Minutes
    *
    * @param time Time String
    * @return Formatted String
    */
   public static String formatDuration(final String time)
      {
      // Expects two-digit fields at 0, 3 and 6, with any single separator character. For example,
      // "01:19:21" gives "1 Days, 19 Hours and 21 Minutes".
      final String days = time.substring(0, 2);
      final String hours = time.substring(3, 5);
      final String minutes = time.substring(6, 8);

      int daysNum = Integer.parseInt(days);
      int hoursNum = Integer.parseInt(hours);
      int minuteNum = Integer.parseInt(minutes);

      StringBuffer buffer = new StringBuffer();
      if (daysNum != 0)
         {
         buffer.append(daysNum);
         buffer.append(" Days");

         if (hoursNum != 0 && minuteNum != 0)
            // we have both hours and minutes, add a separator
            buffer.append(", ");
         else if (hoursNum != 0 || minuteNum != 0)
            // only one more component follows, so add the end separator
            buffer.append(" and ");
         }

      if (hoursNum != 0)
         {
         buffer.append(hoursNum);
         buffer.append(" Hours");

         // the last time part is minutes, which are left out when days are shown and minutes are zero
         if (daysNum == 0 || minuteNum != 0)
            buffer.append(" and ");
         }

      if (daysNum == 0 || minuteNum != 0)
         {
         buffer.append(minuteNum);
         buffer.append(" Minutes");
         }
      return buffer.toString();
      }


   /**
    * Formats a duration in DHM.  Ex: 6m, 23h 46m, 1d
    *
    * @param diff time in minutes
    * @return formatted string
    */
   public static String formatDurationInDHM(int diff)
      {
      // For example, 6 gives "6m", 1426 gives "23h 46m" and 1440 gives "1d ".
      if (diff < 60)
         return diff + "m";

      else
         {
         int hours = diff / 60;
         int minutes = diff - (hours * 60);
         if (hours < 24)
            return hours + "h " + (minutes == 0 ? "" : minutes + "m");
         else
            {
            // Days
            int days = hours / 24;
            hours -= days * 24;

            if (days == 1)
               return "1d " + (hours == 0 ? "" : hours + "h") + (minutes == 0 ? "" : minutes + "m");
            else
               return days + "d " + (hours == 0 ? "" : hours + "h ") + (minutes == 0 ? "" : minutes + "m");
            }
         }
      }

   /**
    * Formats a duration in DH whatever is non zero.  Ex: 1d 4h 25m, 1d, 7m
    *
    * @param context We need this ;-)
    * @param start   Start datetime
    * @param end     End datetime
    * @return Message describing duration.
    */
   public static String formatDurationInDHM(final Context context, final Date start, final Date end)
      {
      StringBuilder returnString = new StringBuilder();

      // Same breakdown as formatDuration, but the suffixes carry their own trailing space. For
      // example, 90,061,000 ms gives "1d 1h 1m ". context is used only for the over-a-year text.
      long diff = end.getTime() - start.getTime();

      ArrayList<Integer> values = new ArrayList<Integer>();
      ArrayList<String> names = new ArrayList<String>();

      if ((diff / 1000) > 60 * 60 * 24 * 365)
         return context.getString(R.string.date_tools_format_duration_over_a_year);

      // see hmm there are a little more than a day in this diff
      if (diff > (1000 * 60 * 60 * 24))
         {
         long days = diff / 24 / 60 / 60 / 1000;
         diff -= days * 24 * 60 * 60 * 1000;
         values.add(new Integer((int)days));
         names.add("d ");
         }

      if (diff > (1000 * 60 * 60))
         {
         long hours = diff / 60 / 60 / 1000;
         diff -= hours * 60 * 60 * 1000;
         values.add(new Integer((int)hours));
         names.add("h ");
         }

      if (diff > (1000 * 60))
         {
         long minutes = diff / 60 / 1000;
         diff -= minutes * 60 * 1000;
         values.add(new Integer((int)minutes));
         names.add("m ");
         }

      if (diff > (1000))
         {
         long seconds = diff / 1000;
         values.add(new Integer((int)seconds));
         names.add("s ");
         }

      // Generate the text from it
      for (int i = 0; i < values.size() && i < 3; i++)
         {
         returnString.append(values.get(i));
         returnString.append("");
         returnString.append(names.get(i));
         }

      return returnString.toString();
      }
   }
