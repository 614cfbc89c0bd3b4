/*
 * Runs a step-by-step help overlay over one of three tabs, pointing a popup tooltip at one widget
 * per step and dimming the other widgets. The host first calls one of the setHelpUIWidgetsFor...
 * methods to hand over the activity, that tab's widgets and the last step index, and then calls
 * showHelpTooltip with the matching screen constant. showHelpTooltip stores the screen in the
 * static currentScreen. Every navigation path wired in onCreateView (the arrow images, taps on the
 * left and right halves, and horizontal flings) changes currentCount and then replays
 * showHelpTooltip(currentScreen). The close button undoes the dimming for the current screen,
 * re-enables the host's tabs and removes the fragment.
 */
package us.mitavik.android.ui.screens.help;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sharewire.Nycdot.R;

import us.mitavik.android.ui.controls.TwoButtonToggleBar;
import us.mitavik.android.ui.dialogs.PointerPopupWindow;
import us.mitavik.android.ui.screens.base.BaseTabContainer;
import us.mitavik.android.ui.screens.tabs.ZoneMapTab;

/**
 * This class manages Quick tutorial and tool tip views.
 */
public class HelpTutorialFragment extends Fragment {

	private RelativeLayout parkingTabMainLayout;
	private ListView scanListView;
	private Button scanButton;
	private EditText zoneNumber;
	private Button parkingTabHelpButton;
	private TwoButtonToggleBar favoriteAndRecentlyusedTabs;
	private Drawable zoneNumberBackground;
	/**
	 * Index of the last tutorial step, not a step count. It is 3, 4 or 5 depending on which setter
	 * ran, so the label shows totalWidgetCount + 1 as the total.
	 */
	private int totalWidgetCount = 0;
	/**
	 * Zero-based index of the step on screen. It selects the case in showHelpTooltip and is shared
	 * by every navigation handler.
	 */
	private int currentCount = 0;
	/**
	 * Popup for the current step. It is replaced on each step and dismissed before a new one
	 * opens, on close and in onDestroy.
	 */
	private PointerPopupWindow tooltipWindow = null;
	/**
	 * One-shot flag that create reads and clears. Only zone map step 2 sets it, so only the popup
	 * built right after it gets the larger last constructor argument.
	 */
	private boolean moreYOffsetForMapKeyTooltip = false;
	private Drawable hilightedBg = null;
	/**
	 * Host activity supplied by a setter. The close handler casts it to BaseTabContainer, and
	 * showHelpTooltip draws nothing while it is null.
	 */
	private Activity activity;
	/**
	 * Screen keys are compared by reference with ==, so callers must pass these very fields rather
	 * than equal strings built elsewhere.
	 */
	public static String PARKING_TAB = "PARKING_TAB";
	public static String ZONEMAP_TAB = "ZONEMAP_TAB";
	public static String FINDMYCAR_TAB = "FINDMYCAR_TAB";
	/**
	 * Static, so its value is shared by all instances of this fragment. showHelpTooltip overwrites
	 * it and every navigation handler replays it.
	 */
	public static String currentScreen = "";
	private RelativeLayout zoneMapTabTransparentLayout;
	private RelativeLayout zoneMapKey;
	private RelativeLayout zoneMapLocationArrow;
	private RelativeLayout zoneMapSearch;
	private TextView quickTutorialCount;
	private RelativeLayout quickTutorialLayout = null;
	private Button zoneMapHelpButton;
	private RelativeLayout zoneMapTabMapTypeLayout;
	private RelativeLayout quickTutorialLeftLayout = null;
	private RelativeLayout quickTutorialRightLayout = null;

	private RelativeLayout findMyCarTabTransparentLayout;

	private RelativeLayout findMyCarCamera;

	private RelativeLayout findMyCarIcon;

	private RelativeLayout findMyCarLocationArrow;

	private RelativeLayout findMyCarNote;

	private Button findMyCarHelpButton;

	private ImageView findMyCarMarkerView;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstance) {
		// The widgets the handlers below act on come from a setter, not from this inflated layout,
		// so a setter must run before any handler fires.
		View view = inflater.inflate(R.layout.help_fragment_screen, container,
				false);

		final ImageView prevButton = (ImageView) view
				.findViewById(R.id.help_tutorial_previous_button);
		final ImageView nextButton = (ImageView) view
				.findViewById(R.id.help_tutorial_next_button);
		ImageView closeButton = (ImageView) view
				.findViewById(R.id.help_tutorial_close_button);

		quickTutorialCount = (TextView) view
				.findViewById(R.id.quick_tutorial_count);

		quickTutorialLayout = (RelativeLayout) view
				.findViewById(R.id.quick_tutorial_relativelayout);
		quickTutorialLeftLayout = (RelativeLayout) view
				.findViewById(R.id.quick_tutorial_left_layout);
		quickTutorialRightLayout = (RelativeLayout) view
				.findViewById(R.id.quick_tutorial_right_layout);
		// Tapping the left half steps back. The guard stops at step 0, and reaching 0 hides the
		// previous arrow and shows the next arrow again.
		quickTutorialLeftLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				if (currentCount > 0) {
					currentCount--;
					if (currentCount <= 0) {
						prevButton.setVisibility(View.INVISIBLE);
					}
					if (currentCount <= totalWidgetCount) {
						nextButton.setVisibility(View.VISIBLE);
					}
					showHelpTooltip(currentScreen);
				}

			}
		});
		// Tapping the right half steps forward. At the last step the increment is undone and the
		// method returns without redrawing. For example, with totalWidgetCount 3 and currentCount
		// 3, the count goes to 4 and back to 3, and only the arrow visibility changes.
		quickTutorialRightLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				if (currentCount <= totalWidgetCount) {
					currentCount++;
					if (currentCount > 0) {
						prevButton.setVisibility(View.VISIBLE);
					}

					if (currentCount >= totalWidgetCount) {
						nextButton.setVisibility(View.INVISIBLE);
					}
					if (currentCount > totalWidgetCount) {
						currentCount--;
						return;
					} else if (currentCount <= totalWidgetCount) {
						showHelpTooltip(currentScreen);
					}

				}

			}
		});
		// Turns horizontal flings on either half into the same step changes as the taps.
		final GestureDetector gesture =
		        new GestureDetector(getActivity(),
		        new GestureDetector.SimpleOnGestureListener() {

		            @Override
		            public boolean onFling(MotionEvent e1, MotionEvent e2,
		                    float velocityX, float velocityY) {
		                try {

		                	// A fling counts only if the finger travelled more than 120 px along x
		                	// and moved faster than 200 px per second along x. Both limits must
		                	// hold, and the sign of the distance picks the direction.
		                	if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
		                        //right to left swipe
		                		if (currentCount <= totalWidgetCount) {
		        					currentCount++;
		        					if (currentCount > 0) {
		        						prevButton.setVisibility(View.VISIBLE);
		        					}

		        					if (currentCount >= totalWidgetCount) {
		        						nextButton.setVisibility(View.INVISIBLE);
		        					}
		        					// Past the last step the increment is rolled back and false is
		        					// returned, so the fling is reported as not consumed.
		        					if (currentCount > totalWidgetCount) {
		        						currentCount--;
		        						return false;
		        					} else if (currentCount <= totalWidgetCount) {
		        						showHelpTooltip(currentScreen);
		        					}

		        				}
		                		return true;
		                    } else
								if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
		                        //left to right swipe
		                    	if(currentCount > 0){
		                    		currentCount--;
									if (currentCount <= 0) {
										prevButton.setVisibility(View.INVISIBLE);
									}
									if (currentCount <= totalWidgetCount) {
										nextButton.setVisibility(View.VISIBLE);
									}
									showHelpTooltip(currentScreen);
		                    	}
		                    	return true;
		                    }
		                } catch (Exception e) {
		                }
		                // Any exception while reading the events is caught and ignored, and the
		                // fling then falls through to the superclass result.
		                return super.onFling(e1, e2, velocityX, velocityY);
		            }
		        });
		// Both halves pass their raw touches to the detector, which is how flings are seen
		// alongside the click listeners.
		quickTutorialLeftLayout.setOnTouchListener(new OnTouchListener() {
		 public boolean onTouch(View v, MotionEvent event) {
		 return gesture.onTouchEvent(event);
		 }
		});
		quickTutorialRightLayout.setOnTouchListener(new OnTouchListener() {
		 public boolean onTouch(View v, MotionEvent event) {
		 return gesture.onTouchEvent(event);
		 }
		});
		// Decrements with no lower bound. Only the arrow being hidden at step 0 keeps the count
		// from going negative, because an invisible view takes no clicks.
		prevButton.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				currentCount--;
				if (currentCount <= 0) {
					prevButton.setVisibility(View.INVISIBLE);
				}
				if(currentCount <= totalWidgetCount){
				nextButton.setVisibility(View.VISIBLE);
				}
				showHelpTooltip(currentScreen);

			}
		});

		// Increments with no upper bound. The arrow is hidden once the count reaches
		// totalWidgetCount, which stops further clicks at the last step.
		nextButton.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				currentCount++;
				if (currentCount > 0) {
					prevButton.setVisibility(View.VISIBLE);
				}

				if (currentCount >= totalWidgetCount) {
					nextButton.setVisibility(View.INVISIBLE);
				}
				showHelpTooltip(currentScreen);

			}
		});

		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The popup is closed first, so it does not stay on screen after the fragment is
				// removed.
				if (tooltipWindow != null && tooltipWindow.isTooltipShown()) {
					tooltipWindow.dismissTooltip();
				}

				if (currentScreen == PARKING_TAB) {
					// Puts back the background that the parking setter captured before the
					// tutorial started.
					zoneNumber.setBackgroundDrawable(zoneNumberBackground);
					scanButton.setAlpha(1f);
					favoriteAndRecentlyusedTabs.setAlpha(1f);
					favoriteAndRecentlyusedTabs.setAlpha(1f);
					parkingTabHelpButton.setAlpha(1f);
					// Clears the semi-transparent tint that showHelpTooltip put on every child and
					// on the layout itself.
					for (int i = 0; i < parkingTabMainLayout.getChildCount(); i++) {
						View v = parkingTabMainLayout.getChildAt(i);
						v.setBackgroundColor(Color.TRANSPARENT);
					}
					parkingTabMainLayout.setBackgroundColor(Color.TRANSPARENT);
					// Restores the list that the parking setter dimmed as soon as it ran.
					scanListView.setAlpha(1f);
				}

				if (currentScreen == ZONEMAP_TAB) {
					zoneMapTabTransparentLayout.setVisibility(View.GONE);
					zoneMapSearch.setAlpha(1f);
					zoneMapKey.setAlpha(1f);
					zoneMapLocationArrow.setAlpha(1f);
					zoneMapHelpButton.setAlpha(1f);
					// Called with false here, as in zone map steps 1 and 3, so the true set in
					// step 2 never outlasts the tutorial.
					ZoneMapTab.settingButton(false);

				}
				
				if(currentScreen == FINDMYCAR_TAB){
					findMyCarTabTransparentLayout.setVisibility(View.GONE);
					findMyCarMarkerView.setVisibility(View.GONE);
					findMyCarIcon.setAlpha(1f);
					findMyCarLocationArrow.setAlpha(1f);
					findMyCarCamera.setAlpha(1f);
					findMyCarNote.setAlpha(1f);
					findMyCarHelpButton.setAlpha(1f);
				}
				((BaseTabContainer) activity).enableTabs(true);
				// The fragment removes itself. The static currentScreen keeps its value after
				// removal.
				getFragmentManager().beginTransaction().remove(HelpTutorialFragment.this).commit();
			}
		});

		return view;

	}

	@Override
	public void onResume() {
		super.onResume();
		// Focus is taken in touch mode so the key listener below receives key events.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener( new OnKeyListener()
	    {
	        @Override
	        public boolean onKey( View v, int keyCode, KeyEvent event )
	        {
	            // The back key is consumed, so it does nothing while this view has focus and the
	            // tutorial stays open.
	            if( keyCode == KeyEvent.KEYCODE_BACK )
	            {
	            	
	                    return true;
	            }
	            return false;
	        }
		
	    } );
		// The label shows the one-based position over the total. For example, step 0 of the
		// parking tab (last index 3) reads 1/4.
		quickTutorialCount.setText((currentCount + 1) + "/"
				+ (totalWidgetCount + 1));

		
		// Parking tab only: pins the tutorial controls to the bottom with a 600 px bottom margin.
		// The zone map steps set their own placement in showHelpTooltip.
		if (currentScreen == PARKING_TAB) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.setMargins(0, 0, 0, 600);
			quickTutorialLayout.setLayoutParams(lp);
		}

		
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Dismisses a popup that is still open, so it does not outlive the fragment.
		if (tooltipWindow != null && tooltipWindow.isTooltipShown()) {
			tooltipWindow.dismissTooltip();
		}
		
	}

	/**
	 * Stores the parking tab widgets and the activity, and saves the zone field background so the
	 * close handler can restore it. It sets the last index to 3, giving four steps (0 to 3). The
	 * scan list is dimmed right away rather than per step and is restored only on close.
	 */
	public void setHelpUIWidgetsForParkingTab(Activity activity,
			RelativeLayout parkingTabMainLayout, EditText zoneNumber,
			Button scanButton, Button parkingTabHelpButton,
			TwoButtonToggleBar favoriteAndRecentlyusedTabs, ListView scanListView) {

		this.activity = activity;
		this.scanListView = scanListView;
		this.parkingTabMainLayout = parkingTabMainLayout;
		this.zoneNumber = zoneNumber;
		this.scanButton = scanButton;
		this.parkingTabHelpButton = parkingTabHelpButton;
		this.favoriteAndRecentlyusedTabs = favoriteAndRecentlyusedTabs;
		this.scanListView = scanListView;
		zoneNumberBackground = zoneNumber.getBackground();
		this.totalWidgetCount = 3;
		scanListView.setAlpha(0.1f);

	}

	/**
	 * Method to get UI elements from ZoneMapTab Accepts activity and necessary
	 * layout item from ZoneMap layout
	 */
	public void setHelpUIWidgetsForZoneMapTab(Activity activity,
			RelativeLayout zoneMapTabTransparentLayout,
			RelativeLayout zoneMapLocationArrow, RelativeLayout zoneMapKey,
			RelativeLayout zoneMapSearch,Button zoneMapHelpButton, RelativeLayout zoneMapTabMapTypeLayout) {
		this.activity = activity;
		this.zoneMapTabTransparentLayout = zoneMapTabTransparentLayout;
		this.zoneMapLocationArrow = zoneMapLocationArrow;
		this.zoneMapKey = zoneMapKey;
		this.zoneMapSearch = zoneMapSearch;
		this.zoneMapHelpButton = zoneMapHelpButton;
		this.zoneMapTabMapTypeLayout = zoneMapTabMapTypeLayout;
		// A last index of 4 gives five steps (0 to 4). zoneMapTabMapTypeLayout is used only as the
		// anchor for step 2.
		this.totalWidgetCount = 4;
		
	}
    
	
	/**
	 * Stores the find-my-car widgets. Its last index of 5 gives six steps (0 to 5), and the first
	 * step is anchored to the marker view.
	 */
	public void setHelpUIWidgetsForFindmyCarTab(Activity activity, RelativeLayout findMyCarTabTransparentLayout,
			RelativeLayout findMyCarIcon,
			RelativeLayout findMyCarLocationArrow, RelativeLayout findMyCarCamera, RelativeLayout findMyCarNote, Button findMyCarHelpButton
			, ImageView findMyCarMarkerView){
		this.activity = activity;
		this.findMyCarTabTransparentLayout = findMyCarTabTransparentLayout;
		this.findMyCarIcon = findMyCarIcon;
		this.findMyCarLocationArrow = findMyCarLocationArrow;
		this.findMyCarCamera = findMyCarCamera;
		this.findMyCarNote = findMyCarNote;
		this.findMyCarHelpButton = findMyCarHelpButton;
		this.findMyCarMarkerView = findMyCarMarkerView;
		this.totalWidgetCount = 5;
		
	}
	

	/**
	 * Builds a popup sized to the display width, with the pointer arrow drawn down or up. It
	 * stores the popup in tooltipWindow and returns it, so the caller and the dismiss checks see
	 * the same object.
	 */
	private PointerPopupWindow create(boolean showPointerDown) {

		int width = 0;
		// The default display width in pixels is passed to the popup. The getWidth branch covers
		// API 12 and below.
		if (Build.VERSION.SDK_INT > 12) {
			Point size = new Point();
			activity.getWindowManager().getDefaultDisplay().getSize(size);
			width = size.x;

		}else{
			
			@SuppressWarnings("deprecation")
			Display display = activity.getWindowManager().getDefaultDisplay();
			width = display.getWidth();
			}
		// The flag is cleared here, so only the popup built right after zone map step 2 gets 100
		// instead of 50.
		if (moreYOffsetForMapKeyTooltip) {
			moreYOffsetForMapKeyTooltip = false;
			tooltipWindow = new PointerPopupWindow(activity, width,
					showPointerDown,100);
		} else {
			tooltipWindow = new PointerPopupWindow(activity, width,
					showPointerDown,50);
		}

		tooltipWindow.setAlignMode(PointerPopupWindow.AlignMode.AUTO_OFFSET);
		// The arrow image follows the showPointerDown direction that was also passed to the
		// constructor.
		if (showPointerDown) {
			tooltipWindow.setPointerImageRes(R.drawable.downarrow);
		} else {
			tooltipWindow.setPointerImageRes(R.drawable.uparrow);
		}
		return tooltipWindow;
	}

	/**
	 * Show tooltip
	 */
	public void showHelpTooltip(String callingScreen) {
		// Saved in the static field so every navigation handler can redraw the same screen without
		// knowing which one it is.
		currentScreen = callingScreen;

		// Only one popup is open at a time. The old one is closed before the new step builds its
		// own.
		if (tooltipWindow != null && tooltipWindow.isTooltipShown()) {
			tooltipWindow.dismissTooltip();
		}

		// If no setter has run, nothing is drawn at all, not even the count label.
		if (activity != null) {
			if (currentScreen == PARKING_TAB) {
				// Tints every direct child and the layout itself on each step. The close handler
				// resets them to transparent.
				for (int i = 0; i < parkingTabMainLayout.getChildCount(); i++) {
					View v = parkingTabMainLayout.getChildAt(i);
					v.setBackgroundColor(activity.getResources().getColor(
							R.color.mitavik_help_semi_transparent_bg_color));
				}
				parkingTabMainLayout.setBackgroundColor(activity.getResources()
						.getColor(
								R.color.mitavik_help_semi_transparent_bg_color));
				// Each case anchors the popup on one widget and sets that widget to full alpha
				// with the others at 0.1. A count with no matching case shows no popup, but the
				// label below is still updated.
				switch (currentCount) {
				case 0:
					tooltipWindow = create(false);
					tooltipWindow.setToolTipText(activity.getResources()
							.getString(R.string.help_parking_tab_zone_text));
					tooltipWindow.setAlignMode(PointerPopupWindow.AlignMode.AUTO_OFFSET);
					tooltipWindow.showAsPointer(zoneNumber);
					favoriteAndRecentlyusedTabs.setAlpha(0.1f);
					parkingTabHelpButton.setAlpha(0.1f);
					scanButton.setAlpha(0.1f);
					break;

				case 1:
					tooltipWindow = create(false);
					tooltipWindow.setToolTipText(activity.getResources()
							.getString(R.string.help_parking_tab_scan_button));
					tooltipWindow.showAsPointer(scanButton);
					zoneNumber.setBackgroundDrawable(zoneNumberBackground);
					favoriteAndRecentlyusedTabs.setAlpha(0.1f);
					parkingTabHelpButton.setAlpha(0.1f);
					scanButton.setAlpha(1f);
					break;

				case 2:
					tooltipWindow = create(true);
					tooltipWindow
							.setToolTipText(activity
									.getResources()
									.getString(
											R.string.help_parking_tab_favorite_and_recently_used));
					tooltipWindow.showAsPointer(favoriteAndRecentlyusedTabs);
					favoriteAndRecentlyusedTabs.setAlpha(1f);
					zoneNumber.setBackgroundDrawable(zoneNumberBackground);
					zoneNumber.setAlpha(1f);
					scanButton.setAlpha(0.1f);
					parkingTabHelpButton.setAlpha(0.1f);
					break;

				case 3:
					tooltipWindow = create(true);
					tooltipWindow.setToolTipText(activity.getResources()
							.getString(R.string.help_button_tooltip_text));
					tooltipWindow.showAsPointer(parkingTabHelpButton);
					zoneNumber.setBackgroundDrawable(zoneNumberBackground);
					parkingTabHelpButton.setAlpha(1f);
					scanButton.setAlpha(0.1f);
					favoriteAndRecentlyusedTabs.setAlpha(0.1f);
					break;
				}

			} else if (currentScreen == ZONEMAP_TAB) {
				// The zone map overlay is made visible on every step and is hidden only by the
				// close handler.
				zoneMapTabTransparentLayout.setVisibility(View.VISIBLE);
				switch (currentCount) {
				case 0:
					tooltipWindow = create(false);
					tooltipWindow
							.setToolTipText(activity
									.getResources()
									.getString(
											R.string.help_zone_map_tab_search_imageview));
					tooltipWindow.showAsPointer(zoneMapSearch);
					zoneMapSearch.setAlpha(1f);
					zoneMapKey.setAlpha(0.1f);
					zoneMapLocationArrow.setAlpha(0.1f);
					zoneMapHelpButton.setAlpha(0.1f);
					break;

				case 1:
					// settingButton is called with false in steps 1 and 3 and with true in step 2,
					// so moving out of step 2 in either direction reverts it.
					ZoneMapTab.settingButton(false);
					tooltipWindow = create(true);
					tooltipWindow
							.setToolTipText(activity
									.getResources()
									.getString(
											R.string.help_zone_map_tab_navigation_imageView));
					tooltipWindow.showAsPointer(zoneMapLocationArrow);
					zoneMapSearch.setAlpha(0.1f);
					zoneMapKey.setAlpha(0.1f);
					zoneMapLocationArrow.setAlpha(1f);
					zoneMapHelpButton.setAlpha(0.1f);
					// Centres the tutorial controls for this step, replacing any earlier
					// placement, such as the bottom pinning from onResume.
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.CENTER_IN_PARENT);
					quickTutorialLayout.setLayoutParams(lp);
					break;

				case 2:
					// Set before create so this step's popup gets the larger offset argument.
					// create clears it again.
					moreYOffsetForMapKeyTooltip = true;
					ZoneMapTab.settingButton(true);
					tooltipWindow = create(true);
					tooltipWindow
							.setToolTipText(activity
									.getResources()
									.getString(
											R.string.help_zone_map_tab_location_imageview));
					// The popup points at the map-type layout, while the key view is the one
					// raised to full alpha.
					tooltipWindow.showAsPointer(zoneMapTabMapTypeLayout);
					zoneMapKey.setAlpha(1f);
					zoneMapSearch.setAlpha(0.1f);
					zoneMapLocationArrow.setAlpha(0.1f);
					zoneMapHelpButton.setAlpha(0.1f);
					RelativeLayout.LayoutParams mapTypeLayout = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					// For this step the controls move to the top with a 560 px top margin.
					mapTypeLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					mapTypeLayout.setMargins(0, 560, 0, 0);
					quickTutorialLayout.setLayoutParams(mapTypeLayout);
					break;

				case 3:
					ZoneMapTab.settingButton(false);
					tooltipWindow = create(true);
					tooltipWindow
							.setToolTipText(activity
									.getResources()
									.getString(
											R.string.help_zone_map_tab_zone_key_imageview));
					tooltipWindow.showAsPointer(zoneMapKey);
					zoneMapKey.setAlpha(1f);
					zoneMapSearch.setAlpha(0.1f);
					zoneMapLocationArrow.setAlpha(0.1f);
					zoneMapHelpButton.setAlpha(0.1f);
					RelativeLayout.LayoutParams quickTutorialLayout1 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					quickTutorialLayout1.addRule(RelativeLayout.CENTER_IN_PARENT);
					quickTutorialLayout.setLayoutParams(quickTutorialLayout1);
					break;

				case 4:
					tooltipWindow = create(false);
					tooltipWindow.setToolTipText(activity.getResources()
							.getString(R.string.help_button_tooltip_text));
					tooltipWindow.showAsPointer(zoneMapHelpButton);
					zoneMapSearch.setAlpha(0.1f);
					zoneMapLocationArrow.setAlpha(0.1f);
					zoneMapKey.setAlpha(0.1f);
					zoneMapHelpButton.setAlpha(1f);
					break;
				}

			} else if(currentScreen == FINDMYCAR_TAB){
				// The overlay and marker are made visible on every step. Steps 1 to 5 then set the
				// marker to INVISIBLE, which keeps its space, so only step 0 shows it.
				findMyCarTabTransparentLayout.setVisibility(View.VISIBLE);
				findMyCarMarkerView.setVisibility(View.VISIBLE);
				switch (currentCount) {
				case 0:
					findMyCarMarkerView.setVisibility(View.VISIBLE);
					try {
						// Blocks the calling thread for 100 ms before the popup is built. An
						// interrupt is only printed.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					tooltipWindow = create(false);
					tooltipWindow.setToolTipText(activity.getResources().getString(R.string.help_find_my_car_map));
					tooltipWindow.showAsPointer(findMyCarMarkerView);
					findMyCarIcon.setAlpha(0.1f);
					findMyCarLocationArrow.setAlpha(0.1f);
					findMyCarCamera.setAlpha(0.1f);
					findMyCarNote.setAlpha(0.1f);
					findMyCarHelpButton.setAlpha(0.1f);
					break;

				case 1:
					tooltipWindow = create(true);
					tooltipWindow
							.setToolTipText(activity
									.getResources()
									.getString(
											R.string.help_find_my_car));
					tooltipWindow.showAsPointer(findMyCarIcon);
					findMyCarIcon.setAlpha(1f);
					findMyCarLocationArrow.setAlpha(0.1f);
					findMyCarCamera.setAlpha(0.1f);
					findMyCarNote.setAlpha(0.1f);
					findMyCarHelpButton.setAlpha(0.1f);
					findMyCarMarkerView.setVisibility(View.INVISIBLE);
					break;

				case 2:
					tooltipWindow = create(true);
					tooltipWindow
							.setToolTipText(activity
									.getResources()
									.getString(
											R.string.help_find_my_car_navigation_arrow));
					tooltipWindow.showAsPointer(findMyCarLocationArrow);
					findMyCarIcon.setAlpha(0.1f);
					findMyCarLocationArrow.setAlpha(1f);
					findMyCarCamera.setAlpha(0.1f);
					findMyCarNote.setAlpha(0.1f);
					findMyCarHelpButton.setAlpha(0.1f);
					findMyCarMarkerView.setVisibility(View.INVISIBLE);
					break;

				case 3:
					tooltipWindow = create(true);
					tooltipWindow
							.setToolTipText(activity
									.getResources()
									.getString(
											R.string.help_find_my_car_camera));
					tooltipWindow.showAsPointer(findMyCarCamera);
					findMyCarIcon.setAlpha(0.1f);
					findMyCarLocationArrow.setAlpha(0.1f);
					findMyCarCamera.setAlpha(1f);
					findMyCarNote.setAlpha(0.1f);
					findMyCarHelpButton.setAlpha(0.1f);
					findMyCarMarkerView.setVisibility(View.INVISIBLE);
					break;

				case 4:
					tooltipWindow = create(true);
					tooltipWindow
							.setToolTipText(activity
									.getResources()
									.getString(
											R.string.help_find_my_car_note));
					tooltipWindow.showAsPointer(findMyCarNote);
					findMyCarIcon.setAlpha(0.1f);
					findMyCarLocationArrow.setAlpha(0.1f);
					findMyCarCamera.setAlpha(0.1f);
					findMyCarNote.setAlpha(1f);
					findMyCarHelpButton.setAlpha(0.1f);
					findMyCarMarkerView.setVisibility(View.INVISIBLE);
					break;
					
				case 5:
					tooltipWindow = create(false);
					tooltipWindow.setToolTipText(activity.getResources()
							.getString(R.string.help_button_tooltip_text));
					tooltipWindow.showAsPointer(findMyCarHelpButton);
					findMyCarIcon.setAlpha(0.1f);
					findMyCarLocationArrow.setAlpha(0.1f);
					findMyCarCamera.setAlpha(0.1f);
					findMyCarNote.setAlpha(0.1f);
					findMyCarHelpButton.setAlpha(1f);
					findMyCarMarkerView.setVisibility(View.INVISIBLE);
					break;
				}

				
			}

			// The label is assigned only in onCreateView, so a call made before the view exists
			// skips it. onResume sets the label later.
			if (quickTutorialCount != null) {
				quickTutorialCount.setText((currentCount + 1) + "/"+ (totalWidgetCount + 1));
			}

		}
		
	}

}
