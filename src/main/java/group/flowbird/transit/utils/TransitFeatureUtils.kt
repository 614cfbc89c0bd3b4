/*
 * Decides whether transit features are shown. A forced flag in the UI params wins on its own;
 * otherwise the user's favourite country must have transit active and the UI params must enable
 * transit.
 */
package group.flowbird.transit.utils

import group.flowbird.mpp.account.AccountRepository
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

fun isTransitFeatureEnabled(
    accountRepository: AccountRepository,
    uiParams: UiParams
): Boolean = uiParams.isForceTransitFeatureEnabled ||
        NoTitleActivity.getUserFavouriteCountry(accountRepository)?.transitFeatureActive == true &&
        uiParams.isTransitEnabled
