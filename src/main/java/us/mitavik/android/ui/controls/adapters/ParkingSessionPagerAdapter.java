/*
 * Creates a new ActiveSessionsPage for a pager position on demand, gives it the current listener
 * and the session at that position, and stops its timer when the pager drops it. Because
 * getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every page, so changes to
 * the shared actions list show after a refresh.
 */
package us.mitavik.android.ui.controls.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import us.mitavik.android.ui.controls.ActiveSessionsPage;
import us.mitavik.api.rest.data.ParkingAction;

/**
 * One ActiveSessionsPage per active parking session; the pages report stop/extend to the listener.
 */
public class ParkingSessionPagerAdapter extends PagerAdapter {

	private final Context context;
	/**
	 * Held as given, not copied; its size is the page count.
	 */
	private final List<ParkingAction> actions;
	private ActiveSessionsPage.StopExtendListener listener = null;

	public ParkingSessionPagerAdapter(Context context, List<ParkingAction> actions) {
		this.context = context;
		this.actions = actions;
	}

	/**
	 * Only pages created after this call get the new listener; pages already built keep the old
	 * one until they are rebuilt.
	 */
	public void setStopExtendListener(ActiveSessionsPage.StopExtendListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return actions.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ActiveSessionsPage page = new ActiveSessionsPage(context);
		page.setStopExtendListener(listener);
		page.setParkingAction(actions.get(position));
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ActiveSessionsPage) object).stopTimer();
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
