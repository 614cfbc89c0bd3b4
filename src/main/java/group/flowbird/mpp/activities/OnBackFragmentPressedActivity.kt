package group.flowbird.mpp.activities

/**
 * An activity whose front screen (in R.id.fragment_container) may take the back key first.
 */
abstract class OnBackFragmentPressedActivity : NoTitleActivity() {

    /** A screen that handles the back key itself. */
    interface OnBackFragmentPressed {
        /** True when the screen handled the back key. */
        fun onBackFragmentPressed(): Boolean
    }

    override fun onBackPressed() {
        val front = supportFragmentManager.findFragmentById(group.flowbird.mpp.R.id.fragment_container)
        if ((front as? OnBackFragmentPressed)?.onBackFragmentPressed() == true) return
        super.onBackPressed()
    }
}
