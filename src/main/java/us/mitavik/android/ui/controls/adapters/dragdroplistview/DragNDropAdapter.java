/*
 * Backs a list view with PaymentMethodsEntry rows, each showing the entry's icon, title and
 * subtitle. The constructor hands init a one-element layout array, and init stores the inflater,
 * that array and the caller's list as the state that getCount, getItem and getView read. The list
 * is kept by reference, so the adapter's count and rows follow whatever the list holds when the
 * view asks for them.
 */
package us.mitavik.android.ui.controls.adapters.dragdroplistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sharewire.Nycdot.R;

import us.mitavik.android.ui.controls.adapters.dragdroplistview.DragSortListView.DropListener;
import us.mitavik.android.ui.screens.general.AddPaymentInstructionsActivity.PaymentMethodsEntry;

/**
 * Adapter for dragging list entries in our listview
 */
public final class DragNDropAdapter extends BaseAdapter implements DropListener 
{
    private LayoutInflater mInflater;
    private int[] mLayouts;
    private ArrayList<PaymentMethodsEntry> mContent;

    public DragNDropAdapter(Context context, ArrayList<PaymentMethodsEntry> content) 
    {
        // Only one row layout is passed, so every row is built from the same layout.
        init(context, new int[] {R.layout.add_payment_methods_listview_entry}, content);
    }
    
    // Holds the views of an entry in the listview
    static class ViewHolder
    {
    	TextView titleTextView;
    	TextView subtitleTextView;
    	ImageView iconImageView;
    }

    private void init(Context context, int[] itemLayouts,ArrayList<PaymentMethodsEntry> content) 
    {
        mInflater = LayoutInflater.from(context);
        mLayouts = itemLayouts;
        mContent = content;
    }

    @Override
    public int getCount() 
    {
        return mContent.size();
    }

    @Override
    public PaymentMethodsEntry getItem(int position) 
    {
        return mContent.get(position);
    }

    @Override
    public long getItemId(int position) 
    {
        // The position doubles as the id, so an entry's id changes whenever its index in the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        PaymentMethodsEntry entry = mContent.get(position);
        // convertView is ignored and a new row is inflated on every call; only mLayouts[0] is ever
        // used, so init must be given at least one layout.
        View v = mInflater.inflate(mLayouts[0], null);
        ViewHolder holder = new ViewHolder();
        holder.titleTextView = (TextView)v.findViewById(R.id.add_payment_method_instuctions_listview_entry_title_textview);
        holder.subtitleTextView = (TextView)v.findViewById(R.id.add_payment_method_instuctions_listview_entry_subtitle_textview);
        holder.iconImageView = (ImageView)v.findViewById(R.id.add_payment_method_instuctions_listview_entry_icon_imageview);
        holder.iconImageView.setImageResource(entry.iconResourceId);
        holder.titleTextView.setText(entry.title);
        holder.subtitleTextView.setText(entry.subtitle);
        return v;
    }

    public void onDrop(int from, int to) 
    {
        return;
    }
}
