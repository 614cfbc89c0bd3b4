package group.flowbird.mpp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import group.flowbird.mpp.R

/**
 * The account page of the main screen: shows the sessions list named in its arguments
 * (createArguments) in its own container.
 */
open class BaseMySessionsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.my_sessions_container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val name = arguments?.getString(ARG_FRAGMENT_NAME) ?: return
        if (savedInstanceState != null) return
        val child = try {
            childFragmentManager.fragmentFactory.instantiate(requireContext().classLoader, name)
        } catch (e: Fragment.InstantiationException) {
            // A list whose class is not in this build: the page stays empty.
            return
        }
        childFragmentManager.beginTransaction().replace(R.id.my_sessions_container, child, name).commit()
    }

    companion object {
        const val ARG_FRAGMENT_NAME = "fragment_name"

        fun createArguments(fragmentName: String?): Bundle = Bundle().apply {
            putString(ARG_FRAGMENT_NAME, fragmentName)
        }
    }
}
