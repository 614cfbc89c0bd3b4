package group.flowbird.mpp.fragments.tutorial

import group.flowbird.mpp.R

/**
 * The brand's first slide: what the program does.
 */
class AppIntroductionFragment : TutorialSlideFragment(R.string.b_intro_title, R.string.b_intro_text)
