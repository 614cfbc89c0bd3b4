/*
 * Builds one RelativeLayout page per IntroTutorialScreen in the constructor and keeps them in a
 * list, so the pager reuses the same page objects instead of creating new ones. Each page gets the
 * screen's background. When showText is set, it also gets a vertical, horizontally centred block
 * of header and body text pinned to the bottom. getPageAt hands out a built page before the pager
 * has attached it. instantiateItem attaches a stored page to the pager and destroyItem detaches
 * it, so a page can come and go as the user swipes.
 */
package us.mitavik.android.ui.controls.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the intro tutorial: a background with an optional header and body text. The pages are
 * built up front so the intro can place its logo on page 0 before the pager lays them out.
 */
public class IntroTutorialScreenPagerAdapter extends PagerAdapter {

	public static class IntroTutorialScreen {
		public int backgroundId;
		public String headerText;
		public String bodyText;
		public boolean showText;
	}

	/**
	 * Indexed by pager position; filled once in the constructor and not changed afterwards.
	 */
	private final List<RelativeLayout> pages = new ArrayList<RelativeLayout>();

	public IntroTutorialScreenPagerAdapter(Context context, List<IntroTutorialScreen> screens, ViewPager pager) {
		for (IntroTutorialScreen s : screens) {
			RelativeLayout page = new RelativeLayout(context);
			page.setBackgroundResource(s.backgroundId);
			if (s.showText) {
				LinearLayout texts = new LinearLayout(context);
				texts.setOrientation(LinearLayout.VERTICAL);
				texts.setGravity(Gravity.CENTER_HORIZONTAL);
				TextView header = new TextView(context);
				header.setText(s.headerText);
				header.setTextSize(22);
				TextView body = new TextView(context);
				body.setText(s.bodyText);
				texts.addView(header);
				texts.addView(body);
				// Full width and its own height, pinned to the bottom of the page.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				page.addView(texts, lp);
			}
			pages.add(page);
		}
	}

	public RelativeLayout getPageAt(int index) {
		return pages.get(index);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		// A page that is already attached is not added again, since adding a view that still has a
		// parent throws IllegalStateException.
		if (page.getParent() == null) container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are their own keys, because instantiateItem returns the view itself.
		return view == object;
	}
}
