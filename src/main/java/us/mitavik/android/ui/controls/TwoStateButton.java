/*
 * Toggle button that passes clicks to a client listener only when the click leaves it checked.
 * onFinishInflate installs an internal listener with the superclass. setOnClickListener only
 * stores the client listener, and installs the internal one itself if inflation has not done so
 * yet. setText writes one text to the on label, the off label and the current text.
 */
package us.mitavik.android.ui.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ToggleButton;

import us.mitavik.android.logging.L;

public class TwoStateButton extends ToggleButton
{
	private View.OnClickListener listener = null;
	private View.OnClickListener clientListener = null;
	
	public TwoStateButton(Context context)
	{
		super(context);
	}

	public TwoStateButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TwoStateButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
		
		listener = new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The toggle has already happened when the listener runs, so this is the new
				// state, and clicks that uncheck the button reach no client listener.
				if (isChecked())
				{
					if (clientListener != null)
						clientListener.onClick(v);
				}
				
				L.spam("TwoStateButton: Checked status changed to " + isChecked() + ".");
			}
		};
		
		super.setOnClickListener(listener);		
	}

	@Override
	public void setChecked(boolean checked)
	{
		super.setChecked(checked);
	}
	
	@Override
	public void setBackground(Drawable background)
	{
		try {
			super.setBackground(background);
		} catch (Throwable e) {
			super.setBackgroundDrawable(background);
		}
	}

	@Override
	public void setOnClickListener(OnClickListener l)
	{
		// Keep the client's listener; the internal listener forwards clicks to it
		// only while the button is checked.
		clientListener = l;
		if (listener == null)
			onFinishInflate();
	}

	public void setText(String text) {
		setTextOn(text);	
		setTextOff(text);
		super.setText(text);
	}
	
	
}
