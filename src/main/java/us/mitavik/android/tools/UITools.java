package us.mitavik.android.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.text.NumberFormat;
import java.util.Currency;

import us.mitavik.android.config.AppSettings;
import us.mitavik.android.logging.L;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.screens.base.DebugOverrideData;
import us.mitavik.android.ui.screens.general.StartDurationActivity;
import us.mitavik.android.ui.screens.settings.ParkingHistoryDetailsActivity;
import us.mitavik.api.rest.data.SystemConfiguration;

public class UITools
   {
   /**
    * Hide the keyboard.
    *
    * @param activity The parent activity
    */
   public static void hideKeyboard(BaseActivity activity)
      {
      // Clearing focus first keeps a focused field from reopening the keyboard.
      activity.findViewById(android.R.id.content).clearFocus();          // This should clear the focus regardless...
      InputMethodManager mgr = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      mgr.hideSoftInputFromWindow(activity.findViewById(android.R.id.content).getWindowToken(), 0);
      }


   public static void showKeyboard(BaseActivity activity)
      {
      InputMethodManager mgr = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      // This toggles, so a keyboard that is already showing gets hidden.
      mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
      }


   public static void showKeyboard(BaseActivity activity, View view)
      {
      InputMethodManager mgr = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      // The view should be the focused view in this window for the keyboard to appear.
      mgr.showSoftInput(view, InputMethodManager.SHOW_FORCED);
      }


   /**
    * Obtain the last known (or estimated) location of the device using whatever last location is available across
    * various providers. This is a non-deterministic process. Typically used as a last ditch effort to get a seed for
    * an active location lookup query.
    *
    * @param context Parent UI context
    * @return Hopefully the last known location (or previously cached location), or current user location (or close to
    *         it); else null on failure.
    */
   @SuppressLint("MissingPermission")
   public static Location getLastKnownLocation(Context context)
      {
      // For debugging purposes, it makes it much easier to simulate a specific location if we can somehow simulate
      // the current location...  So, if we have a staged starting location, simulate being there...
      if (DebugOverrideData.isPresent())
         {
         // Unlike CurrentLocationProvider, this override applies even when both coordinates are 0.
         // Accuracy is set to 1 m.
         DebugOverrideData data = DebugOverrideData.getInstance();
         if (data != null)
            {
            // Generate a fake location and use it...
            Location l = new Location("OverriddenLocation");
            l.setAccuracy(1);
            l.setLatitude(data.latitudeOverride);
            l.setLongitude(data.longitudeOverride);
            return l;
            }
         }

      // Exceptions, including a SecurityException when location permission is missing, end in
      // null.
      try
         {
         LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
         if (locationManager != null)
            {
            // A GPS fix always wins over a network fix, with no comparison of age or accuracy.
            Location sampleLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (sampleLocation != null)
               {
               L.spam("Obtained an initial 'seed' location from GPS: " + sampleLocation.getLatitude() + ", " + sampleLocation.getLongitude());
               return sampleLocation;
               }
            else
               {
               sampleLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
               if (sampleLocation != null)
                  {
                  L.spam("Obtained an initial 'seed' location from cell network: " + sampleLocation.getLatitude() + ", " + sampleLocation.getLongitude());
                  return sampleLocation;
                  }
               }
            }
         }
      catch (Exception e)
         {
         L.spam("Failed to obtain a last known location due to exception: " + e.getMessage());
         return null;
         }

      L.spam("Failed to obtain a last known location using GPS or Network.");
      return null;
      }


   /**
    * @return A fixed fallback location, used when we can't actually figure out where the user is.
    */
   public static Location getCenterUSLocation()
      {
      // Fixed fallback coordinates...
      Location centerOfUsa = new Location("Center_of_USA");
      centerOfUsa.setLatitude(40.716055);
      centerOfUsa.setLongitude(-74.005050);

      return centerOfUsa;
      }

   public static void showLongToast(Context context, String message)
      {
      Toast.makeText(context, message, Toast.LENGTH_LONG).show();
      }

   public static void showShortToast(Context context, String message)
      {
      Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
      }


   /**
    * Check the applicable package/environments for Google Maps.
    *
    * @param context The context.
    * @return True if loaded and usable, else false.
    */
   public static boolean isGoogleMapsInstalled(Context context)
      {
      try
         {
         // Both the Maps package and Google Play services must be usable. A missing package throws
         // NameNotFoundException and returns false.
         context.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
         return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
         }
      catch (PackageManager.NameNotFoundException e)
         {
         return false;
         }
      }


   /**
    * Obtain a currency string representing the given currency.
    *
    * @param context Parent UI context
    * @param amount  Amount to represent as a currency
    * @return A currency string
    */
   public static String formatCurrency(Context context, double amount)
      {
      String countryCode = "";
      // StartDurationActivity.currency takes priority and clears startstopCurrency; otherwise
      // startstopCurrency is used. If neither is set, the code stays "" and the fallback below
      // applies.
      if (StartDurationActivity.currency != null)
         {
         countryCode = StartDurationActivity.currency;
         ParkingHistoryDetailsActivity.startstopCurrency = null;
         }
      else
         {
         if (ParkingHistoryDetailsActivity.startstopCurrency != null)
            {
            countryCode = ParkingHistoryDetailsActivity.startstopCurrency;
            StartDurationActivity.currency = null;
            }
         }

      String currencyString;
      try
         {
         Currency currency = Currency.getInstance(countryCode);
         // Separators and symbol placement follow the default locale; only the currency comes from
         // the code.
         NumberFormat format = NumberFormat.getCurrencyInstance();
         format.setCurrency(currency);
         currencyString = format.format(amount);
         }
      catch (IllegalArgumentException e)
         {
         // The passed in string wasn't a currency acronym...
         L.err("Cannot obtain appropriate currency formatting rules because '" + countryCode + "' is not a valid currency symbol: " + e.getMessage());
         // Fixed dollar format with two decimals, e.g. 2.5 gives "$2.50", using the default
         // locale's decimal mark.
         currencyString = String.format("$%.2f", amount);
         }

      return currencyString;
      }


   /**
    * Format a phone number string based on a set of rules provided by the server.
    *
    * @param context        Context, used to obtain the phone format rules.
    * @param strPhoneNumber Phone to present.
    * @return A formatted phone number string based roughly on the number's Length.
    */
   public static String formatPhoneNumber(Context context, String strPhoneNumber)
      {
      // Clean the number up in case there's any weirdness...
      String strClean = strPhoneNumber.replaceAll("[^0-9]", "");

      // Default to an empty list unless we're informed otherwise...
      SystemConfiguration.PhoneNumberFormat[] formatRules = new SystemConfiguration.PhoneNumberFormat[0];
      AppSettings settings = AppSettings.loadSettings(context);

      // If the server-supplied settings data is present, use it to format the phone if the length of the cleaned-up
      // number matches...
      SystemConfiguration systemConfig = settings.getSystemConfiguration();
      // Without server configuration there are no rules, so the bare digits are returned.
      if (systemConfig != null)
         formatRules = systemConfig.getPhoneNumberFormat();

      // Loop through the array and present the phone number using the first formatting rule whose length matches...
      for (SystemConfiguration.PhoneNumberFormat curFormat : formatRules)
         {
         // The first rule whose length equals the digit count wins. For example, "(555) 123-4567"
         // cleans to 10 digits.
         if (strClean.length() == curFormat.length)
            return formatPhoneUsingFormatString(strClean, curFormat.numberFormat);
         }

      // Else we didn't find a rule, so just return the number as-is.
      return strClean;
      }


   /**
    * For all # found in the given format string in order, fill in each occurrence with a respective digit of the given
    * string containing the unformated phone.  For example:
    * <p/>
    * formatPhoneUsingFormatString( "5551234567", "(###) ###-####" ) -> returns "(555) 123-4567"
    * formatPhoneUsingFormatString( "1235550000", "# # # #-####-##" ) -> returns "1 2 3 5-5550-00"
    *
    * @param strUnformatedPhone  String containing an unformatted phone number.
    * @param strNumberFormatRule Format rule
    * @return Formatted version of the string.
    */
   private static String formatPhoneUsingFormatString(String strUnformatedPhone, String strNumberFormatRule)
      {
      String result = ""; // The return result...
      int curPhoneDigit = 0;
      char[] rule = strNumberFormatRule.toCharArray();

      for (char c : rule)
         {
         // The rule should hold exactly as many '#' as there are digits. More '#' throws
         // StringIndexOutOfBoundsException, and fewer leaves trailing digits out.
         if (c == '#')
            result += strUnformatedPhone.charAt(curPhoneDigit++);
         else
            result += c;
         }

      return result;
      }
   }
