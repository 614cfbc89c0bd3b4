/*
 * Supplies the parking tutorial's header text and its six benefit entries to the shared tutorial
 * base, with no separate title.
 */
package group.flowbird.mpp.fragments.tutorial

import group.flowbird.mpp.R

class ParkingFragment : BaseTutorialFragment() {

    override val tutorialBenefitsHeaderTextResId: Int
        get() = R.string.tutorial_benefits_header_parking

    override val titleTextResId: Int?
        get() = null

    /**
     * A custom getter, so each read builds a new list; only the fourth entry passes the extra true
     * flag.
     */
    override val listOfBenefits: ArrayList<BenefitsData>
        get() = arrayListOf(
            BenefitsData(R.string.tutorial_benefits_parking_1),
            BenefitsData(R.string.tutorial_benefits_parking_2),
            BenefitsData(R.string.tutorial_benefits_parking_3),
            BenefitsData(R.string.tutorial_benefits_parking_4, true),
            BenefitsData(R.string.tutorial_benefits_parking_5),
            BenefitsData(R.string.tutorial_benefits_parking_6),
        )
}
