/*
 * Adds card-brand detection to the dash-formatting watcher. onTextChanged classifies the text by
 * its leading digits while the inherited afterTextChanged still does the formatting. changeType
 * keeps currentType and tells the listener only when the brand differs from the last one, so
 * typing more digits of the same brand sends no further notifications.
 */
package us.mitavik.android.ui.controls.watchers;

import android.text.Editable;

/**
 * CC Type text watcher
 *
 */
public class CreditCardTypeTextWatcher extends CreditCardFormatTextWatcher
{

	public enum CreditCardTypes { Empty, Unknown, Visa, MasterCard, AmericanExpress, Discover, Jcb }
	public abstract static class TypeChangedListener
	{
		public abstract void onChanged(CreditCardTypes newType);	
	}
	
	private TypeChangedListener listener = null;
	private CreditCardTypes currentType = CreditCardTypes.Empty;
	public CreditCardTypes getCurrentType() { return currentType; }
	public void setListener(TypeChangedListener listener) { this.listener = listener; }
	
	// Override these events since we don't want to reimplement the format text watcher functionality.
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) 
	{
		super.beforeTextChanged(s, start, count, after);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{
		// Checks run top to bottom and the first match wins. Typing "3" gives Unknown; "34" then
		// gives AmericanExpress, and "35" falls through to Jcb.
		if (s.length() == 0)
			changeType(CreditCardTypes.Empty);
		else if (s.toString().startsWith("4"))
			changeType(CreditCardTypes.Visa);
		else if (s.toString().startsWith("37") || s.toString().startsWith("34"))
			changeType(CreditCardTypes.AmericanExpress);
		else if (s.toString().startsWith("51") || s.toString().startsWith("52") || s.toString().startsWith("53") 
				||	s.toString().startsWith("54") || s.toString().startsWith("55") || s.toString().startsWith("2"))
			changeType(CreditCardTypes.MasterCard);
		else if (s.toString().startsWith("6"))
			changeType(CreditCardTypes.Discover);
		else if (s.toString().startsWith("35"))
			changeType(CreditCardTypes.Jcb);
		else
			changeType(CreditCardTypes.Unknown);
		
		super.onTextChanged(s, start, before, count);
	}

	private void changeType(CreditCardTypes newType)
	{
		// An unchanged type returns early, so the listener is not called again; a null listener is
		// allowed.
		if (currentType == newType)
			return;
		currentType = newType;
		if (listener != null)
			listener.onChanged(currentType);
	}
	
	@Override
	public void afterTextChanged(Editable s) 
	{
		super.afterTextChanged(s);
	}
	
}
