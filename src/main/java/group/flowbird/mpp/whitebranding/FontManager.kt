package group.flowbird.mpp.whitebranding

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The brand's fonts for the screens (DynamicUiFragment.fontManager).
 */
@Singleton
class FontManager @Inject constructor()
