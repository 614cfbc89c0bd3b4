/*
 * Shows tutorial slides that a subclass adds with addSlide in a ViewPager whose adapter reads the
 * slides list live, so each addition must notify the adapter. A page-change listener reports the
 * old and new slide to onSlideChanged, then redraws the controls. updateControls rebuilds the dot
 * row and sets the next button's label from the current page. The views are looked up in onCreate,
 * so addSlide and the setters need it to have run first.
 */
package group.flowbird.mpp.activities

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import group.flowbird.mpp.R

/**
 * Slides in a pager with page dots, a skip and a next/done button (onSkipPressed, onDonePressed
 * and onSlideChanged tell the subclass); skip and done close the slides.
 */
abstract class BaseTutorialActivity : AbstractActivity() {

    private val slides = ArrayList<Fragment>()
    private lateinit var pager: ViewPager
    private lateinit var indicator: LinearLayout
    private lateinit var skipButton: Button
    private lateinit var nextButton: Button
    private var selectedColor = 0
    private var unselectedColor = 0
    private var progressButtonEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial)
        pager = findViewById(R.id.view_pager)
        indicator = findViewById(R.id.tutorial_indicator)
        skipButton = findViewById(R.id.tutorial_skip)
        nextButton = findViewById(R.id.tutorial_next)
        // Only the slide on screen is resumed; the others stay started.
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = slides.size
            override fun getItem(position: Int) = slides[position]
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Starts at 0, the pager's first page, so the first change reports slide 0 as the old
            // one.
            private var current = 0
            override fun onPageSelected(position: Int) {
                onSlideChanged(slides.getOrNull(current), slides.getOrNull(position))
                current = position
                updateControls()
            }
        })
        skipButton.setOnClickListener { onSkipPressed(currentSlide()) }
        nextButton.setOnClickListener {
            // On the last page, or with no slides (where size - 1 is -1), the tap goes to
            // onDonePressed with the current slide, which is null when there are none.
            if (pager.currentItem < slides.size - 1) pager.currentItem = pager.currentItem + 1
            else onDonePressed(currentSlide())
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // addSlide does not redraw the dots. Running here, after the subclass's onCreate has added
        // its slides, draws them with the right count.
        updateControls()
    }

    fun addSlide(fragment: Fragment) {
        slides.add(fragment)
        pager.adapter?.notifyDataSetChanged()
    }

    fun showStatusBar(show: Boolean) {
        if (show) window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        else window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    fun setSeparatorColor(@ColorInt color: Int) {
        findViewById<View>(R.id.tutorial_separator).setBackgroundColor(color)
    }

    fun setIndicatorColor(@ColorInt selected: Int, @ColorInt unselected: Int) {
        selectedColor = selected
        unselectedColor = unselected
        updateControls()
    }

    fun showSkipButton(show: Boolean) {
        skipButton.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    fun setProgressButtonEnabled(enabled: Boolean) {
        progressButtonEnabled = enabled
        updateControls()
    }

    open fun onDonePressed(currentFragment: Fragment?) {
        finish()
    }

    open fun onSkipPressed(currentFragment: Fragment?) {
        finish()
    }

    open fun onSlideChanged(oldFragment: Fragment?, newFragment: Fragment?) {
    }

    private fun currentSlide(): Fragment? = slides.getOrNull(pager.currentItem)

    private fun updateControls() {
        nextButton.visibility = if (progressButtonEnabled) View.VISIBLE else View.INVISIBLE
        nextButton.setText(if (pager.currentItem < slides.size - 1) R.string.b_tutorial_next else R.string.b_tutorial_done)
        // The dots are rebuilt from scratch on each call, one per slide, so their number always
        // follows slides.
        indicator.removeAllViews()
        val size = resources.getDimensionPixelSize(R.dimen.b_tutorial_dot)
        slides.indices.forEach { index ->
            indicator.addView(View(this).apply {
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    // Both colours are 0, which is transparent, until setIndicatorColor is called.
                    setColor(if (index == pager.currentItem) selectedColor else unselectedColor)
                }
                // A margin of half a dot on each side leaves one dot's width between neighbours.
                layoutParams = LinearLayout.LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) }
            })
        }
    }
}
