package group.flowbird.mpp.fragments.account

import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment

/**
 * Base of the screens with a header of their own (toolbar in their layout).
 */
abstract class HeaderAbstractFragment : ScreenTrackAbstractFragment()
