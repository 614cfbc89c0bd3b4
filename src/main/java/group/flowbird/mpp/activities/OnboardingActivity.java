/*
 * Shows a three-page onboarding tutorial (introduction, login, options) on top of the tutorial
 * base activity, with the status bar, the skip button and the progress button turned off. The back
 * key walks backwards through the pages and closes the screen from the first one. Done, skip and
 * slide-change events go straight to the base class.
 */
package group.flowbird.mpp.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import group.flowbird.mpp.fragments.tutorial.AppIntroLoginFragment;
import group.flowbird.mpp.fragments.tutorial.AppIntroductionFragment;
import group.flowbird.mpp.fragments.tutorial.OptionsFragment;

public class OnboardingActivity extends BaseTutorialActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AppIntroductionFragment stepFragmentOne = new AppIntroductionFragment();
        AppIntroLoginFragment loginFileFragmentOne = new AppIntroLoginFragment();
        OptionsFragment loginFileFragmentTwo = new OptionsFragment();

        addSlide(stepFragmentOne);
        addSlide(loginFileFragmentOne);
        addSlide(loginFileFragmentTwo);


        showStatusBar(false);
        // A fully transparent colour, so no separator line is visible.
        setSeparatorColor(Color.parseColor("#00000000"));
        // The selected indicator uses the primary colour from the UI parameters, and unselected
        // indicators use a fixed grey.
        setIndicatorColor(getUiParams().getPrimary100(), Color.parseColor("#8e8e8e"));
        showSkipButton(false);
        setProgressButtonEnabled(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is handled here so that it moves one page back instead of leaving the tutorial at
        // once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Assumes the inherited layout has a ViewPager with this id; findViewById returns null
            // otherwise, and the next line would throw.
            ViewPager viewPager = findViewById(group.flowbird.mpp.R.id.view_pager);

            // On page 0 there is no earlier page, so the activity closes. For example, pressing
            // back on page 2 shows page 1.
            if (viewPager.getCurrentItem() == 0) {
                finish();
            } else {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }

            // Once back is handled here the method returns false; every other key gets the base
            // class result.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Done, skip and slide changes add nothing to the base behaviour.
     */
    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
    }


    @Override
    public void onSlideChanged(@Nullable  Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }


}
