package com.batch.android.listeners;

import android.view.View;

import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.JourneysFragment;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.roadmap.adapter.PublicTransportRoadmapViewHolder;

import group.flowbird.mpp.adapters.bookmarks.viewHolder.BookmarkViewHolder;
import group.flowbird.mpp.fragments.account.ProductsAndServicesFragment;
import group.flowbird.mpp.fragments.account.productOrder.SelectOrderVolumeFragment;
import group.flowbird.mpp.fragments.tickets.history.FineOrderDetailsFragment;
import group.flowbird.transit.fragment.TransitTicketBuyPassFaresFragment;
import group.flowbird.transit.fragment.services.ServiceInfoLoginFragment;

import kotlin.jvm.functions.Function0;

// Forwards a click to the target's handler selected by index; any unlisted index goes to the last handler.
public final class IndexedClickListener implements View.OnClickListener {public final int index;public final Object target;public IndexedClickListener(Object target, int index) {this.index = index;this.target = target;}@Override public final void onClick(View v) {switch(index) {case 0:ItemClickHandler.onItemClick((ItemClickHandler)target, v);break;case 1:JourneysFragment.onJourneysViewClick((JourneysFragment)target, v);break;case 2:PublicTransportRoadmapViewHolder.invokeClickCallback(v, (Function0)target);break;case 3:BookmarkViewHolder.onBookmarkClick((BookmarkViewHolder)target, v);break;case 4:ProductsAndServicesFragment.onProductsClick((ProductsAndServicesFragment)target, v);break;case 5:SelectOrderVolumeFragment.onOrderVolumeClick((SelectOrderVolumeFragment)target, v);break;case 6:FineOrderDetailsFragment.forwardPdfClick((FineOrderDetailsFragment)target, v);break;case 7:TransitTicketBuyPassFaresFragment.onBuyPassClick((TransitTicketBuyPassFaresFragment)target, v);break;default:ServiceInfoLoginFragment.onServiceLoginClick((ServiceInfoLoginFragment)target, v);break;}}}
