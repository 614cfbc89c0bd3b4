package us.mitavik.android.ui.controls.adapters.dragdroplistview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import java.util.ArrayList;

import net.sharewire.Nycdot.R;

import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.api.rest.data.WalletClosureReasons;

/**
 * The ArrayAdapter for the WalletClosureReasons list
 */
public class CancelWalletReasonsArrayAdapter extends ArrayAdapter<WalletClosureReasons>
{
	private ArrayList<WalletClosureReasons> walletClosureReasons = null;
	private OnClickListener   checkBoxOnClickListener;
	private BaseActivity activity = null;
	
	/**
	 * Constructs a CancelWalletReasonsArrayAdapter from a Activity, an array of WalletClosureReasons and an OnClickListner
	 * @param activity
	 * @param walletClosureReasons
	 * @param clickListener
	 */
	public CancelWalletReasonsArrayAdapter(BaseActivity activity, ArrayList<WalletClosureReasons> walletClosureReasons, OnClickListener clickListener) 
	{
		// The adapter keeps this same list reference as its own field, so getItem(position) and
		// walletClosureReasons.get(position) refer to the same element.
		super(activity, R.layout.cancel_wallet_reasons_row, walletClosureReasons);
		this.checkBoxOnClickListener = clickListener;
		this.walletClosureReasons = walletClosureReasons;
		this.activity = activity;
	}

	/**
	 * Gets the view for a Row
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return View 
	 */
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View rowView = convertView;
		ViewHolder viewHolder = null;

		// Null Check
		if (rowView == null) 
		{
			// Create the ViewHolder object for the first time
			viewHolder = new ViewHolder();
			//Inflate the rowView
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			// Passing the parent with attachToRoot false applies the row's layout params without
			// adding it; the ListView adds the row itself.
			rowView = inflater.inflate(R.layout.cancel_wallet_reasons_row, parent, false);

			// Get the checkBox 
			viewHolder.checkBox = (CheckBox) rowView.findViewById(R.id.reason_checkbox);
			// The holder travels with the row, so recycled rows skip findViewById.
			rowView.setTag(viewHolder);
		}
		else
		{
			// Get it from the tag...
			viewHolder = (ViewHolder)rowView.getTag();
		}

		// Set the text and make caps.
		viewHolder.checkBox.setText(walletClosureReasons.get(position).getWalletClosureReason().toUpperCase());
		
		// Set the tag to the WalletClosureReason object
		viewHolder.checkBox.setTag(walletClosureReasons.get(position));
		
		// The tag and checked state are set on every bind. A recycled row would otherwise keep the
		// previous position's reason and check mark. The reason text must be non-null for
		// toUpperCase.
		WalletClosureReasons wcr = getItem(position);
		boolean isChecked = wcr.isChecked;
		viewHolder.checkBox.setChecked(isChecked);
		
		return rowView;
	}
	
	/**
	 * Static so the holder keeps no reference to the adapter.
	 */
	private static class ViewHolder
	{
		CheckBox checkBox;
	}
}
