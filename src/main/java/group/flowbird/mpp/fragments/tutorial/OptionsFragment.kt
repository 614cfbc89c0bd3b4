package group.flowbird.mpp.fragments.tutorial

import group.flowbird.mpp.R

/**
 * The last slide: what the program offers; its button ends the slides.
 */
class OptionsFragment :
    TutorialSlideFragment(R.string.b_intro_options_title, R.string.b_intro_options_text, R.string.b_tutorial_done)
