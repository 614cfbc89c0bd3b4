/*
 * Helpers for US-style display of dates, durations and prices, plus parsers for several
 * fixed-layout date strings. The only state is the logger, which the constructor fills through
 * Pancake.inject, so Pancake must be able to make a DebugLogger when an instance is created.
 * parseEValDate and parsePromoCodeDate log failures and return null. The fixed-offset parsers let
 * substring and number-format exceptions propagate to the caller.
 */
package us.mitavik.tools;

import android.text.Html;
import android.text.Spanned;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import us.mitavik.logging.DebugLogger;
import us.mitavik.pancake.Inject;
import us.mitavik.pancake.Pancake;

public class DateFormatter
{
   /**
    * Index positions into the six-element array returned by getDateTime().
    */
   public static int DATETIME_YEAR = 0;
   public static int DATETIME_MONTH = 1;
   public static int DATETIME_DAY = 2;
   public static int DATETIME_HOUR = 3;
   public static int DATETIME_MINUTES = 4;
   public static int DATETIME_SECONDS = 5;

   @Inject
   private DebugLogger logger = null;

   public DateFormatter()
   {
      Pancake.inject( this );
   }

   /**
    * Case-sensitive substring checks in a fixed order, so "Minute" wins over "Hour" and "Day", and
    * 60 or more minutes becomes "Hour & Minute". Example: ("Minutes", 90) gives "Hour & Minute",
    * while ("minutes", 90) matches nothing and gives "amount of time". The catch covers a null
    * durationType.
    */
   public String getDurationSingularUnit(String durationType, int time)
   {
      try
      {
         if (durationType.contains("Minute") && time >= 60)
         {
            return "Hour & Minute";
         }
         if (durationType.contains("Minute"))
         {
            return "Minute";
         }
         if (durationType.contains("Hour"))
         {
            return "Hour";
         }
         if (durationType.contains("Day"))
         {
            return "Day";
         }
         return "amount of time";
      }
      catch (Exception e)
      {
         return "amount of time";
      }
   }

   /*
    * return a string containing the session length
    */
   public String convertDurationToString(int durationTime)
   {
      // Treats durationTime as minutes. Example: 125 gives remainder 5 and 2 hours, so "2 Hours 5
      // Minutes"; 120 gives "2 Hours"; 0 gives "0 Minutes". A negative input keeps its sign under
      // %, so -5 gives "-5 Minutes".
      String durationInMinutes = "";

      // Get minutes remainder:
      int minutesRemainder = durationTime % 60;
      String minutesString = (minutesRemainder == 0) ? "0 Minutes" : (minutesRemainder == 1) ? "1 Minute"
               : (minutesRemainder + " Minutes");

      if (durationTime >= 60)
      {
         int numHours = (durationTime - minutesRemainder) / 60;
         durationInMinutes = (numHours == 1) ? "1 Hour" : (numHours + " Hours");
      }

      // An empty hours part means less than an hour, so only the minutes text is returned; "0
      // Minutes" is dropped whenever an hours part exists.
      return durationInMinutes.equals("") ? minutesString : (minutesString
               .equals("0 Minutes") ? durationInMinutes
               : (durationInMinutes + " " + minutesString));
   }

   /**
    * Parses a 14-digit yyyyMMddHHmmss string in the default time zone and returns null after
    * logging on ParseException, so callers must check for null. SimpleDateFormat is lenient by
    * default, so out-of-range fields such as month 13 roll over instead of failing.
    */
   public Date parseEValDate(String dateStr)
   {

      SimpleDateFormat eValDateFormat = new SimpleDateFormat("yyyyMMddHHmmss",
               Locale.US);
      try
      {
         return eValDateFormat.parse(dateStr);
      }
      catch (ParseException e)
      {
         logger.errLine("Failed to parse date", e);
         return null;
      }
   }

   /**
    * Same null-on-failure contract for yyyy-MM-dd input; the Date returned is the start of that
    * day in the default time zone.
    */
   public Date parsePromoCodeDate(String dateStr)
   {

      SimpleDateFormat promoCodeFormat = new SimpleDateFormat("yyyy-MM-dd",
               Locale.US);
      try
      {
         return promoCodeFormat.parse(dateStr);
      }
      catch (ParseException e)
      {
         logger.errLine("Failed to parse date", e);
         return null;
      }
   }

   public String formatAmericanDateWithoutTime(Date date)
   {
      SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
      return format.format(date);
   }

   /**
    * No locale is passed, so the AM/PM text comes from the default locale.
    */
   public String formatAmericanDateWithTime(Date date)
   {
      SimpleDateFormat format = new SimpleDateFormat(
               "MM/dd/yyyy 'at' h:mm:ss a");
      return format.format(date);
   }

   /**
    * Keeps the last two characters of the decimal text. Examples: 7 gives "07", 2019 gives "19",
    * 105 gives "05". A negative single digit such as -5 already has length 2 and is returned as
    * "-5".
    */
   public String getTwoDigitYearString(int twoNum)
   {
      String twoNumString = twoNum + "";
      if (twoNumString.length() == 1)
      {
         return "0" + twoNumString;
      }
      return twoNumString.substring(twoNumString.length() - 2);
   }

   /**
    * A null input is returned as null, and text that is not an integer, such as "9a", gives "??".
    */
   public String getTwoDigitYearString(String twoNum)
   {
      if (twoNum == null)
      {
         return null;
      }
      int twoNumInt;
      try
      {
         twoNumInt = Integer.parseInt(twoNum);
      }
      catch (NumberFormatException e)
      {
         return "??";
      }
      return getTwoDigitYearString(twoNumInt);
   }

   /**
    * Takes two dates and returns a String with up to three time units, like "2 days, and
    * 1 hour"
    * 
    * @param fromDate
    * @param untilDate
    */
   public String formatDuration(Date fromDate, Date untilDate)
   {

      // Splits the difference into days, hours, minutes and seconds, keeping a unit only when the
      // remainder is strictly greater than one of it. So exactly one hour skips hours and prints
      // "60 minutes", exactly one second gives an empty string, and zero or negative differences
      // also give an empty string.
      StringBuilder duration = new StringBuilder();

      long fromTime = fromDate.getTime();
      long untilTime = untilDate.getTime();

      long durationMilliseconds = untilTime - fromTime;

      final long durationMillesecondMax = 365L * 24 * 60 * 60 * 1000; // one year

      final int durationMillesecondsInDay = 86400000; // 1000 * 60 * 60 * 24;
      final int durationMillesecondsInHour = 3600000; // 1000 * 60 * 60;
      final int durationMillesecondsInMinute = 60000; // 1000 * 60;
      final int durationMillesecondsInSecond = 1000; // 1 * 1000;

      List<Integer> timeNumbers = new ArrayList<Integer>();
      List<String> timeUnits = new ArrayList<String>();
      // Anything longer than 365 days of milliseconds returns early, while exactly 365 days is
      // still formatted.
      if (durationMilliseconds > durationMillesecondMax)
      {
         return "over a year";
      }

      if (durationMilliseconds > durationMillesecondsInDay)
      {
         // The day count fits in an int because the difference is at most 365 days at this point.
         int value = (int) (durationMilliseconds / 24 / 60 / 60 / 1000);
         durationMilliseconds -= (long) value * 24 * 60 * 60 * 1000;
         timeNumbers.add(new Integer(value));
         timeUnits.add("day");
      }

      if (durationMilliseconds > durationMillesecondsInHour)
      {
         int value = (int) (durationMilliseconds / 60 / 60 / 1000);
         durationMilliseconds -= value * 60 * 60 * 1000;
         timeNumbers.add(new Integer(value));
         timeUnits.add("hour");
      }

      if (durationMilliseconds > durationMillesecondsInMinute)
      {
         int value = (int) (durationMilliseconds / 60 / 1000);
         durationMilliseconds -= value * 60 * 1000;
         timeNumbers.add(new Integer(value));
         timeUnits.add("minute");
      }

      // Leftover milliseconds after whole seconds are simply dropped, not subtracted or rounded.
      if (durationMilliseconds > durationMillesecondsInSecond)
      {
         int value = (int) (durationMilliseconds / 1000);
         timeNumbers.add(new Integer(value));
         timeUnits.add("second");
      }

      // Prints at most the first three collected units, largest first. The third unit, or the last
      // one when fewer are kept, is preceded by ", and ". Example: 2 days, 1 hour, 5 minutes, 10
      // seconds gives "2 days, 1 hour, and 5 minutes"; 1 hour 2 seconds gives "1 hour, and 2
      // seconds".
      int totalTimeUnits = 3;
      for (int i = 0; i < timeNumbers.size() && i < totalTimeUnits; i++)
      {
         if (((i == (timeNumbers.size() - 1)) && i > 0) || (i == (totalTimeUnits - 1)))
         {
            duration.append(", and ");
         }
         else if (i > 0)
         {
            duration.append(", ");
         }
         duration.append(timeNumbers.get(i));
         duration.append(" ");
         duration.append(timeUnits.get(i));
         // A plural "s" is added only for counts above 1.
         if (timeNumbers.get(i) > 1)
         {
            duration.append("s");
         }

      }

      return duration.toString();
   }

   /**
    * Expects a yyyy-MM-ddTHH:mm... string and rebuilds it as MM/dd/yyyy plus 12-hour time. The "T"
    * separator then becomes either an HTML line break or a space, and Html.fromHtml turns the
    * markup into styled text. Input shorter than 10 characters throws
    * StringIndexOutOfBoundsException.
    */
   public Spanned formatDate(String date, boolean lineBreak)
   {
      // date like yyyy-MM-ddTHH:mm:ss
      String year = date.substring(0, 4);
      String month = date.substring(5, 7);
      String day = date.substring(8, 10);
      String time = date.substring(date.indexOf("T") + 1);
      date = month + "/" + day + "/" + year;

      // The rebuilt date and the AM/PM time contain no "T", so the replace below only affects the
      // separator inserted here.
      String dateWithTime = date + "T" + getFormatedTime(time);
      String DateTime;

      if(lineBreak)
         DateTime = dateWithTime.replace("T", "<br/>");
      else
         DateTime = dateWithTime.replace("T", " ");

      return Html.fromHtml(DateTime);
   }

   /**
    * Reads a two-digit hour and minutes at fixed positions and converts them to 12-hour form: 00
    * and 24 give 12 AM, 12 gives 12 PM, and 13 to 23 subtract 12. Example: "09:30:00" gives "9:30
    * AM", because the hour is parsed to an int and loses its leading zero; "18:05" gives "6:05
    * PM". Minutes are copied as text without checks.
    */
   private String getFormatedTime(String sourceTime)
   {
      logger.spamLine("time: " + sourceTime);

      String hour = sourceTime.substring(0, 2);
      String minutes = sourceTime.substring(3, 5);

      int hour_int = Integer.parseInt(hour);
      String formattedTime;

      if (hour_int == 24)
      {
         formattedTime = "12:" + minutes + " AM";
      }
      else if (hour_int == 0)
      {
         formattedTime = "12:" + minutes + " AM";
      }
      else if (hour_int == 12)
      {
         formattedTime = "12:" + minutes + " PM";
      }
      else if (hour_int < 12)
      {
         formattedTime = hour_int + ":" + minutes + " AM";
      }
      else
      {
         formattedTime = hour_int - 12 + ":" + minutes + " PM";

      }

      return formattedTime;
   }

   /**
    * A null cost is treated as "0" and gives "$0.00"; other non-numeric text throws
    * NumberFormatException. Rounding to cents follows NumberFormat's default half-even mode.
    */
   public String formatPrice(String cost)
   {
      cost = (cost == null) ? "0" : cost;
      double dcost = Double.parseDouble(cost);

      String formatedCost = NumberFormat.getCurrencyInstance(
               new Locale("en", "US")).format(dcost);
      return formatedCost;
   }

   /**
    * Reads six fields at fixed offsets of a yyyy-MM-dd?HH:mm:ss string, ignoring whatever
    * characters act as separators. Input shorter than 19 characters throws
    * StringIndexOutOfBoundsException. The month stays 1-based, unlike Calendar.MONTH.
    */
   public int[] getDateTime(String dateTime)
   {

      int[] datetimeInt = new int[6];
      String year = dateTime.substring(0, 4);
      String month = dateTime.substring(5, 7);
      String day = dateTime.substring(8, 10);
      String hour = dateTime.substring(11, 13);
      String minute = dateTime.substring(14, 16);
      String second = dateTime.substring(17, 19);

      datetimeInt[DATETIME_YEAR] = Integer.parseInt(year);
      datetimeInt[DATETIME_MONTH] = Integer.parseInt(month);
      datetimeInt[DATETIME_DAY] = Integer.parseInt(day);
      datetimeInt[DATETIME_HOUR] = Integer.parseInt(hour);
      datetimeInt[DATETIME_MINUTES] = Integer.parseInt(minute);
      datetimeInt[DATETIME_SECONDS] = Integer.parseInt(second);

      return datetimeInt;
   }

   /**
    * Breaks millis into whole hours (not wrapped at 24), minutes and seconds, then returns the
    * part selected by a Calendar field constant; any other field gives 0. Example: 5,000,000 ms is
    * 1 h, 23 min and 20 s, so Calendar.MINUTE returns 23.
    */
   public int getDurationTime(long millis, int field)
   {
      logger.spamLine("Millis: " + millis);
      int hour = (int) ((millis / 1000 / 60 / 60));
      // 60L makes the product long, so a large hour count does not overflow int before the
      // subtraction.
      millis -= hour * 60L * 60 * 1000;
      int minute = (int) (millis / 1000 / 60);
      millis -= minute * 60 * 1000;
      int second = (int) (millis / 1000);

      switch (field)
      {
         case Calendar.HOUR_OF_DAY:
            logger.spamLine("HOUR_OF_DAY: " + hour);
            return hour;
         case Calendar.MINUTE:
            logger.spamLine("MINUTE: " + minute);
            return minute;
         case Calendar.SECOND:
            logger.spamLine("SECOND: " + second);
            return second;
         default:
            return 0;
      }
   }

   public Date getDateFromUTCISO8601(String utcDate) throws ParseException
   {
      return getDateFromUTCISO8601(utcDate, false);
   }

   /**
    * The text is read as UTC only when formatToLocalTimeZone is true; otherwise it is read in the
    * default zone. Either way the result is an instant, and displaying it in local time depends on
    * how it is formatted later.
    */
   public Date getDateFromUTCISO8601(String utcDate, boolean formatToLocalTimeZone) throws ParseException
   {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
      if (formatToLocalTimeZone)
      {
         logger.spamLine("Asked to convert UTC into " + TimeZone.getDefault().getDisplayName());
         sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
      }
      return sdf.parse(utcDate);
   }

   /**
    * Formats in the default time zone with no zone suffix, so the result parses back to the same
    * instant with getDateFromUTCISO8601(s, false), but with the true variant only when the default
    * zone is UTC.
    */
   public String getISO8601FromDate(Date date)
   {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
      return sdf.format(date);
   }

   /**
    * Picks a branch by a case-insensitive match on timeUnit and carries amounts upward, minutes
    * into hours and days and hours into days. Example: ("minutes", "1500") is 25 hours and 0
    * minutes, giving "1 Day 1 Hour " with its trailing space. Below the carry threshold the
    * original text is kept, so ("minute", "05") gives "05 Minutes". Non-numeric time throws before
    * any unit check.
    */
   public String formatDuration(String timeUnit, String time)
   {
      String formattedDuration;
      int time_int = Integer.parseInt(time);
      if (timeUnit.toLowerCase().contains("minute"))
      {
         if (time_int < 60)
         {
            formattedDuration = time
                     + ((time_int == 1) ? " Minute" : " Minutes");
         }
         else
         {
            int hour = time_int / 60;
            int min = time_int - (hour * 60);
            int day;
            if (hour < 24)
            {

               formattedDuration = hour + ((hour == 1) ? " Hour " : " Hours ")
                        + ((min == 0) ? "" : min + ((min == 1) ? " Minute" :
                                 " Minutes"));
            }
            else
            {
               day = hour / 24;
               hour = hour - (day * 24);
               if (day == 1)
               {
                  formattedDuration = "1 Day "
                           + ((hour == 0) ? "" : hour
                                    + ((hour == 1) ? " Hour " : " Hours "))
                           + ((min == 0) ? "" : min + ((min == 1) ? " Minute"
                                    : " Minutes"));
               }
               else
               {
                  formattedDuration = day + " Days "
                           + ((hour == 0) ? "" : hour
                                    + ((hour == 1) ? " Hour " : " Hours "))
                           + ((min == 0) ? "" : min + ((min == 1) ? " Minute"
                                    : " Minutes"));
               }

            }
         }
      }
      else if (timeUnit.toLowerCase().contains("hour"))
      {
         if (time_int < 24)
         {
            formattedDuration = time + ((time_int == 1) ? " Hour" : " Hours");
         }
         else
         {
            int day;
            int hour = time_int;
            day = hour / 24;
            hour = hour - (day * 24);
            if (day == 1)
            {
               formattedDuration = "1 Day "
                        + ((hour == 0) ? "" : hour
                                 + ((hour == 1) ? " Hour " : " Hours "));

            }
            else
            {
               formattedDuration = day + " Days "
                        + ((hour == 0) ? "" : hour
                                 + ((hour == 1) ? " Hour " : " Hours "));
            }
         }
      }
      else if (timeUnit.toLowerCase().contains("day"))
      {
         formattedDuration = time + ((time_int == 1) ? " Day" : " Days");
      }
      else
      {
         // An unrecognised unit is passed through as the time, a space and the unit text.
         formattedDuration = time + " " + timeUnit;
      }

      return formattedDuration;
   }

   /**
    * Reads three two-digit fields at fixed positions of an 8-character string and prints them with
    * the labels Days, Hours and Minutes, in that order. Example: "02:05:00" gives "2 Days and 5
    * Hours"; "00:05:07" gives "5 Hours and 7 Minutes".
    */
   public String formatDuration(String duration)
   {

      String strHour = duration.substring(0, 2);
      String strMin = duration.substring(3, 5);
      String strSec = duration.substring(6, 8);

      int hour = Integer.parseInt(strHour);
      int min = Integer.parseInt(strMin);
      int sec = Integer.parseInt(strSec);

      StringBuffer fdur = new StringBuffer();

      if (hour != 0)
      {
         fdur.append(hour);
         fdur.append(" Days");

         // A comma goes in when both later fields will follow, and " and " when exactly one of
         // them will.
         if ((min != 0) && (sec != 0))
         {
            fdur.append(", ");
         }
         else if ((min != 0) || (sec != 0))
         {
            fdur.append(" and ");
         }
         else
         {
            // do nothing
         }
      }

      if (min != 0)
      {
         fdur.append(min);
         fdur.append(" Hours");

         if ((hour == 0) || (sec != 0))
         {
            fdur.append(" and ");
         }

      }
      // The last field is left out when the first field is shown and the last is zero, so
      // "00:00:00" still gives "0 Minutes".
      if ((hour == 0) || (sec != 0))
      {
         fdur.append(sec);
         fdur.append(" Minutes");
      }

      return fdur.toString();
   }
}
