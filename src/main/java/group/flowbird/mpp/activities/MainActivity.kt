package group.flowbird.mpp.activities

import android.graphics.drawable.Drawable
import android.os.Bundle
import com.google.android.material.bottomnavigation.BottomNavigationView
import group.flowbird.mpp.R
import group.flowbird.mpp.translation.SharedPreferencesManager
import group.flowbird.mpp.utils.NotificationCenter
import group.flowbird.transit.fragment.services.ServicesFragment
import group.flowbird.transit.fragment.viewpager.TransitFragment

/**
 * The signed-in customer's main screen: the map page and, when the sign-in stored
 * transit_tab_enabled, the transit page under a bottom navigation. NotificationCenter id 5 (a
 * BottomNavData) switches the page and hands its fragment arguments. Started with open_services,
 * it opens the transit services over its first page.
 */
class MainActivity : NoTitleActivity(), NotificationCenter.NotificationListener {

    private lateinit var bottomNavigation: BottomNavigationView

    /** Arguments for the page about to open, set by a BottomNavData request. */
    private var pendingPageArgs: Bundle? = null

    /** Whether off-street places can be reserved for a period (the brand's isReservationEnabled). */
    val isReservationAvailable: Boolean
        get() = uiParams.isReservationEnabled

    /** The blocked-account popup shows once per main screen. */
    var blockedUserAlertShown: Boolean = false

    /** Runs the action once the signed-in customer's account completion is known (the current customer). */
    fun getAccountCompletion(onCompletionKnown: () -> Unit) {
        if (flowbirdRepository.accountRepository.currentCustomer != null) onCompletionKnown()
    }

    /** The icon of the title bar (the order's operator). */
    fun setTitleIcon(icon: Drawable?) {
        supportActionBar?.setIcon(icon)
    }

    /** Back to the map page, as on start; isInitial also drops the screens opened over it. */
    fun applyInitialState(isInitial: Boolean) {
        if (isInitial) supportFragmentManager.popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        if (bottomNavigation.selectedItemId != R.id.page_map) bottomNavigation.selectedItemId = R.id.page_map
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        bottomNavigation = findViewById(R.id.bottom_navigation)
        bottomNavigation.menu.findItem(R.id.page_transit).isVisible =
            SharedPreferencesManager.getInstance().mAppPrefs.getBoolean(PREF_TRANSIT_TAB_ENABLED, false)
        bottomNavigation.setOnItemSelectedListener { item ->
            val args = pendingPageArgs
            pendingPageArgs = null
            val page = PAGES[item.itemId] ?: return@setOnItemSelectedListener false
            goToRootFragment(page, args)
            true
        }
        NotificationCenter.addListener(this)
        if (savedInstanceState == null) {
            bottomNavigation.selectedItemId = R.id.page_map
            if (intent.getBooleanExtra(EXTRA_OPEN_SERVICES, false)) {
                // over the map, which stays alive underneath (its map is still being made)
                supportFragmentManager.executePendingTransactions()
                goToFragment(ServicesFragment::class.java.canonicalName, null, false)
            }
        }
    }

    override fun onDestroy() {
        NotificationCenter.removeListener(this)
        super.onDestroy()
    }

    override fun onNotification(id: Int, obj: Any?) {
        if (id == NOTIFICATION_BOTTOM_NAV && obj is BottomNavData) {
            pendingPageArgs = obj.args
            if (bottomNavigation.selectedItemId == obj.pageId) {
                // Already on that page: open it again with the new arguments.
                pendingPageArgs = null
                PAGES[obj.pageId]?.let { goToRootFragment(it, obj.args) }
            } else {
                bottomNavigation.selectedItemId = obj.pageId
            }
        }
    }

    companion object {
        const val NOTIFICATION_BOTTOM_NAV = 5
        const val PREF_TRANSIT_TAB_ENABLED = "transit_tab_enabled"
        const val EXTRA_OPEN_SERVICES = "open_services"

        /** The screen of each bottom-navigation page, by class name. */
        val PAGES = mapOf(
            R.id.page_map to "group.flowbird.mpp.fragments.ParkingMapFragment",
            R.id.page_transit to TransitFragment::class.java.canonicalName
        )
    }
}
