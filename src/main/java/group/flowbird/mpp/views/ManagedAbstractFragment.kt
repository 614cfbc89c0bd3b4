package group.flowbird.mpp.views

import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment

/**
 * Base of the screens that manage the account's own state (setup, terms, fines): the program's
 * screen base.
 */
abstract class ManagedAbstractFragment : ScreenTrackAbstractFragment()
