package com.batch.android.listeners;

import android.view.View;

import com.google.android.material.search.SearchView;
import com.garlato.navitia.sdk.ui.bookmark.presentation.ui.bookmark.FavoriteModalBottomSheetDialogFragment;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.DateTimeDialogFragment;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.JourneysFragment;

import group.flowbird.mpp.fragments.BaseEmailLoginFragment;
import group.flowbird.mpp.fragments.account.productOrder.SelectOrderVolumeFragment;
import group.flowbird.mpp.fragments.account_setup.GASWarningFragment;
import group.flowbird.mpp.fragments.directDebit.AfterInvoiceFragment;
import group.flowbird.mpp.fragments.epurse.EPurseFragment;
import group.flowbird.mpp.viewInitializers.ValidationCodeViewInitializer;
import group.flowbird.transit.fragment.dialog.SimpleDialog;

// Forwards a click to the target's handler selected by index; any unlisted index goes to the last handler.
public final class MixedClickListener implements View.OnClickListener {public final int index;public final Object target;public MixedClickListener(Object target, int index) {this.index = index;this.target = target;}@Override public final void onClick(View v) {switch(index) {case 0:DialogClickHandler.onDialogClick((DialogClickHandler)target, v);break;case 1:SearchView.onSearchViewClick((SearchView)target);break;case 2:FavoriteModalBottomSheetDialogFragment.onFavoriteViewClick((FavoriteModalBottomSheetDialogFragment)target, v);break;case 3:DateTimeDialogFragment.onDateTimeViewClick((DateTimeDialogFragment)target, v);break;case 4:JourneysFragment.onJourneysButtonClick((JourneysFragment)target, v);break;case 5:BaseEmailLoginFragment.onEmailLoginClick((BaseEmailLoginFragment)target, v);break;case 6:SelectOrderVolumeFragment.onOrderVolumePayClick((SelectOrderVolumeFragment)target, v);break;case 7:GASWarningFragment.onOpenAccountSetupClick((GASWarningFragment)target, v);break;case 8:AfterInvoiceFragment.onAfterInvoiceClick((AfterInvoiceFragment)target, v);break;case 9:EPurseFragment.onEPurseClick((EPurseFragment)target, v);break;case 10:ValidationCodeViewInitializer.onValidationCodeClick((ValidationCodeViewInitializer)target, v);break;default:SimpleDialog.onSimpleDialogClick((SimpleDialog)target, v);break;}}}
