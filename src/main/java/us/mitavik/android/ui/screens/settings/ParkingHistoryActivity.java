/*
 * Shows the user's parking history as a paged list that loads more pages when scrolling stops near
 * the end. Pages are fetched one at a time by loadHistorySessions, and each result is appended to
 * the ParkingHistoryData instance state. updateViews then removes entries with repeated ids,
 * refills the adapter and picks which footer view to show. The footer holds the loading view, the
 * empty message and the all-loaded message, so it must be inflated before anything uses those
 * fields. Tapping an entry or choosing the context menu item opens a details screen with the entry
 * serialized to JSON, and a second menu item copies it to the clipboard.
 */
package us.mitavik.android.ui.screens.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.logging.L;
import us.mitavik.android.ui.controls.LoadingView;
import us.mitavik.android.ui.controls.adapters.ParkingSessionArrayAdapter;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseSettingsActivity;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.history.GetParkingActionHistoryConversation;
import us.mitavik.api.rest.data.ParkingAction;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

public class ParkingHistoryActivity extends BaseSettingsActivity
{
    // --------------------------------------------------------------------------------------------
    // Static Data.
    // --------------------------------------------------------------------------------------------
    private static final int SCROLL_LOAD_TRIGGER_THRESHOLD = 9;

	// --------------------------------------------------------------------------------------------
	// Instance Data.
	// --------------------------------------------------------------------------------------------
    private ListView listView = null;
    private LoadingView loadingView = null;
    private TextView emptyTextView = null;
    private TextView loadedTextView = null;
    private ParkingSessionArrayAdapter adapter = null;
    /**
     * Set while a page request is in flight so overlapping scroll events don't send a second
     * request.
     */
    private boolean loading = false;
    private ParkingHistoryData data = null;
    private Tracker mTracker;
	
    // --------------------------------------------------------------------------------------------
    // Context menu items.
    // --------------------------------------------------------------------------------------------
    private static final int MENU_VIEW_DETAILS = 0;
    private static final int MENU_COPY_DETAILS = 1;

    // --------------------------------------------------------------------------------------------
    // Instance state class.
    // --------------------------------------------------------------------------------------------
    public static class ParkingHistoryData extends BaseActivity.InstanceState
    {
    	/**
    	 * The next page to request, starting at 1; it is incremented only after a page arrives.
    	 */
    	public int currentPage = 1;
    	/**
    	 * Set once currentPage passes the server's total page count, after which
    	 * loadHistorySessions does nothing.
    	 */
    	public boolean allPagesLoaded = false;
    	/**
    	 * Every action received so far, in arrival order; the adapter is refilled from this list.
    	 */
    	public ArrayList<ParkingAction> actions = new ArrayList<>();
    }
    
	// --------------------------------------------------------------------------------------------
	// Lifecycle.
	// --------------------------------------------------------------------------------------------
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Initialize the InstanceState object to hold the history data.
        instanceState = new ParkingHistoryData();

        // Analytics setup.
        mTracker = ((BaseApplication)this.getApplication()).getDefaultTracker();
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Setup screen.
        disableScrollView();
		setContentView(R.layout.settings_parking_history);
		setHeaderTitle(getString(R.string.parking_history_header_text));
		setHeaderIcon(R.drawable.icon_clock_white);
		
        // Find controls.
        listView = (ListView)findViewById(R.id.settings_parking_history_listview);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                if (scrollState == SCROLL_STATE_IDLE)
                {
                    // getCount includes the footer row, so the threshold is counted from the
                    // footer; with 20 rows the trigger fires once row 12 or later is visible.
                    if (listView.getLastVisiblePosition() >= listView.getCount() - SCROLL_LOAD_TRIGGER_THRESHOLD) 
                    {
                    	// Reached the last item.
                    	loadHistorySessions();
                    }
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent t = new Intent(ParkingHistoryActivity.this, ParkingHistoryDetailsActivity.class);
                // The tapped adapter item is serialized to JSON and passed under the same key the
                // context menu uses.
                t.putExtra("TAG_PARKINGACTION", Pancake.make(JsonSerializer.class).serialize(parent.getItemAtPosition(position)));
                startActivity(t);

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("List item click")
                        .setAction("Parking history list item click")
                        .build());
                GoogleAnalytics.getInstance(ParkingHistoryActivity.this.getBaseContext()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            }
        });

        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

               @Override
               public void onCreateContextMenu(ContextMenu menu, View v,
                                               ContextMenu.ContextMenuInfo menuInfo)
               {
                   menu.add(0, MENU_VIEW_DETAILS, 0, "View Details");
                   menu.add(0, MENU_COPY_DETAILS, 1, "Copy Details to Clipboard");
               }
           });

        // Must run before the retry hook below is set, since it assigns loadingView; it also runs
        // before setAdapter, as older Android versions require footers to be added first.
        addListViewFooter();

        // Create and assign the adapter.
        this.adapter = new ParkingSessionArrayAdapter(this, new ArrayList<ParkingAction>());
        listView.setAdapter(adapter);
        
        // A retry from the footer's error state asks for the same page again, because currentPage
        // only advances on success.
        loadingView.setRetryRunnable(new Runnable() 
        {
        	public void run() 
        	{
        		loadHistorySessions();
        	}
        });
    }

	@Override
	public void onResume()
	{
    	super.onResume();
    	
		// The cast assumes instanceState is a ParkingHistoryData, the type created in onCreate.
		data = (ParkingHistoryData)instanceState;
        
        // Set default UI values.
    	updateViews();
    	
    	// Load sessions while fewer than the first pages are loaded.
    	if (data.currentPage < 3)
    	{
    		// Starting from page 1, this load and the chained load in onSuccess fetch pages 1 and
    		// 2, after which currentPage is 3 and this check stops.
    		loadHistorySessions();
    	}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
    {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        if (item.getItemId() == MENU_VIEW_DETAILS) {
        	Intent i = new Intent(this, ParkingHistoryDetailsActivity.class);
        	// info.position indexes data.actions, which lines up with the adapter rows because the
        	// adapter is filled from that list after duplicate removal.
        	i.putExtra("TAG_PARKINGACTION", Pancake.make(JsonSerializer.class).serialize(data.actions.get(info.position)));
        	startActivity(i);
        }
        else if (item.getItemId() == MENU_COPY_DETAILS) {
        	ParkingHistoryDetailsActivity.copyToClipboard(this, data.actions.get(info.position));
        }
        
        // Returns true for every item, marking the selection handled.
        return true;
    }
		
	// --------------------------------------------------------------------------------------------
	// Other.
	// --------------------------------------------------------------------------------------------
	private void loadHistorySessions() 
	{	
		// Check if we already have all of the pages.
		if (data.allPagesLoaded || loading) { return; }
		
		// Must be set before the request is made; onSuccess clears it before any chained load so
		// that load isn't blocked by this guard.
		loading = true;
		
		// Setup callback.
		AndroidRestHandler handler = new AndroidRestHandler<GetParkingActionHistoryConversation>() 
        { 
             public void onSuccess() 
             {
            	 data.currentPage++;
            	 data.actions.addAll(getConversation().getParkingActions());
            	 loading = false;
            	 // After page N arrives currentPage is N+1, so with 4 total pages, receiving page
            	 // 4 makes it 5 and marks everything loaded.
            	 if (data.currentPage > getConversation().getTotalPages())
            	 {
            		 data.allPagesLoaded = true;
            	 }
            	 // Recursively load another page, up to the first two pages.
            	 else if (data.currentPage < 3)
            	 {
            		 loadHistorySessions();
            	 }
            	 updateViews();
             }
             
             public void onFailure() 
             {
            	 // A fresh empty adapter clears the visible rows, but data.actions keeps its
            	 // entries, so the next successful updateViews refills the list.
            	 ParkingHistoryActivity.this.adapter = new ParkingSessionArrayAdapter(ParkingHistoryActivity.this, new ArrayList<ParkingAction>());
                 listView.setAdapter(ParkingHistoryActivity.this.adapter);
                 
                 loadingView.showError();
                 loading = false;
                 super.onFailure();
             } 
        };
        
        // Perform API call.
        loadingView.show();
        // Both footer messages are hidden while the loading view is shown, so only one footer
        // state is visible.
        hide(loadedTextView);
        hide(emptyTextView);
        GetParkingActionHistoryConversation conversation = new GetParkingActionHistoryConversation();
        conversation.setTotalPages(10);
        // Requests the page after the last one received; the page counter itself is advanced only
        // in onSuccess.
        conversation.setRequestedPage(data.currentPage);
        apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.NeverShow);
    }
	
	/**
	 * Sorts a copy of the actions by id so repeated ids sit next to each other, then drops every
	 * later entry with the same id from both lists.
	 */
	private void removeDuplicates()
	{
        ArrayList<ParkingAction> compare = new ArrayList<>(data.actions);
        Collections.sort(compare, new Comparator<ParkingAction>() {

            @Override
            public int compare(ParkingAction lhs, ParkingAction rhs) {
                // Subtracting ids orders the copy by ascending id; the order of data.actions
                // itself is left unchanged.
                return lhs.getId() - rhs.getId();
            }
        });
        for (int i = 1; i < compare.size(); i++)
        {
            if (compare.get(i-1).getId() == compare.get(i).getId())
            {
                L.spam("Removed a duplicate: " + compare.get(i).getId());
                // Removes that later element from data.actions; the earlier one stays.
                data.actions.remove(compare.get(i));
                compare.remove(i);
                // Stepping i back re-checks the same position, since the next element has moved
                // into it; ids 5,5,5 shrink to a single 5.
                i--;
            }
        }
		
	}
	
	/**
	 * Runs after every page and on resume, so the list always matches data.actions with repeated
	 * ids removed.
	 */
	private void updateViews()
	{
		// Update the list.
        removeDuplicates();
        adapter.clear();
        adapter.addAll(data.actions);
        adapter.notifyDataSetChanged();
        
        // Hide/show.
        if (data.actions.size() == 0)
        {
        	loadingView.hide();
        	hide(loadedTextView);
        	show(emptyTextView);
        }
        else if (data.allPagesLoaded)
        {
        	loadingView.hide();
        	show(loadedTextView);
        	hide(emptyTextView);
        }
        else
        {
        	hide(emptyTextView);
            loadingView.hide();
            hide(loadedTextView);
        }
	}
	
	private void addListViewFooter()
	{
		// Inflate the footer.
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with listView as parent but not attached, so its layout parameters come from
		// the list.
		View footer = inflater.inflate(R.layout.settings_parking_history_entry_footer, listView, false);
		
		// Add it to the list.
		listView.addFooterView(footer, null, false);
		
		// Add its controls.
		loadingView = (LoadingView)footer.findViewById(R.id.settings_parking_history_entry_footer_loadingview);
		emptyTextView = (TextView)footer.findViewById(R.id.settings_parking_history_entry_footer_empty_view);
		loadedTextView = (TextView)footer.findViewById(R.id.settings_parking_history_entry_footer_loaded_view);
		
		// Set default visibility.
		loadingView.hide();
		hide(emptyTextView);
		hide(loadedTextView);
	}
}
