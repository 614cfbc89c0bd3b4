package group.flowbird.mpp.activities

/**
 * An activity whose front screen (in R.id.fragment_container) may take the back key itself.
 */
abstract class OnBackFragmentPressedActivity : NoTitleActivity() {

    /** A screen that handles the back key itself. */
    interface OnBackFragmentPressed {
        fun onBackFragmentPressed()
    }

    override fun onBackPressed() {
        val front = supportFragmentManager.findFragmentById(group.flowbird.mpp.R.id.fragment_container)
        if (front is OnBackFragmentPressed) front.onBackFragmentPressed() else super.onBackPressed()
    }

    /** Closes the front screen, or the activity when it is the last one. */
    fun popBackStack() = onBackFragmentPressed()
}
