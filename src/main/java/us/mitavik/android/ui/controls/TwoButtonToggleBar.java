package us.mitavik.android.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sharewire.Nycdot.R;

import us.mitavik.android.logging.L;
import us.mitavik.android.tools.LayoutTools;

/**
 * Class: TwoButtonToggleBar 
 * Control which provides two buttons which toggle state
 */
public class TwoButtonToggleBar extends LinearLayout {
    ////////////////////////////////////////////////////////////////////////////////
    // Class Variables
    ////////////////////////////////////////////////////////////////////////////////
	private View bottomBorderFavZone;
	/**
	 * bottomBorderRecentlyUsed is shown when state is false, and bottomBorderFavZone when it is
	 * true.
	 */
	private View bottomBorderRecentlyUsed;
    /**
     * Context passed to the control
     */
    private Context context = null;

    /**
     * Current state of the toggle
     */
    private boolean state = false;
    
    /**
     * Left button
     */
    private LinearLayout leftButton = null;
    
    /**
     * Right button
     */
    private LinearLayout rightButton = null;
    
    /**
     * ImageView leftButtonImageView
     */
    private ImageView leftButtonImageView = null;

    /**
     * ImageView rightButtonImageView
     */
    private ImageView rightButtonImageView = null;

    /**
     * TextView leftButtonTextView
     */
    private TextView leftButtonTextView = null;

    /**
     * TextView rightButtonTextView
     */
    private TextView rightButtonTextView = null;
    
    /**
     * View leftButtonGreenIndicatorView
     */
    private View leftButtonGreenIndicatorView = null;

    /**
     * View rightButtonGreenIndicatorView
     */
    private View rightButtonGreenIndicatorView = null;
    
    /**
     * Listener for this control
     */
    private TwoButtonToggleBarListener listener = null;

    public void setListener(TwoButtonToggleBarListener listener) {
        this.listener = listener;
    }

    public interface TwoButtonToggleBarListener {
        /**
         * false means the left button is active and true means the right one. The listener is only
         * called on a real change or on state restore.
         */
        void onStateChanged(boolean state);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////////////////
    /**
     * Constructor - Simply inflates the control
     *
     * @param context Context to use
     */
    public TwoButtonToggleBar(Context context) {
        // No attributes are available here, so the XML images and texts are skipped and the layout
        // defaults stay.
        super(context);
        this.context = context;
        inflateControl(null);
    }

    /**
     * Constructor with an attribute set
     *
     * @param context Context to use
     * @param attrs Attribute set
     */
    public TwoButtonToggleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Extract whatever values are supplied from the XML definition
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TwoButtonToggleBar, 0, 0);
        
        // inflateControl reads the TypedArray by position, so it must run before recycle. The
        // array must not be used after that.
        inflateControl(ta);
        ta.recycle();
    }

    /**
     * Constructor with an attribute set and defStyle
     *
     * @param context Context to use
     * @param attrs Attribute set
     * @param defStyle style to use
     */
    public TwoButtonToggleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Extract whatever values are supplied from the XML definition
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TwoButtonToggleBar, defStyle, 0);
        inflateControl(ta);
        ta.recycle();
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Save and Restore Instance State Methods
    ////////////////////////////////////////////////////////////////////////////////
    /**
     * Since orientation changes can occur, we need to save state
     *
     * @return Parcelable is the state that has changed
     */
    @Override
    public Parcelable onSaveInstanceState() {
        // The state to Save
        Bundle bundle = new Bundle();

        // Store the state for the super class
        bundle.putParcelable("instanceState", super.onSaveInstanceState());

        // Store the current toggle state
        bundle.putBoolean("state", state);

        // The "instanceState" and "state" keys must match the ones read in onRestoreInstanceState.
        return bundle;
    }

    /**
     * Since orientation changes can occur, we need to restore state
     *
     * @param state Parcelable is the state that has changed
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The state to Restore
        Bundle bundle = (Bundle) state;

        // Restore the toggle state
        this.state = bundle.getBoolean("state");
        
        // Unlike setCurrentState, restoring both updates the views and notifies the listener.
        updateControls();
        
        if (listener != null)
            listener.onStateChanged(this.state);
        
        // Then restore the super class
        super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
    }

    // //////////////////////////////////////////////////////////////////////////////
    // Private Methods
    // //////////////////////////////////////////////////////////////////////////////

    /**
     * Method inflateControl - Inflates the control and hooks up the internal
     * ui controls to the member variables for easier access
     */
    private void inflateControl(TypedArray ta) {
        // Inflate the control
        setOrientation(VERTICAL);
        ViewGroup rootView = (ViewGroup) LayoutTools.safeInflate(getContext(), R.layout.two_button_toggle_bar, this);
        // If inflation fails, all child views stay null and only a background colour is shown.
        if (rootView == null) {
            // Simply set the background to some color and return
            setBackgroundColor(getResources().getColor(R.color.abs__holo_blue_light));
            return;
        }

        // Get references to all of the controls
        bottomBorderFavZone = rootView.findViewById(R.id.bottom_border_Fav_zone);
        bottomBorderRecentlyUsed = rootView.findViewById(R.id.bottom_border_recently_used);
        leftButton = (LinearLayout) rootView.findViewById(R.id.two_button_toggle_bar_left_button_linearlayout);
        rightButton = (LinearLayout) rootView.findViewById(R.id.two_button_toggle_bar_right_button_linearlayout);
        
        leftButtonImageView = (ImageView) rootView.findViewById(R.id.two_button_toggle_bar_left_button_icon_imageview);
        rightButtonImageView = (ImageView) rootView.findViewById(R.id.two_button_toggle_bar_right_button_icon_imageview);
        
        leftButtonTextView = (TextView) rootView.findViewById(R.id.two_button_toggle_bar_left_button_textview);
        rightButtonTextView = (TextView) rootView.findViewById(R.id.two_button_toggle_bar_right_button_textview);
        
        leftButtonGreenIndicatorView = rootView.findViewById(R.id.two_button_toggle_bar_left_green_bar_indicator);
        rightButtonGreenIndicatorView = rootView.findViewById(R.id.two_button_toggle_bar_right_green_bar_indicator);
        
        // Fill the button images and texts supplied in the XML attributes
        if (ta != null) {
            // Indices 0 to 3 are read as left image, left text, right image and right text,
            // following the declared order of the TwoButtonToggleBar styleable. A missing
            // attribute yields 0 or null and leaves the layout default in place.
            int leftButtonImage = ta.getResourceId(0, 0);
            if (leftButtonImage != 0)
                leftButtonImageView.setImageResource(leftButtonImage);
            
            int rightButtonImage = ta.getResourceId(2, 0);
            if (rightButtonImage != 0)
                rightButtonImageView.setImageResource(rightButtonImage);
            
            String leftButtonText = ta.getString(1);
            if (leftButtonText != null)
                leftButtonTextView.setText(leftButtonText);
            
            String rightButtonText = ta.getString(3);
            if (rightButtonText != null)
                rightButtonTextView.setText(rightButtonText);
        }
        
        // Add listeners for the buttons
        leftButton.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
				L.err("CLICKETH");
        		// Tapping the button that is already active does nothing. The listener runs before
        		// updateControls, so during the callback the indicators still show the old state.
        		if (state == true) {
        			state = false;
        			if (listener != null)
        				listener.onStateChanged(state);
        			updateControls();
        		}
        	}
        });
        rightButton.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
				L.err("CLICKETH");
        		// Mirrors the left button. Only a change from false to true notifies the listener.
        		if (state == false) {
        			state = true;
        			if (listener != null)
        				listener.onStateChanged(state);
        			updateControls();
        		}
        	}
        });
        // Now update all views accordingly
        state = false;
		L.err("INIT");
        // Every construction starts on the left button. A saved state is applied later by
        // onRestoreInstanceState.
        updateControls();
    }

    /**
     * Method getCurrentState - Returns the current state
     * 
     * @return boolean is the state
     */
    public boolean getCurrentState() {
    	return state;
    }

    /**
     * Method setCurrentState - Allows one to set the current state
     * 
     * @param state boolean is the state
     */
    public void setCurrentState(boolean state) {
    	// This setter updates the views only and does not notify the listener.
    	this.state = state;
    	updateControls();
    }
    
    /**
     * Method updateControls - Used to update all buttons and bar state
     */
    private void updateControls() {
    	boolean curState = state;
    	
    	// INVISIBLE rather than GONE keeps the space of the hidden indicator and border, so the
    	// bar does not shift when toggled.
    	if (!curState) {
    		// Handle the case where the left button was pressed
    		leftButtonGreenIndicatorView.setVisibility(View.VISIBLE);
    		rightButtonGreenIndicatorView.setVisibility(View.INVISIBLE);
    		bottomBorderRecentlyUsed.setVisibility(View.VISIBLE);
    		bottomBorderFavZone.setVisibility(View.INVISIBLE);
    		
    	} else {
    		// Handle the case where the right button was pressed
    		leftButtonGreenIndicatorView.setVisibility(View.INVISIBLE);
    		rightButtonGreenIndicatorView.setVisibility(View.VISIBLE);
    		bottomBorderRecentlyUsed.setVisibility(View.INVISIBLE);
    		bottomBorderFavZone.setVisibility(View.VISIBLE);
    	}
    }
}
