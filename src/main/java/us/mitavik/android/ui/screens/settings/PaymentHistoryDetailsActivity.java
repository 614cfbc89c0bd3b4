/*
 * Shows the user's payment history as an expandable list that fetches further pages from the
 * server as the user nears its end. Records and the page counter live in a PaymentHistoryData held
 * as the base class's instanceState. It is created in onCreate and read into data in onResume,
 * which must happen before any load. loadHistorySessions requests one page at a time, guarded by
 * the loading flag and allPagesLoaded. Each success appends the page and calls updateViews, which
 * drops duplicate order ids, rebuilds the adapter and restores the scroll position and expanded
 * groups. A footer under the list shows loading, error-with-retry, empty or all-loaded states.
 */
package us.mitavik.android.ui.screens.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.logging.L;
import us.mitavik.android.ui.controls.LoadingView;
import us.mitavik.android.ui.controls.adapters.PaymentHistoryExpandableListViewAdapter;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.screens.base.BaseSettingsActivity;
import us.mitavik.api.rest.conversations.root.phonixxapi.payment.history.GetPaymentHistoryConversation;
import us.mitavik.api.rest.data.PaymentHistory;
import us.mitavik.api.rest.data.PaymentItemDetails;

public class PaymentHistoryDetailsActivity extends BaseSettingsActivity {
	/**
	 * A load starts when the last visible row is within 9 of the row count, e.g. with 30 rows the
	 * last visible position must reach 21.
	 */
	private static final int SCROLL_LOAD_TRIGGER_THRESHOLD = 3 * 3;

	/**
	 * currentPage is the next page to request, starting at 1; allPagesLoaded becomes true once a
	 * requested page comes back empty.
	 */
	public static class PaymentHistoryData extends BaseActivity.InstanceState {
		public int currentPage = 1;
		public boolean allPagesLoaded = false;
		public ArrayList<PaymentHistory> paymentHistoryRecords = new ArrayList<PaymentHistory>();
		private HashMap<Integer, List<PaymentItemDetails>> paymentDetailsRecords = new HashMap<Integer, List<PaymentItemDetails>>();
	}

	ExpandableListView expListView;
	PaymentHistoryExpandableListViewAdapter listAdapter;

	private LoadingView loadingView = null;
	private TextView emptyTextView = null;
	private TextView loadedTextView = null;

	/**
	 * Blocks overlapping requests, since both scroll events and onResume can trigger a load.
	 */
	private boolean loading = false;

	private PaymentHistoryData data = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		disableScrollView();

		// A new, empty state object is made on each creation, before onResume casts it into data.
		instanceState = new PaymentHistoryData();

		setContentView(R.layout.settings_payment_history);

		setHeaderTitle(getString(R.string.payment_history_header_text));
		setHeaderIcon(R.drawable.icon_payment_history_white);

		expListView = (ExpandableListView) findViewById(R.id.settings_payment_history_listview);

		expListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Checked only when scrolling settles to idle, so a fling triggers at most one
				// check.
				if (scrollState == SCROLL_STATE_IDLE) {
					if (expListView.getLastVisiblePosition() >= expListView.getCount() - SCROLL_LOAD_TRIGGER_THRESHOLD) {
						loadHistorySessions();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Nothing
			}
		});

		// The footer is added before setAdapter, because older Android versions reject
		// addFooterView after an adapter is set. It also assigns loadingView, which the retry
		// setup below dereferences.
		addListViewFooter();

		listAdapter = new PaymentHistoryExpandableListViewAdapter(this, new ArrayList<PaymentHistory>(),
				new HashMap<Integer, List<PaymentItemDetails>>());
		expListView.setAdapter(listAdapter);

		// Retry asks for the same page again, because currentPage advances only on success.
		loadingView.setRetryRunnable(new Runnable() {
			@Override
			public void run() {
				loadHistorySessions();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		data = (PaymentHistoryData) instanceState;

		updateViews();

		// Auto-loads only while fewer than two pages have succeeded. The first resume loads page
		// 1, and a later resume at currentPage 2 loads page 2. From page 3 on, only scrolling
		// fetches more.
		if (data.currentPage < 3) {
			loadHistorySessions();
		}

	}

	private void loadHistorySessions() {
		if (data.allPagesLoaded || loading) {
			return;
		}

		loading = true;

		AndroidRestHandler<GetPaymentHistoryConversation> handler = new AndroidRestHandler<GetPaymentHistoryConversation>() {

			@Override
			public void onSuccess() {
				// The page counts as fetched even when empty; an empty page then marks the history
				// complete and stops further loads.
				data.currentPage++;
				data.paymentHistoryRecords.addAll(getConversation().getPaymentHistory());
				loading = false;

				if (getConversation().getPaymentHistory().size() <= 0) {
					data.allPagesLoaded = true;
				}

				updateViews();
			}

			@Override
			public void onFailure() {
				// On failure an empty adapter replaces the list, so no rows show while data keeps
				// its records. The footer shows the error with retry, and loading is cleared so
				// that retry can run.
				PaymentHistoryExpandableListViewAdapter listAdapter = new PaymentHistoryExpandableListViewAdapter(
						PaymentHistoryDetailsActivity.this, new ArrayList<PaymentHistory>(),
						new HashMap<Integer, List<PaymentItemDetails>>());
				expListView.setAdapter(listAdapter);
				loadingView.showError();
				loading = false;
				super.onFailure();
			}

		};

		// While the request is in flight only the footer spinner is visible; the empty and
		// all-loaded texts are hidden.
		loadingView.show();
		hide(loadedTextView);
		hide(emptyTextView);

		GetPaymentHistoryConversation conversation = new GetPaymentHistoryConversation();
		// Every request asks for pages of the same fixed size setting and for data.currentPage.
		conversation.setTotalPages(10);
		conversation.setRequestedPage(data.currentPage);

		// NeverShow leaves the communicator's own loading display off; the footer spinner is the
		// only progress indicator.
		apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.NeverShow);
	}

	/**
	 * Sorts a copy by order id so equal ids sit next to each other, then removes the later one of
	 * each equal pair from both lists. For ids [5, 3, 5] the sorted copy is [3, 5, 5], and the
	 * second 5 is removed. The index steps back after a removal so the same position is compared
	 * again.
	 */
	private void removeDuplicates() {
		ArrayList<PaymentHistory> localArray = new ArrayList<PaymentHistory>(data.paymentHistoryRecords);

		Collections.sort(localArray, new Comparator<PaymentHistory>() {
			@Override
			public int compare(PaymentHistory lhs, PaymentHistory rhs) {
				return lhs.getOrderId() - rhs.getOrderId();
			}
		});

		for (int index = 1; index < localArray.size(); index++) {
			if (localArray.get(index - 1).getOrderId() == localArray.get(index).getOrderId()) {
				L.spam("Removed a duplicate: " + localArray.get(index).getOrderId());
				data.paymentHistoryRecords.remove(localArray.get(index));
				localArray.remove(index);
				index--;
			}
		}
	}

	private void updateViews() {
		removeDuplicates();

		// Rebuilt from scratch on each update, mapping every remaining order id to its item
		// details for the adapter's child rows.
		data.paymentDetailsRecords = new HashMap<Integer, List<PaymentItemDetails>>();
		for (int index = 0; index < data.paymentHistoryRecords.size(); index++) {
			data.paymentDetailsRecords.put(data.paymentHistoryRecords.get(index).getOrderId(),
					data.paymentHistoryRecords.get(index).getPaymentItemDetails());
		}

		// Replacing the adapter resets scroll and expansion, so the first visible position, its
		// top offset and the expanded group indexes are saved first.
		int firstVisible = expListView.getFirstVisiblePosition();
		View firstView = expListView.getChildAt(0);
		int firstTop = firstView == null ? 0 : firstView.getTop();
		List<Integer> expandedGroups = new ArrayList<Integer>();
		for (int group = 0; group < expListView.getExpandableListAdapter().getGroupCount(); group++) {
			if (expListView.isGroupExpanded(group)) {
				expandedGroups.add(group);
			}
		}

		listAdapter = new PaymentHistoryExpandableListViewAdapter(this, data.paymentHistoryRecords, data.paymentDetailsRecords);
		expListView.setAdapter(listAdapter);
		listAdapter.notifyDataSetChanged();

		// Only groups that still exist after rebuilding are re-expanded, then the saved scroll
		// offset is restored.
		for (int group : expandedGroups) {
			if (group < listAdapter.getGroupCount()) {
				expListView.expandGroup(group);
			}
		}
		expListView.setSelectionFromTop(firstVisible, firstTop);

		// Footer state: the empty text when there are no records, the all-loaded text once the
		// last page came back empty, and otherwise nothing.
		if (data.paymentHistoryRecords.size() == 0) {
			loadingView.hide();
			hide(loadedTextView);
			show(emptyTextView);
		} else if (data.allPagesLoaded) {
			loadingView.hide();
			show(loadedTextView);
			hide(emptyTextView);
		} else {
			hide(emptyTextView);
			loadingView.hide();
			hide(loadedTextView);
		}
	}

	/**
	 * The footer is inflated against the list for layout params but not attached by the inflater,
	 * then added as a non-selectable footer with all its states hidden.
	 */
	private void addListViewFooter() {
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.settings_payment_history_entry_footer, expListView, false);

		expListView.addFooterView(view, null, false);

		loadingView = (LoadingView) view.findViewById(R.id.settings_payment_history_entry_footer_loadingview);
		emptyTextView = (TextView) view.findViewById(R.id.settings_payment_history_entry_footer_empty_view);
		loadedTextView = (TextView) view.findViewById(R.id.settings_payment_history_entry_footer_loaded_view);

		loadingView.hide();
		hide(emptyTextView);
		hide(loadedTextView);
	}
}
