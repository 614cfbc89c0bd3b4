/*
 * Builds a confirmation dialog shown before a parking session starts or is extended. It lists
 * zone, space, vehicle and times, then the price breakdown and payment method, and reports button
 * taps to the dialog's listener. The static show method fills a data object with the session,
 * extending flag and promo codes, then attaches the listener and shows the dialog.
 * onCreateDialogView later reads that data, wires the buttons and calls buildData to fill two list
 * views. With no listener, every button only dismisses the dialog. Otherwise the start button's
 * final label decides which event is sent.
 */
package us.mitavik.android.ui.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import net.sharewire.Nycdot.R;

import us.mitavik.android.tools.DateTools;
import us.mitavik.android.tools.UITools;
import us.mitavik.android.ui.controls.adapters.TwoColumnDataAdapter;
import us.mitavik.android.ui.controls.adapters.TwoColumnDataAdapter.TwoColumnData;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.screens.settings.ParkingHistoryDetailsActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.android.ui.systems.session.sessions.ParkingSession;

public class SelectDurationConfirmDialog extends BaseDialog {

    private ListView generalSectionListView = null;
    private ListView pricingSectionListView = null;
    private Button cancelButton = null;
    private Button startParkingButton = null;
    private EditText addPromoCode = null;
    private LinearLayout buttonbarLinearLayout = null;
    /**
     * Name of the private preferences file, and the key that is set to true when the user confirms
     * with the "Start Parking" label.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String Flag = "flagValue";
    /**
     * Opened only in onCreateDialogView, and only when a context is attached; the start button
     * handler writes through it.
     */
    SharedPreferences sharedpreferences;
    public static final String addPaymentMethod = "addPaymentMethod";

    /**
     * The data object must exist before show() casts it and fills in the session, because
     * onCreateDialogView reads it later.
     */
    public SelectDurationConfirmDialog() {
        this.data = new SelectDurationConfirmDialogData();
    }

    /**
     * The listener is attached under the same tag before the dialog is shown, so button taps can
     * reach it. codes is a comma-separated list and may be null or empty.
     */
    public static void show(BaseActivity baseActivity, String tag, ParkingSession session, boolean extending, String codes) {
        SelectDurationConfirmDialog dialog = new SelectDurationConfirmDialog();
        SelectDurationConfirmDialog.SelectDurationConfirmDialogData data = (SelectDurationConfirmDialogData) dialog.data;
        data.session = session;
        data.extending = extending;
        data.promoCodes=codes;
        baseActivity.attachDialogListenerIfAny(dialog, tag);
        baseActivity.showDialog(dialog, tag);
    }

    @Override
    protected View onCreateDialogView(LayoutInflater inflater) {

        setHeaderTitle("Please Confirm");

        SelectDurationConfirmDialogData data = (SelectDurationConfirmDialogData) this.data;

        // Inflated without a parent. The button bar inside this layout is looked up here and later
        // handed back from onCreateButtonbarView.
        ViewGroup view = (ViewGroup)inflater.inflate(R.layout.dialog_select_duration_confirm, null);

        this.generalSectionListView = (ListView)view.findViewById(R.id.dialog_select_duration_confirm_general_section_listview);
        this.pricingSectionListView = (ListView)view.findViewById(R.id.dialog_select_duration_confirm_pricing_section_listview);
        this.addPromoCode = (EditText) view.findViewById(R.id.dialog_select_duration_confirm_pricing_add_promocode_edittext);
        this.startParkingButton = (Button)view.findViewById(R.id.dialog_select_duration_confirm_start_parking_button);
        this.cancelButton = (Button)view.findViewById(R.id.dialog_select_duration_confirm_cancel_button);
        this.buttonbarLinearLayout = (LinearLayout)view.findViewById(R.id.dialog_select_duration_buttonbar_linearlayout);
        if (getContext() != null){
            sharedpreferences = getContext().getSharedPreferences(MyPREFERENCES,
                    Context.MODE_PRIVATE);
        }

        // There is probably a much nicer way to get rid of this divider...  :-P
        this.generalSectionListView.setDividerHeight(0);
        // Zero-height dividers so the rows in each section run together.
        this.pricingSectionListView.setDividerHeight(0);

        // The label counts the comma-separated codes, so "A,B,C" gives 3. Java's split drops
        // trailing empty pieces, so "A," counts as 1. Null or empty input shows 0.
        if (data.promoCodes!=null&&!data.promoCodes.equalsIgnoreCase("")) {
            String[] split;
            split = data.promoCodes.split(",");
            addPromoCode.setText(String.format((getActivity().getResources().getString(R.string.settings_promo_codes_button_text)), split.length));
        }else addPromoCode.setText(String.format((getActivity().getResources().getString(R.string.settings_promo_codes_button_text)), 0));

        // The promo field acts as a button: a tap sends AddPromoCode to the listener instead of
        // starting text entry.
        this.addPromoCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                if ( SelectDurationConfirmDialog.this.getOnButtonListener() != null)
                {

                    SelectDurationConfirmDialog.this.getOnButtonListener().onButton(SelectDurationConfirmDialogButtons.AddPromoCode);

                }
                else
                {
                    SelectDurationConfirmDialog.this.getDialog().dismiss();
                }
            }
        });

        // Set before buildData runs, so an "Add Payment" relabel there takes precedence over
        // "Extend Parking".
        if(data.extending)
            this.startParkingButton.setText("Extend Parking");

        this.cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if ( SelectDurationConfirmDialog.this.getOnButtonListener() != null)
                {
                    SelectDurationConfirmDialog.this.getOnButtonListener().onButton(SelectDurationConfirmDialogButtons.Cancel);
                }
                else
                {
                    SelectDurationConfirmDialog.this.getDialog().dismiss();
                }
            }
        });

        this.startParkingButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if ( SelectDurationConfirmDialog.this.getOnButtonListener() != null)
                {
                    if (!startParkingButton.getText().toString().equals("Add Payment")) {
                        SelectDurationConfirmDialog.this.getOnButtonListener().onButton(SelectDurationConfirmDialogButtons.StartParking);
                    }
                    // Branches on the label the user sees, so it depends on the text set
                    // elsewhere. A label changed to "Extend Parking" stores no flag, and
                    // StartParking has already been sent above for every label except
                    // "Add Payment", for which the listener gets only AddPayment.
                    if (startParkingButton.getText().toString().equals("Start Parking")) {
                        // commit() writes synchronously, so the flag is stored before the handler
                        // returns.
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putBoolean(Flag, true);
                        editor.commit();
                    }else if(startParkingButton.getText().toString().equals("Add Payment")){
                        SelectDurationConfirmDialog.this.getOnButtonListener().onButton(SelectDurationConfirmDialogButtons.AddPayment);
                    }

                }
                else
                {
                    // Without a listener, the dialog closes and no flag is stored.
                    SelectDurationConfirmDialog.this.getDialog().dismiss();
                }
            }
        });

        // Runs after the click handlers are set. The handlers read the button label at tap time,
        // so they see any label buildData sets.
        buildData();

        return view;
    }

    /**
     * Fills the general and pricing sections from the session in the dialog data. It reads
     * session.zone, session.priceResponse and its price without null checks. Rows appear in the
     * order they are added, and the discount and space rows are optional.
     */
    private void buildData()
    {
        ArrayList<TwoColumnData> generalData = new ArrayList<TwoColumnData>();
        ArrayList<TwoColumnData> pricingData = new ArrayList<TwoColumnData>();

        ParkingSession session = ((SelectDurationConfirmDialogData) this.data).session;

        TwoColumnData rowData = null;

        rowData = new TwoColumnData();
        rowData.leftText = "Zone";
        rowData.rightText = session.zone.getSignageCode() + " (" + session.zone.getLocationName() + ")";
        generalData.add(rowData);

        // The space row is added only when a non-empty space number exists.
        if((session.spaceNumber != null) && (session.spaceNumber.length() > 0))
        {
            rowData = new TwoColumnData();
            rowData.leftText = "Space Number";
            rowData.rightText = session.spaceNumber;
            generalData.add(rowData);
        }

        rowData = new TwoColumnData();
        rowData.leftText = "Vehicle";
        // A vehicle's description is preferred over its registration number, and the state is
        // appended after a dash in both cases.
        if(session.vehicle == null) {
            rowData.rightText = "(none provided)";
        }
        else if( (session.vehicle.getDescription() != null) && (session.vehicle.getDescription().length() > 0))
                {
                    rowData.rightText = session.vehicle.getDescription() + " - " + session.vehicle.getState();
                }
                else
                {
                    rowData.rightText = session.vehicle.getVrn() + " - " + session.vehicle.getState();
                }
        generalData.add(rowData);

        rowData = new TwoColumnData();
        rowData.leftText = "Starts on";
        // Start and end times come from the price response's local times, formatted by DateTools.
        rowData.rightText = (DateTools.formatDate(getActivity(), session.priceResponse.getParkingStartTimeLocal(), false)).toString();
        generalData.add(rowData);

        rowData = new TwoColumnData();
        rowData.leftText = "Ends on";
        rowData.rightText = (DateTools.formatDate(getActivity(), session.priceResponse.getParkingStopTimeLocal(), false)).toString();
        generalData.add(rowData);


        // Clears a static field shared with ParkingHistoryDetailsActivity before the currency rows
        // below are formatted.
        ParkingHistoryDetailsActivity.startstopCurrency = null;

        rowData = new TwoColumnData();
        rowData.leftText = "Parking Cost";
        rowData.rightText = UITools.formatCurrency(getActivity(), session.priceResponse.getPrice().getParkingPrice());
        pricingData.add(rowData);

        rowData = new TwoColumnData();
        rowData.leftText = "Transaction Fee";
        rowData.rightText = UITools.formatCurrency(getActivity(), session.priceResponse.getPrice().getServiceFee());
        pricingData.add(rowData);

        rowData = new TwoColumnData();
        rowData.leftText = "Discount";
        // Parking and fee discounts are summed into one row. For example, 0.50 + 0.25 = 0.75 shows
        // a Discount row, while a sum of 0 or less omits the row.
        double discountAmt = session.priceResponse.getPrice().getParkingDiscount() + session.priceResponse.getPrice().getServiceFeeDiscount();
        if(discountAmt > 0)
        {
            rowData.rightText = UITools.formatCurrency(getActivity(), discountAmt);
            pricingData.add(rowData);
        }

        rowData = new TwoColumnData();
        rowData.leftText = "Total Cost";
        rowData.rightText = UITools.formatCurrency(getActivity(), session.priceResponse.getPrice().getTotalPrice());
        // Only the total row is highlighted.
        rowData.highlight = true;
        pricingData.add(rowData);


        rowData = new TwoColumnData();
        rowData.leftText = "Payment Method";
        String paymentMode = session.priceResponse.getPrice().getBillingType();
        // The external card source is checked ahead of the billing type when choosing the payment
        // label.
        String EXTERNALPAYMENTCARD_VISA_CHECKOUT = session.priceResponse.getPrice().getExternalCreditCardSource();

        //Add payment message
        if (session.zone.getParkInfo() != null){
            // When parking is refused because of the payment method, both the button and the
            // header switch to "Add Payment". A tap then sends AddPayment instead of StartParking.
            if ((!session.zone.getParkInfo().isParkingAllowed()) && (session.zone.getParkInfo().getParkingNotAllowedFlag().equalsIgnoreCase("PaymentMethod"))) {
                startParkingButton.setText("Add Payment");
                setHeaderTitle("Add Payment");
            }
        }



        // Comparisons ignore case. Because the constant is the receiver, a null external source
        // simply falls through to the billing-type checks. Any unrecognised billing type is shown
        // as "Notset".
        if("VisaCheckout".equalsIgnoreCase(EXTERNALPAYMENTCARD_VISA_CHECKOUT)) {
            rowData.rightText = "Visa Checkout";
        } else if (paymentMode.equalsIgnoreCase("creditcard")) {
            rowData.rightText = "Credit Card";
        } else if(paymentMode.equalsIgnoreCase("paypal")) {
            rowData.rightText = "PayPal";
        } else if (paymentMode.equalsIgnoreCase("prepaid")) {
            rowData.rightText = "Mitavik Wallet";
        } else {
            rowData.rightText ="Notset";
        }
        pricingData.add(rowData);

        // Each section gets its own adapter over the lists built above. The adapters are replaced
        // on every call.
        generalSectionListView.setAdapter(new TwoColumnDataAdapter(getActivity(), generalData));
        pricingSectionListView.setAdapter(new TwoColumnDataAdapter(getActivity(), pricingData));
    }

    @Override
    protected View onCreateButtonbarView(LayoutInflater inflater)
    {
        // Returns the bar found in the dialog layout, so it depends on onCreateDialogView having
        // already run and set the field.
        return this.buttonbarLinearLayout;
    }

    /**
     * Carries the values show() passes to the dialog until its view is created. The defaults are
     * no session, not extending, and no promo codes.
     */
    public static class SelectDurationConfirmDialogData extends BaseDialog.DialogData 
    {
        private ParkingSession session = null;
        private boolean extending = false;
        private String promoCodes="";

    }

    /**
     * Events the dialog reports to its listener: one for each of the promo field, the cancel
     * button and the two meanings of the start button.
     */
    public static enum SelectDurationConfirmDialogButtons
    {
        StartParking,
        AddPayment,
        Cancel,
        AddPromoCode,
    }
}
