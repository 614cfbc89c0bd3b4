/*
 * startHost builds a bare activity with one container, fixes the planner clock, sets up the
 * bookmark and journey singletons, and shows the given fragment. waitUntil and waitForText poll
 * the main looper because the screens fill themselves from background work. findText searches the
 * visible text views of the activity window first. It then searches the dialogs of fragments and
 * their direct children, matching by substring.
 */
package com.garlato.navitia.sdk

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.garlato.navitia.sdk.data.expert.ExpertSdk
import com.garlato.navitia.sdk.ui.bookmark.core.BookmarkColors
import com.garlato.navitia.sdk.ui.bookmark.core.BookmarkConfiguration
import com.garlato.navitia.sdk.ui.bookmark.core.BookmarkEnvironment
import com.garlato.navitia.sdk.ui.bookmark.core.BookmarkNavigation
import com.garlato.navitia.sdk.ui.bookmark.core.BookmarkUI
import com.garlato.navitia.sdk.ui.journey.core.JourneyUI
import java.util.Calendar
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A plain host activity with one container, as a host program gives the SDK screens. */
class NavitiaHostActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // setTheme must run before super.onCreate for the theme to apply to this activity's window
        // and views.
        setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = CONTAINER })
    }

    companion object {
        /**
         * A fixed view id for the only container, used by setContentView, fragment transactions
         * and the tests' lookups.
         */
        const val CONTAINER = 0x0d0c0001
    }
}

/** Starts the host, sets up BookmarkUI and JourneyUI as a host does, and shows [fragment]. */
fun startHost(fragment: Fragment, onNavigate: (BookmarkNavigation) -> Unit = {}): NavitiaHostActivity {
    // setup() takes the activity through create, start and resume, so fragments can be committed
    // at once.
    val activity = Robolectric.buildActivity(NavitiaHostActivity::class.java).setup().get()
    // The planner plans from 08:00 today, so schedules and occupancy are the same on every run.
    ExpertSdk.getInstance().now = {
        Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 8); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0) }.timeInMillis
    }
    // Erasing first makes init run on a new BookmarkUI bound to this activity, not on one left by
    // an earlier host.
    BookmarkUI.eraseInstance()
    BookmarkUI.getInstance().attachActivity(activity).init(
        activity,
        "token",
        BookmarkConfiguration("demo", BookmarkEnvironment.PROD, BookmarkColors("#0064B0", "#00A88F", "#FFCD00")),
        onNavigate = onNavigate,
        onBack = onNavigate
    )
    JourneyUI.instance.init(activity, "token")
    // commitNow attaches the fragment synchronously, so its views exist when startHost returns.
    activity.supportFragmentManager.beginTransaction().replace(NavitiaHostActivity.CONTAINER, fragment).commitNow()
    return activity
}

/** Runs the main looper until [condition] holds (the SDK works on background threads). */
fun waitUntil(what: String, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 30_000  // generous: CI machines may be loaded
    while (System.currentTimeMillis() < deadline) {
        // Idling runs queued main-thread work, such as results posted from background threads,
        // before the condition is checked.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    // fail throws an AssertionError, which waitForText catches to add the texts on screen.
    fail("Timed out waiting for $what")
}

/**
 * isShown is false when the view or any ancestor is hidden or detached, so hidden texts never
 * match.
 */
private fun texts(view: View): List<TextView> = when (view) {
    is TextView -> if (view.isShown) listOf(view) else emptyList()
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/**
 * The first match in view-tree order wins. Dialog fragments are searched only when the window has
 * no match.
 */
fun AppCompatActivity.findText(text: String): TextView? =
    texts(window.decorView).firstOrNull { it.text.contains(text) }
        ?: supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it }
            .mapNotNull { (it as? androidx.fragment.app.DialogFragment)?.dialog?.window?.decorView }
            .flatMap { texts(it) }.firstOrNull { it.text.contains(text) }

fun AppCompatActivity.waitForText(text: String): TextView {
    var found: TextView? = null
    try {
        // The match is kept in found, so it is returned without searching again.
        waitUntil("\"$text\" on screen") { findText(text)?.also { found = it } != null }
    } catch (e: AssertionError) {
        throw AssertionError(e.message + "; shown: " + texts(window.decorView).map { it.text })
    }
    // waitUntil returns normally only after the condition held, which set found, so the non-null
    // assertion cannot fail there.
    return found!!
}
