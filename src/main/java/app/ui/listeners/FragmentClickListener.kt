/*
 * One click-listener class serves two screens: id picks which static handler gets the stored
 * fragment, both parameters and the clicked view.
 */
package app.ui.listeners

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.DateTimeDialogFragment
import group.flowbird.mpp.databinding.ModifyEmailFragmentBinding
import group.flowbird.mpp.fragments.account.ModifyEmailFragment
import group.flowbird.mpp.model.customer.CustomerModel
import kotlin.jvm.internal.Ref

/**
 * The real types of the fields depend on id and are cast only when a click happens, so a mismatch
 * throws ClassCastException then, not at construction.
 */
class FragmentClickListener(@JvmField val fragment: Fragment, @JvmField val param1: Any, @JvmField val param2: Any, @JvmField val id: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when(id) {
            // Only id 0 reaches DateTimeDialogFragment.j; any other value goes to
            // ModifyEmailFragment.
            0 -> DateTimeDialogFragment
                .j(
                    fragment as DateTimeDialogFragment,
                    param1 as TextView,
                    param2 as Ref.ObjectRef<*>,
                    view
                )
            else -> ModifyEmailFragment
                .onModifyEmailClick(
                    fragment as ModifyEmailFragment,
                    param1 as CustomerModel,
                    param2 as ModifyEmailFragmentBinding,
                    view
                )
        }
    }
}
