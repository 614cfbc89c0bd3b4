/*
 * Builds a three-row list from parallel icon and title resource arrays and shows it through
 * SingleColumnIconArrayAdapter under the header title. A tap on any row opens the payment method
 * settings screen. Being a BaseSettingsActivity, the screen receives the UserSession.
 */
package us.mitavik.android.ui.screens.general;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import net.sharewire.Nycdot.R;
import us.mitavik.android.ui.controls.adapters.SingleColumnIconArrayAdapter;
import us.mitavik.android.ui.screens.base.BaseSettingsActivity;
import us.mitavik.android.ui.screens.settings.PaymentMethodSettingsActivity;

/**
 * Explains the ways to pay (card, wallet, PayPal) and leads to the payment method settings.
 */
public class AddPaymentInstructionsActivity extends BaseSettingsActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderTitle(getString(R.string.add_payment_instructions_header_text));
		setContentView(R.layout.add_payment_instructions);

		ArrayList<SingleColumnIconArrayAdapter.SingleColumnIconArrayAdapterData> items = new ArrayList<SingleColumnIconArrayAdapter.SingleColumnIconArrayAdapterData>();
		// The icon and title arrays are read by the same index i, so they must stay the same
		// length and in the same order. The loop runs to icons.length, so an extra title is
		// ignored and a missing one throws ArrayIndexOutOfBoundsException.
		int[] icons = { R.drawable.icon_id_card_gray, R.drawable.icon_wallet, R.drawable.paypal };
		int[] titles = { R.string.add_payment_instructions_card_text, R.string.add_payment_instructions_wallet_text, R.string.add_payment_instructions_paypal_text };
		for (int i = 0; i < icons.length; i++) {
			SingleColumnIconArrayAdapter.SingleColumnIconArrayAdapterData item = new SingleColumnIconArrayAdapter.SingleColumnIconArrayAdapterData();
			item.iconResourceId = icons[i];
			item.title = getString(titles[i]);
			items.add(item);
		}
		ListView listView = (ListView) findViewById(R.id.add_payment_instructions_listview);
		listView.setAdapter(new SingleColumnIconArrayAdapter(this, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is ignored: the card, wallet and PayPal rows all open
				// PaymentMethodSettingsActivity.
				startActivity(new Intent(AddPaymentInstructionsActivity.this, PaymentMethodSettingsActivity.class));
			}
		});
	}
}
