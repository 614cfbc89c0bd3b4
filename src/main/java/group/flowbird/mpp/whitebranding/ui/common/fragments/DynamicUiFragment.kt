/*
 * A base fragment that shares display parameters with its subclasses and styles its root view once
 * the activity is created. The UiParamsPresenter is created on the first read of uiParams and then
 * cached. After the activity is created, the root view is made clickable and is painted with
 * background100 unless that value is zero.
 */
package group.flowbird.mpp.whitebranding.ui.common.fragments

import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import group.flowbird.mpp.whitebranding.FontManager
import group.flowbird.mpp.whitebranding.ui.common.UiParamsPresenter
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import javax.inject.Inject

@StabilityInferred(parameters = 0)
abstract class DynamicUiFragment : Fragment() {

    private var uiParamsPresenter: UiParamsPresenter? = null

    val uiParams: UiParams
        get() {
            // The first read creates the presenter and stores it in the field, so every later read
            // reuses that same instance.
            val presenter = uiParamsPresenter ?: UiParamsPresenter().run {
                uiParamsPresenter = this
                this
            }
            return presenter.uiParams
        }

    @Inject
	lateinit var fontManager: FontManager

	protected open fun initFragmentBackground() {
		// A value of zero means no background is configured, so the view keeps the background it
		// already has.
		if(uiParams.background100 != 0) {
			view?.setBackgroundColor(uiParams.background100)
		}
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// A clickable root consumes touches, so taps do not pass through to views that lie beneath
		// this fragment.
		view?.isClickable = true
		initFragmentBackground()
	}
}
