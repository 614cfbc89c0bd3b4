/*
 * Shows three tracker consent checkboxes and a button that returns to the previous screen. The
 * fragment is the listener for all three boxes, and any change to one of them enables the button.
 */
package group.flowbird.mpp.fragments.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.viewbinding.ViewBinding
import group.flowbird.mpp.activities.AuthenticatedActivity
import group.flowbird.mpp.databinding.AppTrackerSettingFragmentBinding
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.AppTrackerSettingFragmentSetter

internal class AppTrackerSettingFragment(override val trackScreenNameResId: Int? = null) : HeaderAbstractFragment(),
    CompoundButton.OnCheckedChangeListener {

    override val headerStringResId = 2131954267

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        return AppTrackerSettingFragmentBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AuthenticatedActivity)?.let {
            it.setDefaultToolbar(viewBinding.toolbar.root)
        }
        AppTrackerSettingFragmentSetter().setParams(binding, uiParams)

        viewBinding.button.setOnClickListener {
            navigateBack(it)
        }

        // All three boxes share this listener, so any toggle, even one undone later, enables the
        // button; their checked states are not read here.
        viewBinding.checkBoxEssential.setOnCheckedChangeListener(this)
        viewBinding.checkBoxTrackers.setOnCheckedChangeListener(this)
        viewBinding.checkBoxAnalytical.setOnCheckedChangeListener(this)
    }

    private fun navigateBack(view: View) {
        // Goes back the same way as the system back action and does nothing when the fragment has
        // no activity.
        activity?.onBackPressed()
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Nothing disables the button again, so once enabled it stays enabled for this view.
        viewBinding.button.isEnabled = true
    }

    private val viewBinding get() = binding as AppTrackerSettingFragmentBinding
}
