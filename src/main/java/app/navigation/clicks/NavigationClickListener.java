/*
 * Click listener that stores one target and, on each click, forwards it with the view to one of
 * seven static handlers chosen by switching_field. Each case casts the target to the type its
 * handler takes.
 */
package app.navigation.clicks;

import android.view.View;

import com.garlato.navitia.sdk.ui.journey.presentation.ui.roadmap.RoadmapFragment;

import group.flowbird.mpp.fragments.account.AccountListFragment;
import group.flowbird.mpp.fragments.account.BaseReminderFragment;
import group.flowbird.mpp.fragments.thank_you.ThankYouDirectDebitValidationFragment;
import group.flowbird.mpp.fragments.vehicles.EditVehicleListFragment;
import group.flowbird.transit.customview.ParameterBinaryView;
import group.flowbird.transit.fragment.services.AbstractAuthorizationServiceFragment;

import kotlin.jvm.functions.Function1;

/**
 * Shared click listener; {@code switching_field} selects the handler that receives the click.
 */
public final class NavigationClickListener implements View.OnClickListener {
    public final int switching_field;
    public final Object target;

    /**
     * The selector comes second. The target's type must suit the case for n, or the click throws
     * ClassCastException.
     */
    public NavigationClickListener(Object target, int n) {
        this.switching_field = n;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int n = this.switching_field;
        Object obj = this.target;
        // 0 goes to RoadmapFragment.f, 1 to AccountListFragment, 2 to BaseReminderFragment's
        // confirm handler, 3 to ThankYouDirectDebitValidationFragment and 4 to
        // EditVehicleListFragment. 6 and any other value, negatives included, reach
        // AbstractAuthorizationServiceFragment.onLoginClick.
        switch (n) {
            case 0: {
                RoadmapFragment.f((RoadmapFragment)obj, view);
                return;
            }
            case 1: {
                AccountListFragment.onAccountListClick((AccountListFragment)obj, view);
                return;
            }
            case 2: {
                BaseReminderFragment.onReminderConfirmClick((BaseReminderFragment)obj, view);
                return;
            }
            case 3: {
                ThankYouDirectDebitValidationFragment.onValidationClick((ThankYouDirectDebitValidationFragment)obj, view);
                return;
            }
            case 4: {
                EditVehicleListFragment.onEditVehicleClick((EditVehicleListFragment)obj, view);
                return;
            }
            case 5: {
                // Unlike the other cases, the target here is a Function1 rather than a screen, and
                // the view comes first in the call.
                ParameterBinaryView.onBinaryValueClick(view, (Function1)obj);
                return;
            }
            default: {
                AbstractAuthorizationServiceFragment.onLoginClick((AbstractAuthorizationServiceFragment)obj, view);
                return;
            }
        }
    }
}
