/*
 * Maps a list of orders to expandable groups and looks up each group's children in a map keyed by
 * order id. Every child lookup goes through items, which returns an empty list for an order with
 * no entry, so such an order shows as a group with no children. Group and child rows are inflated
 * from the platform's expandable list layouts and reused when the list passes a view back.
 */
package us.mitavik.android.ui.controls.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import us.mitavik.api.rest.data.PaymentHistory;
import us.mitavik.api.rest.data.PaymentItemDetails;

/**
 * Payment history: one group per order, its items (zone, times, cost) as children.
 */
public class PaymentHistoryExpandableListViewAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final List<PaymentHistory> orders;
	/**
	 * Keyed by order id. Both collections are held as given, not copied.
	 */
	private final HashMap<Integer, List<PaymentItemDetails>> itemsByOrder;

	public PaymentHistoryExpandableListViewAdapter(Context context, List<PaymentHistory> orders,
			HashMap<Integer, List<PaymentItemDetails>> itemsByOrder) {
		this.context = context;
		this.orders = orders;
		this.itemsByOrder = itemsByOrder;
	}

	private List<PaymentItemDetails> items(int group) {
		List<PaymentItemDetails> l = itemsByOrder.get(orders.get(group).getOrderId());
		// An empty list instead of null makes getChildrenCount read 0, so the list never asks such
		// a group for a child.
		return l != null ? l : java.util.Collections.<PaymentItemDetails>emptyList();
	}

	@Override public int getGroupCount() { return orders.size(); }
	@Override public int getChildrenCount(int group) { return items(group).size(); }
	@Override public Object getGroup(int group) { return orders.get(group); }
	@Override public Object getChild(int group, int child) { return items(group).get(child); }
	/**
	 * The group id is the order id, while a child id is only its index within the group.
	 * hasStableIds false tells the list not to rely on either across data changes.
	 */
	@Override public long getGroupId(int group) { return orders.get(group).getOrderId(); }
	@Override public long getChildId(int group, int child) { return child; }
	@Override public boolean hasStableIds() { return false; }
	@Override public boolean isChildSelectable(int group, int child) { return true; }

	private View row(View convertView, ViewGroup parent, int layout) {
		// A recycled view is reused without checking its layout; ExpandableListView hands group
		// views back to getGroupView and child views to getChildView.
		return convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
	}

	@Override
	public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
		View v = row(convertView, parent, android.R.layout.simple_expandable_list_item_1);
		((TextView) v.findViewById(android.R.id.text1)).setText("Order " + orders.get(group).getOrderId());
		return v;
	}

	@Override
	public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) {
		PaymentItemDetails d = items(group).get(child);
		View v = row(convertView, parent, android.R.layout.simple_expandable_list_item_2);
		((TextView) v.findViewById(android.R.id.text1)).setText(d.getZoneCode() + " " + d.getZoneDescription() + "  " + d.getCost());
		((TextView) v.findViewById(android.R.id.text2)).setText(d.getStartTime() + " - " + d.getStopTime());
		return v;
	}
}
