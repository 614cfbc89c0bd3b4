/*
 * Shows one onboarding slide whose title, text and optional button label are fixed by the
 * subclass's constructor call. When a label is given, the button is made visible and its click
 * calls the hosting BaseTutorialActivity's onDonePressed with this slide.
 */
package group.flowbird.mpp.fragments.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.BaseTutorialActivity

/**
 * One onboarding slide: a title and a text, and, where a button text is given, a button that ends the slides.
 */
abstract class TutorialSlideFragment(
    @StringRes private val titleRes: Int,
    @StringRes private val textRes: Int,
    @StringRes private val buttonRes: Int? = null
) : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_tutorial_slide, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tutorial_slide_title).setText(titleRes)
        view.findViewById<TextView>(R.id.tutorial_slide_text).setText(textRes)
        // Without a button label, the button is left as the layout declares it. A host that is not
        // a BaseTutorialActivity makes the click do nothing.
        buttonRes?.let { text ->
            view.findViewById<Button>(R.id.tutorial_slide_button).apply {
                visibility = View.VISIBLE
                setText(text)
                setOnClickListener { (activity as? BaseTutorialActivity)?.onDonePressed(this@TutorialSlideFragment) }
            }
        }
    }
}
