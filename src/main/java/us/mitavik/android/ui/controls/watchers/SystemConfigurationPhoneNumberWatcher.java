package us.mitavik.android.ui.controls.watchers;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import us.mitavik.android.config.AppSettings;
import us.mitavik.api.rest.data.SystemConfiguration.PhoneNumberFormat;

/**
 * Watches for changes to an edit text that pertains to a phone number. It observes the text
 * and once the user has entered the appropriate rules it will format the entry. The rules for
 * phone number formats are contained in the SystemConfiguration object.
 */
public class SystemConfigurationPhoneNumberWatcher implements TextWatcher
{
	// Members
	private boolean reentrant = false;
	/**
	 * With no system configuration this is an empty array. Nothing matches, and input is only
	 * stripped to digits.
	 */
	private PhoneNumberFormat[] formats = null;
	
	/**
	 * C'tor, loads the app settings
	 * @param ctx
	 */
	public SystemConfigurationPhoneNumberWatcher(Context ctx)
	{
		// Settings are read once here, so later configuration changes are not seen by this
		// instance.
		AppSettings settings = AppSettings.loadSettings(ctx);
		if (settings.getSystemConfiguration() != null)
			formats = settings.getSystemConfiguration().getPhoneNumberFormat();
		else
			formats = new PhoneNumberFormat[0];
	}
	
	// Standard implementation of TextWatcher::beforeTextChanged
	public void beforeTextChanged(CharSequence s, int start, int count,int after) 
	{
		if (!reentrant)
		{
			reentrant = true;
			reentrant = false;
		}
	}

	// Standard implementation of TextWatcher::afterTextChanged
	public void afterTextChanged(Editable s)
	{

		if (!reentrant)
		{
			reentrant = true;

			if (!formatIfMatches(s))
			{
				// With no matching length, all non-digits are dropped: "(555" becomes "555". The
				// replace runs only when something changed.
				String strippedDown = getStrippedValue(s.toString());
				if (!strippedDown.equals(s.toString()))
				{
					// replace() fires the watchers again. The reentrant flag keeps this from
					// recursing.
					s.replace(0, s.length(), strippedDown);
				}
			}
			
			reentrant = false;
		}
	}

	// Standard implementation of TextWatcher::onTextChanged
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
 
	/**
	 * Convenience function which determines if what our format specifies and formats
	 * the given string accordingly, if there was a match.
	 * @param s
	 * @return boolean 
	 */
	private boolean formatIfMatches(Editable s)
	{
		boolean formatted = false;
		String strippedDown = getStrippedValue(s.toString());
		for(PhoneNumberFormat f : formats)
		{
			// Note we don't break out in case the length requirement is similar for some country.
			if (f.length == strippedDown.length())
			{
				formatEditable(s, f.numberFormat);
				formatted = true;
			}
		}
		return formatted;
	}
	
	/**
	 * Returns a String after being stripped of non-numerics
	 * @param s
	 * @return String stripped
	 */
	private String getStrippedValue(String s)
	{
		return s.replaceAll("[^0-9]", "");
	}
	
	/**
	 * Actually formats the text according to the phone number format provided.
	 * @param st
	 * @param regex
	 */
	private void formatEditable(Editable st, String regex)
	{
		String strippedDown = getStrippedValue(st.toString());
		char[] regexChars = regex.toCharArray();
	    int counter = 0;
	    String formatted = "";
	    for (char c : regexChars)
	    {
	        if(c == '#')
	        {
	            // Each '#' takes the next digit, and other characters are copied as-is. For
	            // example, "(###) ###-####" with "5551234567" gives "(555) 123-4567". The number
	            // of '#' must not exceed the digit count, or charAt throws.
	            formatted += strippedDown.charAt(counter);
	            counter++;
	        }
	        else
	        {
	            formatted += c;
	        }
	    }
	    st.replace(0, st.length(), formatted);
	}
	

}
