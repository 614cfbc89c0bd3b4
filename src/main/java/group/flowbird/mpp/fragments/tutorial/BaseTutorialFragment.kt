/*
 * Fills a tutorial page layout from what each subclass declares. onViewCreated sets the header,
 * shows the title only when it has one, and rebuilds the benefits list with one inflated TextView
 * row per BenefitsData, making highlighted rows bold.
 */
package group.flowbird.mpp.fragments.tutorial

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import group.flowbird.mpp.R

/** One line of a tutorial page's benefits; a highlighted one stands out from the others. */
data class BenefitsData(val textResId: Int, val isHighlighted: Boolean = false)

/**
 * A tutorial page: a benefits header, an optional title, and the page's benefits one per line.
 */
abstract class BaseTutorialFragment : Fragment() {

    abstract val tutorialBenefitsHeaderTextResId: Int

    /**
     * A null title hides the title view entirely rather than leaving it empty.
     */
    abstract val titleTextResId: Int?

    abstract val listOfBenefits: ArrayList<BenefitsData>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_tutorial_benefits, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tutorial_benefits_header).setText(tutorialBenefitsHeaderTextResId)
        view.findViewById<TextView>(R.id.tutorial_title).apply {
            val title = titleTextResId
            visibility = if (title == null) View.GONE else View.VISIBLE
            if (title != null) setText(title)
        }
        val list = view.findViewById<LinearLayout>(R.id.tutorial_benefits_list)
        // Clears whatever the layout holds before the rows are added, so the list shows exactly
        // listOfBenefits.
        list.removeAllViews()
        listOfBenefits.forEach { benefit ->
            val row = layoutInflater.inflate(R.layout.item_tutorial_benefit, list, false) as TextView
            row.setText(benefit.textResId)
            // Rows that are not highlighted keep the typeface set in the layout.
            if (benefit.isHighlighted) row.typeface = Typeface.DEFAULT_BOLD
            list.addView(row)
        }
    }
}
