package group.flowbird.mpp.fragments.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import group.flowbird.mpp.R

/**
 * The brand's first slide: what the program does.
 */
class AppIntroductionFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_tutorial_slide, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tutorial_slide_title).setText(R.string.b_intro_title)
        view.findViewById<TextView>(R.id.tutorial_slide_text).setText(R.string.b_intro_text)
    }
}
