package group.flowbird.mpp.fragments.tutorial

import group.flowbird.mpp.R

/**
 * The sign-in slide: its button closes the slides onto the login screen.
 */
class AppIntroLoginFragment :
    TutorialSlideFragment(R.string.b_intro_login_title, R.string.b_intro_login_text, R.string.b_login_button)
