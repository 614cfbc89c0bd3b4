/*
 * Activity that hosts BaseTab fragments behind a bar of tab buttons. Subclasses register tabs with
 * addTab, which stores a TabEntry and inflates its button. A click on an unselected button calls
 * switchTab, which replaces tabGuid, closes dialogs, pops the back stack and hides the keyboard.
 * It then instantiates the tab class and pushes the fragment under a tag equal to its back-stack
 * name. getCurrentTab uses that pairing to find the top fragment, which receives session updates,
 * the back key and activity results.
 */
package us.mitavik.android.ui.screens.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.UUID;

import net.sharewire.Nycdot.R;

import us.mitavik.android.logging.L;
import us.mitavik.android.ui.screens.help.HelpTutorialFragment;
import us.mitavik.android.ui.systems.session.core.Session;

public class BaseTabContainer extends BaseActivity {

	/*
	 * Instance state of the container; keeps the index of the selected tab.
	 */
	public static class BaseTabContainerInstanceState extends BaseActivity.InstanceState {
		/**
		 * Index into entries of the selected tab. It stays -1 until the first successful switch,
		 * and since no tab index equals -1, the first click on any tab switches.
		 */
		private int currentTab;

		public BaseTabContainerInstanceState() {
			currentTab = -1;
		}
	}

	/*
	 * Attributes and properties
	 */

	// Changed on every tab switch; used to keep track of who is making calls
	protected UUID tabGuid = UUID.randomUUID();

	/**
	 * BaseTab's apiCall wrappers capture this value and compare it again on each response.
	 */
	public UUID getTabGuid() {
		return tabGuid;
	}

	// States that are not saved into the instance state
	private ArrayList<TabEntry> entries = new ArrayList<TabEntry>();

	/**
	 * Assigned here so that the casts to BaseTabContainerInstanceState in this class always find
	 * an object.
	 */
	public BaseTabContainer() {
		super();
		this.instanceState = new BaseTabContainerInstanceState();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_container);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		redrawControls();
	}
	
	/*
	 * Adds a tab with the given icon and caption to the tab bar.
	 */
	protected void addTab(Class<? extends BaseTab> tabClass, int tabIcon, String tabName) {

		TabEntry newEntry = new TabEntry();
		newEntry.iconResource = tabIcon;
		newEntry.tabClass = tabClass;
		newEntry.caption = tabName;

		entries.add(newEntry);

		// Create and set icon
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup tabBarLayout = (ViewGroup) findViewById(R.id.tab_container_tab_bar_linearlayout);
		View tabLayout = inflater.inflate(R.layout.tab_control, tabBarLayout, false);
		tabBarLayout.addView(tabLayout);
		ImageView img = (ImageView) tabLayout.findViewById(R.id.tab_control_tab_icon_imageview);
		LinearLayout separator = (LinearLayout) tabLayout
				.findViewById(R.id.tab_control_separator_linearlayout);
		TextView cap = (TextView) tabLayout.findViewById(R.id.tab_control_tab_caption_textview);
		if (getTabCount() > 0) {
			separator.setVisibility(View.VISIBLE);
		} else {
			separator.setVisibility(View.GONE);
		}
		img.setImageResource(tabIcon);
		if (tabName != null) {
			cap.setText(tabName);
		}
		// Must be stored before setTabOnClickListener, which looks it up through getTabRootView.
		newEntry.rootView = tabLayout;
		// Position of this entry, for example 0 for the first addTab call. The listener compares
		// it with currentTab, so clicking the selected tab does nothing.
		final int tag = entries.size() - 1;

		// Enable switch on click
		setTabOnClickListener(tabClass, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (((BaseTabContainerInstanceState) instanceState).currentTab != tag) {
					switchTab(tag);
				}
			}
		});

	}

	protected View getTabView(int index) {
		return entries.get(index).rootView;
	}

	protected View getTabRootView(Class<? extends BaseTab> c) {
		int tab = indexOfTab(c);
		if (tab < 0) {
			return null;
		} else {
			return entries.get(tab).rootView;
		}
	}

	protected void setTabOnClickListener(Class<? extends BaseTab> c, View.OnClickListener listener) {
		LinearLayout tabArea = (LinearLayout) getTabRootView(c).findViewById(
				R.id.tab_control_tab_area_linearlayout);
		tabArea.setOnClickListener(listener);
	}

	public void launchFragment(BaseTab tab) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		// One random name serves as both the fragment tag and the back-stack name, which is how
		// getCurrentTab finds the fragment.
		String backStateName = UUID.randomUUID().toString();
		fragmentTransaction.replace(R.id.tab_container_tab_container_linearlayout, tab, backStateName);
		fragmentTransaction.addToBackStack(backStateName);
		fragmentTransaction.commit();
		// Runs the transaction at once so getCurrentTab sees the new fragment as soon as this
		// returns.
		fragmentManager.executePendingTransactions();
	}

	public int getTabCount() {
		return entries.size();
	}

	/**
	 * The new GUID is set first, so responses to calls made by the old tab are dropped. The index
	 * must be a valid position in entries.
	 */
	public void switchTab(int index) {
		tabGuid = UUID.randomUUID(); // Used to keep track of who is making
										// calls.
		// Get rid of the dialogs if they're displayed.
		closeAllDialogs();
		popFragments();
		// Hide the soft keyboard if a view has focus.
		View f = getCurrentFocus();
		if (f != null) {
			hiddenKeyboard(f);
		}
		// If creation fails, the GUID has already changed and the old fragment has been popped,
		// but currentTab keeps its previous value.
		BaseTab newTab = entries.get(index).newTab();
		if(newTab == null){
			L.warn("Failed to create a new tab Fragment.  Ignoring attempt to switch tab.");
		} else {
			// Set selected tab
			((BaseTabContainerInstanceState) instanceState).currentTab = index;

			// Show the new fragment
			launchFragment(newTab);

			// Indicate and redraw
			redrawControls();
		}
	}

	private void hiddenKeyboard(View f) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(f.getWindowToken(), 0);
	}

	private void redrawControls() {
		if (((BaseTabContainerInstanceState) instanceState).currentTab >= 0) {
			TabEntry currentEntry = entries.get(((BaseTabContainerInstanceState) instanceState).currentTab);
		}
		for (TabEntry entry : entries) {
		}
	}

	/**
	 * Moves a view into the container's root RelativeLayout, keeping its
	 * on-screen position and measured size, so that it can overlap the tabs.
	 * The view is removed from its current parent first.
	 * 
	 * @param view
	 *            The view to re-parent
	 */
	public void reparentToRoot(View view) {
		// Example: a view at screen (100, 300) inside a content area starting at (0, 75) gets
		// margins of (100, 225) from the content origin.
		RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.tab_container_root_relativelayout);
		ViewGroup contentArea = (ViewGroup) findViewById(android.R.id.content);

		int[] absoluteLocation = new int[2];

		view.getLocationOnScreen(absoluteLocation);
		int x = absoluteLocation[0];
		int y = absoluteLocation[1];

		contentArea.getLocationOnScreen(absoluteLocation);
		int xOffset = x - absoluteLocation[0];
		int yOffset = y - absoluteLocation[1];

		// Uses the measured size, so the view must have been measured before this call.
		int width = view.getMeasuredWidth();
		int height = view.getMeasuredHeight();

		unparent(view);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		params.setMargins(xOffset, yOffset, 0, 0);
		view.setLayoutParams(params);
		rootLayout.addView(view);
	}

	/**
	 * Removes the specified view from its parent, if it has one.
	 * 
	 * @param view
	 *            The view to unparent
	 */
	public void unparent(View view) {
		if (view.getParent() != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);
		}
	}

	/**
	 * Pops one back-stack entry, ignoring any exception, and then switchTab(int) pops the top
	 * entry again.
	 */
	protected void switchTab(Class<? extends BaseTab> newTab) {
		try {
			getSupportFragmentManager().popBackStack();
		} catch (Exception e) {
		}

		switchTab(indexOfTab(newTab));
	}

	/**
	 * Matches by class identity, so a subclass of a registered tab class does not match. The first
	 * matching entry wins.
	 */
	protected int indexOfTab(Class<? extends BaseTab> t) {
		int i = -1;
		for (TabEntry e : entries) {
			i++;
			if (e.tabClass == t) {
				return i;
			}
		}
		return i;
	}

	private void popFragments() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		int entryCount = fragmentManager.getBackStackEntryCount();
		int id;
		if (entryCount > 0) {
			id = fragmentManager.getBackStackEntryAt(entryCount - 1).getId();
			try {
				// Pops the top entry including itself. An IllegalStateException is swallowed so
				// that the tab switch continues.
				fragmentManager.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			} catch (IllegalStateException ise) {
			}
		}
	}

	/**
	 * Returns null while the back stack is empty, for example before the first switch. Fragments
	 * added without a back-stack entry, such as the tutorial, are never returned.
	 */
	protected BaseTab getCurrentTab() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		int entryCount = fragmentManager.getBackStackEntryCount();

		if (entryCount < 1) {
			return null;
		}

		String backStateName = fragmentManager.getBackStackEntryAt(entryCount - 1).getName();

		return (BaseTab) fragmentManager.findFragmentByTag(backStateName);
	}

	@Override
	protected void onUpdateSession(Session activeSession) {
		BaseTab currentTab = getCurrentTab();
		if (currentTab != null) {
			currentTab.onUpdateSession(activeSession);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When a tab is on the back stack, the back key is always consumed: either the tab handles
		// it or the app is killed. Default handling runs only when no tab is on the stack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BaseTab baseTab = getCurrentTab();
			if (baseTab != null) {
				if (baseTab.onBackButton()) {
					return true;
				} else {
					// The tab did not handle the back button, so kill the app.
					killApp();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BaseTab baseTab = getCurrentTab();
		if (baseTab != null) {
			baseTab.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void refreshActivity() {
		// Rebuilds the current tab by switching to its class again, so a tab must be on the back
		// stack.
		switchTab(getCurrentTab().getClass());
	}

	public void enableTabs(boolean tabs) {
		// A disabled tab area does not fire its click listener, so tab switching is blocked while
		// tabs is false.
		for (int tab = 0; tab < getTabCount(); tab++) {
			LinearLayout tabArea = (LinearLayout) getTabView(tab).findViewById(
					R.id.tab_control_tab_area_linearlayout);
			tabArea.setEnabled(tabs);
		}
	}

	/**
	 * Placed in help_fragment_place without a back-stack entry. Because commit is asynchronous,
	 * the returned fragment is not yet attached.
	 */
	public HelpTutorialFragment createQuickTutorialFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		HelpTutorialFragment fragment = new HelpTutorialFragment();

		fragmentTransaction.replace(R.id.help_fragment_place, fragment);
		fragmentTransaction.commit();

		return fragment;
	}

	/*
	 * Inner classes
	 */
	private static class TabEntry {
		public int iconResource;
		public Class<? extends BaseTab> tabClass;
		public String caption;
		public View rootView = null;

		/**
		 * Needs an accessible no-argument constructor. Failures are logged and return null, which
		 * switchTab treats as a refused switch.
		 */
		public BaseTab newTab() {
			try {
				return tabClass.newInstance();
			} catch (InstantiationException e) {
				L.err("Failed to instantiate a new tab", e);
			} catch (IllegalAccessException e) {
				L.err("Failed to instantiate a new tab", e);
			}
			return null;
		}
	}

}
