package group.flowbird.mpp.fragments.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.BaseTutorialActivity

/**
 * The last slide: what the program offers; its button ends the slides.
 */
class OptionsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_tutorial_slide, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tutorial_slide_title).setText(R.string.b_intro_options_title)
        view.findViewById<TextView>(R.id.tutorial_slide_text).setText(R.string.b_intro_options_text)
        view.findViewById<Button>(R.id.tutorial_slide_button).apply {
            visibility = View.VISIBLE
            setText(R.string.b_tutorial_done)
            setOnClickListener { (activity as? BaseTutorialActivity)?.onDonePressed(this@OptionsFragment) }
        }
    }
}
