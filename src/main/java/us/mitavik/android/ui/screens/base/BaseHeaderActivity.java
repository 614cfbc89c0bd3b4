package us.mitavik.android.ui.screens.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import net.sharewire.Nycdot.R;

/**
 * The base class for activities in our app that includes scenes with
 * a top header bar.<br>
 * <br>
 * It provides the header title and icon, header buttons, the body container
 * (with or without a scroll view) and the button bar.<br>
 */
@SuppressLint("Registered")
public class BaseHeaderActivity extends BaseActivity
{
	/*	CONTROLS	*/
	protected TextView headerTitleTextView;
	protected ImageView headerTitleIconImageView;
	protected LinearLayout bodyContainerLinearLayout;
	protected LinearLayout buttonbarContainer;
	protected View divider;
	protected ScrollView containerScrollView = null;
	protected LinearLayout noScrollViewContainerLinearLayout = null;
    protected TextView headerHelpTextView;
	
	/*	DATA	*/
	protected boolean dontUseScrollView = false;

	
	/*	METHODS	*/
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		/* Sets the layout for this activity */
		super.setContentView(R.layout.base_settings_container);
		
		// When restored with the "ISTRANSPARENT" key, the header is hidden. INVISIBLE still keeps
		// its space in the layout.
		if (savedInstanceState != null) {
		    if (savedInstanceState.containsKey("ISTRANSPARENT")) {
		     RelativeLayout linearlayout =(RelativeLayout) findViewById(R.id.base_linear_lyauout);
		        
		          /* Hides the header */
		        RelativeLayout headerlyout =(RelativeLayout) findViewById(R.id.header_layout);  
		          headerlyout.setVisibility(View.INVISIBLE);
		    }
		}
	
		
		/* Attaches the controls from the xml layout for use in the program */
		bodyContainerLinearLayout = (LinearLayout)findViewById(R.id.base_settings_container_body_container_linearlayout);
		headerTitleTextView = (TextView)findViewById(R.id.base_settings_container_header_title_textview);
		// The icon view is looked up inside the included header icon layout.
		headerTitleIconImageView = (ImageView)findViewById(R.id.base_settings_container_header_icon).findViewById(R.id.header_icon_imageview);
		buttonbarContainer = (LinearLayout)findViewById(R.id.base_settings_container_buttonbar_container_linearlayout);
		divider = findViewById(R.id.base_settings_container_buttonbar_divider);
        headerHelpTextView = (TextView)findViewById(R.id.help_textview);
		containerScrollView = (ScrollView)findViewById(R.id.base_settings_container_scrollview);
		noScrollViewContainerLinearLayout = (LinearLayout)findViewById(R.id.base_settings_container_no_scrollview_body_container_linearlayout);

		/* Makes the root view focusable and gives it the focus */
		getRootView().setFocusable(true);
		// With focus on the root view, a text field in the body does not take focus when the
		// screen opens.
		getRootView().setFocusableInTouchMode(true);
		getRootView().requestFocus();
	}

	/**
	 * Must be called before setContentView(int), because that method picks the container at
	 * inflation time.
	 */
	protected void disableScrollView() {
		dontUseScrollView = true;
	}

	/**
	 * Adds the subclass layout into the base layout's body instead of replacing it. Subclasses
	 * call this after super.onCreate, once the base layout and containers exist.
	 */
	@Override
	public void setContentView(int layoutResID) {
		if (dontUseScrollView) {
			// Swaps the scrolling body for the fixed container.
			containerScrollView.setVisibility(View.GONE);
			noScrollViewContainerLinearLayout.setVisibility(View.VISIBLE);
		}
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (dontUseScrollView) {
			inflater.inflate(layoutResID, noScrollViewContainerLinearLayout);
		} else {
			inflater.inflate(layoutResID, bodyContainerLinearLayout);
		}
	}

	/**
	 * Sets the text for the title header of this activity
	 * 
	 * @param title		A string representing the title
	 */
	protected void setHeaderTitle(String title)
	{
		headerTitleTextView.setText(title);
	}

	/**
	 * Sets the title icon for the title header of this activity
	 * 
	 * @param resourceId		An android resource id representing the drawable.
	 * 							Ex, R.drawable.super_awesome_settings_icon
	 */
	protected void setHeaderIcon(int resourceId)
	{
		headerTitleIconImageView.setImageResource(resourceId);
	}
	
	/**
	 * Each call appends a new button to the header. The ImageView is returned so the caller can
	 * attach a click listener.
	 */
	protected ImageView addHeaderButton(int resourceId) {
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup vg = (ViewGroup)inflater.inflate(R.layout.header_button, null);
		ImageView iv = (ImageView)vg.findViewById(R.id.header_button_imageview);
		iv.setImageResource(resourceId);
		
		LinearLayout headerButtonContainer = (LinearLayout)findViewById(R.id.base_settings_container_header_button_container_linearlayout);
		headerButtonContainer.addView(vg);
		
		return(iv);
	}

	/**
	 * The view must already exist in the content layout. It is moved into the button bar and the
	 * divider is shown.
	 */
	protected View setButtonBarView(int resourceId)
	{
		divider.setVisibility(View.VISIBLE);
		
		View view = findViewById(resourceId);

		/* Removes the view from the current container */
		if (view.getParent() != null)
			((ViewGroup)view.getParent()).removeView(view);

		/* Adds the view to the container for the button bar */
		buttonbarContainer.addView(view);

		return view;
	}

    /**
     * Shows the header's help text, which setHeaderRightText fills.
     */
    protected void addHeaderHelpTextView() {
        headerHelpTextView.setVisibility(View.VISIBLE);
    }

    protected void setHeaderRightText(String message) {
        headerHelpTextView.setText(message);
    }
}
