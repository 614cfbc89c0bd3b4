package com.batch.android.listeners;

import android.view.View;

import com.garlato.navitia.sdk.ui.bookmark.presentation.ui.bookmark.FavoriteModalBottomSheetDialogFragment;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.DateTimeDialogFragment;

import group.flowbird.mpp.adapters.vehicle.viewHolder.EditVehicleViewHolder;
import group.flowbird.mpp.fragments.BaseEmailLoginFragment;
import group.flowbird.mpp.fragments.account.productOrder.SelectOrderVolumeFragment;
import group.flowbird.mpp.fragments.account_setup.GASWarningFragment;
import group.flowbird.mpp.fragments.tickets.history.ticketDetails.TicketDetailsFragment;
import group.flowbird.mpp.fragments.zone_code.ChangeZoneCodeFragment;
import group.flowbird.mpp.views.circlePicker.CircularTariffLayout;
import group.flowbird.transit.fragment.details.AbstractOngoingUnlockDetailsTicketFragment;
import group.flowbird.transit.fragment.params.ListParam;

// Forwards a click to the target's handler selected by index; any unlisted index goes to the last handler.
public final class MultiTargetClickListener implements View.OnClickListener {public final int index;public final Object target;public MultiTargetClickListener(Object target, int index) {this.index = index;this.target = target;}@Override public final void onClick(View v) {switch(index) {case 0:ActionClickHandler.onActionClick((ActionClickHandler)target, v);break;case 1:FavoriteModalBottomSheetDialogFragment.onFavoriteButtonClick((FavoriteModalBottomSheetDialogFragment)target, v);break;case 2:DateTimeDialogFragment.onDateTimeButtonClick((DateTimeDialogFragment)target, v);break;case 3:EditVehicleViewHolder.onEditVehicleClick((EditVehicleViewHolder)target, v);break;case 4:BaseEmailLoginFragment.onEmailLoginSecondaryClick((BaseEmailLoginFragment)target, v);break;case 5:SelectOrderVolumeFragment.onOrderVolumeSelectClick((SelectOrderVolumeFragment)target, v);break;case 6:GASWarningFragment.onVerifyPhoneClick((GASWarningFragment)target, v);break;case 7:TicketDetailsFragment.onTicketDetailsClick((TicketDetailsFragment)target, v);break;case 8:ChangeZoneCodeFragment.onChangeZoneCodeClick((ChangeZoneCodeFragment)target, v);break;case 9:CircularTariffLayout.onTariffClick((CircularTariffLayout)target, v);break;case 10:AbstractOngoingUnlockDetailsTicketFragment.onOngoingUnlockClick((AbstractOngoingUnlockDetailsTicketFragment)target, v);break;default:ListParam.ListTypeViewHolder.onListTypeClick((ListParam.ListTypeViewHolder)target, v);break;}}}
