package us.mitavik.android.ui.controls.watchers;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

/**
 * Watcher for formatting card entries according to card type rules
 *
 */
public class CreditCardFormatTextWatcher implements TextWatcher
{	
	// Members
	private boolean deletingSpace = false;
	private int spaceIndex = 0;
	/**
	 * Formatting clears and appends to the Editable, which fires this watcher again. While set,
	 * nested callbacks do nothing.
	 */
	private boolean reentrant = false;
	private boolean deletingBackward = false;
	
	/**
	 * After text is changed we will perhaps format it
	 */
	public void afterTextChanged(Editable s) 
	{
		if (!reentrant)
		{
			reentrant = true;
			
			// Removing the dash alone would be undone by reformatting. So the neighbouring digit
			// is removed as well. For "1234-5678" with backspace at index 4, the text becomes
			// "12345678" and then "1235678". The index > 0 check keeps delete(-1, 0) from
			// happening.
			if (deletingSpace && spaceIndex > 0)
			{
				if (deletingBackward)
					s.delete(spaceIndex-1, spaceIndex);
				else
					s.delete(spaceIndex, spaceIndex+1);
			}
			
			formatCreditCardNumber(s);
			reentrant = false;
		}
		
	}

	/**
	 * Before text is changed we communicate to afterTextChanged of possible deletion of a space character
	 */
	public void beforeTextChanged(CharSequence s, int start, int count,int after) 
	{
		if (!reentrant)
		{
			int startTextSelect = Selection.getSelectionStart(s);
			int endTextSelect = Selection.getSelectionEnd(s);
			// Only a single character removed at a caret with no selection counts, and only when
			// that character is a dash separator.
			if(s.length() > 1 && count==1 && after==0 && s.charAt(start)=='-' && startTextSelect == endTextSelect)
			{
				deletingSpace = true;
				spaceIndex = start;
				// A caret just after the removed space means backspace. Otherwise it is a forward
				// delete.
				if (startTextSelect == start + 1)
					deletingBackward = true;
				else
					deletingBackward = false;
			}
			else
			{
				deletingSpace = false;
			}
		}
	}

	/**
	 * Convenience function for formatting credit card numbers according to type
	 * @param editable
	 */
	private void formatCreditCardNumber(Editable editable)
	{
	    String theString = editable.toString();
	    theString = theString.replaceAll("[^0-9]", "");
	    StringBuilder formatted = new StringBuilder();
	    // With fewer than two digits, the text is left exactly as typed, including any non-digits.
	    if (theString.length()<2)
	    	return;
	    // A 34 or 37 prefix gets dashes before indexes 4 and 10. For example, "378282246310005"
	    // becomes "3782-822463-10005".
	    if (theString.charAt(0) == '3' && (theString.charAt(1) == '4' || theString.charAt(1) == '7'))
		{
	    	// Format as 4-6-5 for amex
	    	for (int i=0; i<theString.length(); i++)
			{
				if (i==4 || i==10)
					formatted.append('-');
				formatted.append(theString.charAt(i));
			}
		}
		else
		{
			// Format as 4-4-4-4
			for (int i=0; i<theString.length(); i++)
			{
				// For example, "4111111111111111" becomes "4111-1111-1111-1111". Input length is
				// not capped.
				if (i%4 == 0 && i!=0)
					formatted.append('-');
				formatted.append(theString.charAt(i));
			}
		}
	    editable.clear();
	    editable.append(formatted.toString());
	}

	/**
	 * Note b/c we're dealing with credit card numbers the string will be reentrant.  This means that when
	 * we format a string, it too will call onTextChanged because we are setting the string ourselves.  So
	 * we need to be careful about recursing.  We acheive this with the reentrant flag.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{
	}
}
