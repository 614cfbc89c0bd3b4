/*
 * Shows one finished parking session as a receipt and lets the user copy it as plain text.
 * onCreate binds the views and sends a screen-view hit to the analytics tracker. It then reads the
 * session from the intent extra under TAG_PARKINGACTION as JSON, and closes at once if that yields
 * nothing. fillDetails writes the zone, space, vehicle, discounts, times and prices into the
 * views, hiding rows that have no value, and updates two static currency fields. The static
 * copyToClipboard builds the same facts as labelled text lines, so any activity holding a
 * ParkingAction can call it directly.
 */
package us.mitavik.android.ui.screens.settings;

import android.app.Activity;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;

import net.sharewire.Nycdot.R;

import us.mitavik.android.logging.L;
import us.mitavik.android.tools.DateTools;
import us.mitavik.android.tools.UITools;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseSettingsActivity;
import us.mitavik.android.ui.screens.general.StartDurationActivity;
import us.mitavik.api.rest.data.ParkingAction;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

public class ParkingHistoryDetailsActivity extends BaseSettingsActivity {
	private Tracker mTracker;

	/**
	 * Intent extra key; its value must be the session serialized as a JSON string that
	 * JsonSerializer can read into a ParkingAction.
	 */
	public static final String TAG_PARKINGACTION = "TAG_PARKINGACTION";
	/**
	 * Static, so it outlives this activity; fillDetails overwrites it with the shown session's
	 * currency each time it runs.
	 */
	public static String startstopCurrency;

	/**
	 * Set only in onCreate from the intent; if it is still null there, the activity finishes
	 * before any view is filled.
	 */
	private ParkingAction action = null;

	private TextView typeTextView = null;
	private TextView zoneNumberTextView = null;
	private TextView locationTextView = null;
	private TextView spaceNumberTextView = null;
	private TextView vehicleTextView = null;

	private TextView startedTextView = null;
	private TextView endedTextView = null;
	private TextView durationTextView = null;

	private TextView parkingCostTextView = null;
	private TextView transactionFeeTextView = null;
	private TextView totalCostTextView = null;

	private TextView transactionFeeDiscountTextView = null;
	private TextView parkingDiscountTextView = null;
	private TextView discountListTextView = null;

	private Button copyToClipboardButton = null;

	private LinearLayout generalDetailsSectionLinearLayout = null;
	private LinearLayout timeSectionLinearLayout = null;
	private LinearLayout priceSectionLinearLayout = null;

	private LinearLayout discountSectionContainerLinearLayout = null;
	private LinearLayout parkingDiscountTextViewContainerLinearLayout = null;
	private LinearLayout transactionFeeDiscountTextViewContainerLinearLayout = null;

	private LinearLayout spaceNumberEntryLinearLayout = null;
	private LinearLayout vehicleEntryLinearLayout = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.parking_history_details);

		setHeaderTitle(getString(R.string.parking_history_details_header_text));
		setHeaderIcon(R.drawable.icon_receipt_white);

		// The tracker comes from the application object, so every screen shares it; one
		// screen-view hit is sent per creation of this activity.
		mTracker = ((BaseApplication) getApplication()).getDefaultTracker();
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		typeTextView = (TextView) findViewById(R.id.parking_history_details_parking_type_textview);
		zoneNumberTextView = (TextView) findViewById(R.id.parking_history_details_zone_number_textview);
		locationTextView = (TextView) findViewById(R.id.parking_history_details_location_textview);
		spaceNumberTextView = (TextView) findViewById(R.id.parking_history_details_space_number_textview);
		vehicleTextView = (TextView) findViewById(R.id.parking_history_details_vehicle_textview);

		startedTextView = (TextView) findViewById(R.id.parking_history_details_started_on_textview);
		endedTextView = (TextView) findViewById(R.id.parking_history_details_ended_on_textview);
		durationTextView = (TextView) findViewById(R.id.parking_history_details_duration_textview);

		parkingCostTextView = (TextView) findViewById(R.id.parking_history_details_parking_cost_textview);
		transactionFeeTextView = (TextView) findViewById(R.id.parking_history_details_transaction_fee_textview);
		totalCostTextView = (TextView) findViewById(R.id.parking_history_details_total_cost_textview);

		generalDetailsSectionLinearLayout = (LinearLayout) findViewById(R.id.parking_history_details_general_details_section_linearlayout);
		timeSectionLinearLayout = (LinearLayout) findViewById(R.id.parking_history_details_time_section_linearlayout);
		priceSectionLinearLayout = (LinearLayout) findViewById(R.id.parking_history_details_price_section_linearlayout);

		discountSectionContainerLinearLayout = (LinearLayout) findViewById(R.id.parking_history_details_discount_section_linearlayout);
		parkingDiscountTextViewContainerLinearLayout = (LinearLayout) findViewById(R.id.parking_history_details_parking_discount_container_linearlayout);
		transactionFeeDiscountTextViewContainerLinearLayout = (LinearLayout) findViewById(R.id.parking_history_details_transaction_fee_discount_container_linearlayout);

		transactionFeeDiscountTextView = (TextView) findViewById(R.id.parking_history_details_transaction_fee_discount_textview);
		parkingDiscountTextView = (TextView) findViewById(R.id.parking_history_details_parking_discount_textview);
		transactionFeeTextView = (TextView) findViewById(R.id.parking_history_details_transaction_fee_textview);

		discountListTextView = (TextView) findViewById(R.id.parking_history_details_promotions_textview);

		spaceNumberEntryLinearLayout = (LinearLayout) findViewById(R.id.parking_history_details_space_number_entry_linearlayout);
		vehicleEntryLinearLayout = (LinearLayout) findViewById(R.id.parking_history_details_vehicle_entry_textview);

		copyToClipboardButton = (Button) findViewById(R.id.parking_history_details_copy_button);
		// On tap this sends a click event and asks Google Analytics to dispatch locally queued
		// hits right away. It then sends another screen view and only after that builds and copies
		// the receipt text.
		copyToClipboardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("Button click")
						.setAction("Copy to clipboard button clicked").build());
				GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
				copyToClipboard();
			}
		});

		// Deserializes into a fresh ParkingAction; when the extra is absent, action keeps its null
		// default.
		if (getIntent().hasExtra(TAG_PARKINGACTION)) {
			action = Pancake.make(JsonSerializer.class).deserialize(getIntent().getStringExtra(TAG_PARKINGACTION),
					new ParkingAction());
		}

		// This early return is required because fillDetails and copyToClipboard dereference action
		// and its zone and price detail without null checks.
		if (action == null) {
			L.err("No parking action received by this Activity. Nothing to display!");
			finish();
			return;
		}

		fillDetails();
	}

	private void fillDetails() {
		// A null zone type counts as on-street; "OnStreet" is matched ignoring case, so "onstreet"
		// also matches. Any other value shows the garage label.
		String type = action.getZone().getType();
		if (type == null) {
			type = "OnStreet";
		}
		if (type.equalsIgnoreCase("OnStreet")) {
			typeTextView.setText(getString(R.string.parking_history_details_session_type_onstreet_text));
		} else {
			typeTextView.setText(getString(R.string.parking_history_details_session_type_garage_text));
		}
		zoneNumberTextView.setText(action.getZone().getSignageCode());
		locationTextView.setText(action.getZone().getLocationName());
		// A null or empty space number hides the whole space-number row, not just its text.
		if (action.getSpaceNumber() == null || action.getSpaceNumber().length() == 0) {
			hide(spaceNumberEntryLinearLayout);
		} else {
			spaceNumberTextView.setText(action.getSpaceNumber());
			show(spaceNumberEntryLinearLayout);
		}
		// Without a car the vehicle row is hidden. Otherwise the plate and state are upper-cased,
		// e.g. "abc123" and "ny" give "ABC123 - NY". A non-empty description wraps that, giving
		// "Blue sedan (ABC123 - NY)".
		if (action.getCar() == null) {
			hide(vehicleEntryLinearLayout);
		} else {
			String vehicle = "";

			vehicle += action.getCar().getVrn().toUpperCase() + " - " + action.getCar().getState().toUpperCase();

			if (action.getCar().getDescription() != null && action.getCar().getDescription().length() > 0) {
				vehicle = action.getCar().getDescription() + " (" + vehicle + ")";
			}

			vehicleTextView.setText(vehicle);
			show(vehicleEntryLinearLayout);
		}

		// The discount section appears only when at least one applied discount name exists. Names
		// are joined with ", ", so ["A", "B"] shows "A, B". Inside the section, each amount row is
		// shown only for an amount strictly above 0.0.
		if (action.getPriceDetail().getAppliedDiscounts() == null
				|| action.getPriceDetail().getAppliedDiscounts().size() <= 0) {
			hide(discountSectionContainerLinearLayout);
		} else {
			show(discountSectionContainerLinearLayout);
			String list = "";
			for (String item : action.getPriceDetail().getAppliedDiscounts()) {
				if (list.length() > 0) {
					list += ", ";
				}
				list += item;
			}

			discountListTextView.setText(list);

			if (action.getPriceDetail().getServiceFeeDiscount() > 0.0) {
				show(transactionFeeDiscountTextViewContainerLinearLayout);
				transactionFeeDiscountTextView.setText(UITools.formatCurrency(this, action.getPriceDetail()
						.getServiceFeeDiscount()));
			} else {
				hide(transactionFeeDiscountTextViewContainerLinearLayout);
			}

			if (action.getPriceDetail().getParkingDiscount() > 0.0) {
				show(parkingDiscountTextViewContainerLinearLayout);
				parkingDiscountTextView.setText(UITools
						.formatCurrency(this, action.getPriceDetail().getParkingDiscount()));
			} else {
				hide(parkingDiscountTextViewContainerLinearLayout);
			}
		}

		// Fill in started date details
		String startOnDateString = new SimpleDateFormat("MMM d, yyyy").format(action.getStartLocalDate());
		// SimpleDateFormat with no zone set uses the device's default locale and time zone. The
		// date part gives an abbreviated month, an unpadded day and a four-digit year; the time
		// part is 12-hour with seconds and an AM/PM marker.
		String startOnTimeString = new SimpleDateFormat("hh:mm:ss aa").format(action.getStartLocalDate());
		startedTextView
				.setText(startOnDateString + getString(R.string.parking_history_details_location_separator)
						+ startOnTimeString);

		// Fill in ended date details
		String endOnDateString = new SimpleDateFormat("MMM d, yyyy").format(action.getStopLocalDate());
		// The end time is formatted exactly like the start, so the two rows read alike.
		String endOnTimeString = new SimpleDateFormat("hh:mm:ss aa").format(action.getStopLocalDate());
		endedTextView.setText(endOnDateString + getString(R.string.parking_history_details_location_separator)
				+ endOnTimeString);

		// DateTools derives the duration text from the same start and stop local dates shown
		// above.
		durationTextView.setText(DateTools.formatDuration(this, action.getStartLocalDate(), action.getStopLocalDate()));

		// Both fields are static; this clears StartDurationActivity's currency and records this
		// session's currency before any price row below is formatted.
		StartDurationActivity.currency = null;
		startstopCurrency = action.getCurrency();

		// Parking cost, transaction fee and total are always shown, even when an amount is zero.
		parkingCostTextView.setText(UITools.formatCurrency(this, action.getPriceDetail().getParkingPrice()));

		transactionFeeTextView.setText(UITools.formatCurrency(this, action.getPriceDetail().getServiceFee()));

		totalCostTextView.setText(UITools.formatCurrency(this, action.getPriceDetail().getTotalPrice()));
	}

	/**
	 * Delegates to the static version with this activity and the session loaded in onCreate.
	 */
	private void copyToClipboard() {
		copyToClipboard(this, action);
	}

	/**
	 * Builds three sections: general info, time and price. Each is a header and a blank line, then
	 * lines of label, localized separator and value; the time and price sections start with an
	 * extra blank line. The text goes onto the clipboard through the legacy
	 * android.text.ClipboardManager, and a short toast confirms it.
	 */
	public static void copyToClipboard(Activity activity, ParkingAction action) {
		ClipboardManager clipboard = (android.text.ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);

		StringBuilder content = new StringBuilder();
		// Uses the platform's line separator so each label/value pair sits on its own line in
		// pasted text.
		final String lineSeparator = System.getProperty("line.separator");
		final String separator = activity.getString(R.string.parking_history_details_clipboard_label_separator);

		// Same on-street/garage rule as fillDetails, but the result replaces type with the
		// localized label text.
		String type = action.getZone().getType();
		if (type == null) {
			type = "OnStreet";
		}
		if (type.equalsIgnoreCase("OnStreet")) {
			type = activity.getString(R.string.parking_history_details_session_type_onstreet_text);
		} else {
			type = activity.getString(R.string.parking_history_details_session_type_garage_text);
		}

		// Add header for general info section
		content.append(activity.getString(R.string.parking_history_details_section_general_info_header));
		content.append(lineSeparator).append(lineSeparator);

		content.append(activity.getString(R.string.parking_history_details_type_label)).append(separator).append(type)
				.append(lineSeparator);
		content.append(activity.getString(R.string.parking_history_details_zone_number_label)).append(separator)
				.append(action.getZone().getSignageCode()).append(lineSeparator);

		// Add space number entry if there is one available
		if (action.getSpaceNumber() != null && action.getSpaceNumber().length() > 0) {
			content.append(activity.getString(R.string.parking_history_details_space_number_label)).append(separator)
					.append(action.getSpaceNumber()).append(lineSeparator);
		}

		content.append(activity.getString(R.string.parking_history_details_location_label)).append(separator)
				.append(action.getZone().getLocationName()).append(lineSeparator);

		// Add vehicle entry if there is one available
		if (action.getCar() != null) {
			String vehicle = "";

			// Same vehicle string as on screen, e.g. "Blue sedan (ABC123 - NY)" or just "ABC123 -
			// NY".
			vehicle += action.getCar().getVrn().toUpperCase() + " - " + action.getCar().getState().toUpperCase();

			if (action.getCar().getDescription() != null && action.getCar().getDescription().length() > 0) {
				vehicle = action.getCar().getDescription() + " (" + vehicle + ")";
			}

			content.append(activity.getString(R.string.parking_history_details_vehicle_label)).append(separator)
					.append(vehicle).append(lineSeparator);
		}

		// Add Time section
		SimpleDateFormat sdfDate = new SimpleDateFormat("MMM d, yyyy");
		// One date and one time formatter are reused for both start and stop, with the same date
		// pattern as the screen.
		SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm:ss a");
		String startOnDateString = sdfDate.format(action.getStartLocalDate());
		String startOnTimeString = sdfTime.format(action.getStartLocalDate());
		// Add Time section header
		content.append(lineSeparator);
		content.append(activity.getString(R.string.parking_history_details_section_time_header));
		content.append(lineSeparator).append(lineSeparator);

		content.append(activity.getString(R.string.parking_history_details_started_on_label)).append(separator)
				.append(startOnDateString).append(activity.getString(R.string.parking_history_details_location_separator))
				.append(startOnTimeString).append(lineSeparator);

		String endOnDateString = sdfDate.format(action.getStopLocalDate());
		String endOnTimeString = sdfTime.format(action.getStopLocalDate());

		content.append(activity.getString(R.string.parking_history_details_ended_on_label)).append(separator)
				.append(endOnDateString).append(activity.getString(R.string.parking_history_details_location_separator))
				.append(endOnTimeString).append(lineSeparator);

		String duration = DateTools.formatDuration(activity, action.getStartLocalDate(), action.getStopLocalDate());
		content.append(activity.getString(R.string.parking_history_details_duration_label)).append(separator)
				.append(duration).append(lineSeparator);

		// Add Price Section
		content.append(lineSeparator);
		content.append(activity.getString(R.string.parking_history_details_section_price_header));
		content.append(lineSeparator).append(lineSeparator);
		// Add Promotions entry if there are any
		if (action.getPriceDetail().getAppliedDiscounts() != null
				&& action.getPriceDetail().getAppliedDiscounts().size() > 0) {
			// Add promotions entry
			content.append(activity.getString(R.string.parking_history_details_promotions_label));
			// Discount names are joined with ", ". The parking and service-fee discount lines
			// follow only when their amounts exceed 0.0, and all of them come before the three
			// price lines.
			String list = "";
			for (String item : action.getPriceDetail().getAppliedDiscounts()) {
				if (list.length() > 0) {
					list += ", ";
				}
				list += item;
			}
			content.append(separator).append(list).append(lineSeparator);

			// Add parking discount if there are any
			if (action.getPriceDetail().getParkingDiscount() > 0.0) {
				content.append(activity.getString(R.string.parking_history_details_parking_discount_label))
						.append(separator)
						.append(UITools.formatCurrency(activity, action.getPriceDetail().getParkingDiscount()))
						.append(lineSeparator);
			}
			// Add service fee discount if there are any
			if (action.getPriceDetail().getServiceFeeDiscount() > 0.0) {
				content.append(activity.getString(R.string.parking_history_details_transaction_fee_discount_label))
						.append(separator)
						.append(UITools.formatCurrency(activity, action.getPriceDetail().getServiceFeeDiscount()))
						.append(lineSeparator);
			}
		}

		// Add parking cost entry
		content.append(activity.getString(R.string.parking_history_details_parking_cost_label)).append(separator)
				.append(UITools.formatCurrency(activity, action.getPriceDetail().getParkingPrice()))
				.append(lineSeparator);

		// Add service fee entry
		content.append(activity.getString(R.string.parking_history_details_transaction_fee_label)).append(separator)
				.append(UITools.formatCurrency(activity, action.getPriceDetail().getServiceFee()))
				.append(lineSeparator);

		// Add total cost entry
		content.append(activity.getString(R.string.parking_history_details_total_cost_label)).append(separator)
				.append(UITools.formatCurrency(activity, action.getPriceDetail().getTotalPrice()))
				.append(lineSeparator);

		// Replaces whatever the clipboard held with the full receipt text.
		clipboard.setText(content.toString());

		Toast.makeText(activity, activity.getString(R.string.parking_history_details_copied_to_clipboard_toast),
				Toast.LENGTH_SHORT).show();
	}
}
