/*
 * Shows the account details of a parking service: a header with the product image, label and long
 * description, and a static list that opens the vehicles, bookmarks and notifications screens. The
 * product arrives as a string argument under "product". It is turned into a Product in onCreate
 * and stored in the fragment-scoped view model. Each productLiveData emission then redraws the
 * header through Product.update. List rows are built from the repository's current customer, and
 * each row navigates by fragment class name through screenManager.
 */
package group.flowbird.transit.fragment.services

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding

import com.bumptech.glide.Glide

import lordeno.response.model.Product

import group.flowbird.mpp.R
import group.flowbird.mpp.databinding.TransitParkingServiceFragmentBinding
import group.flowbird.mpp.fragments.BaseStaticListFragment
import group.flowbird.mpp.fragments.vehicles.ViewModeVehicleListFragment
import group.flowbird.mpp.holders.ListItemModel
import group.flowbird.mpp.holders.StaticListItemModel
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.model.pojo.Country
import group.flowbird.mpp.utils.ApplicationUtils
import group.flowbird.transit.utils.view.applyLinkFeatures
import group.flowbird.transit.viewmodel.ParkingAccountDetailsViewModel

class ParkingAccountDetailsFragment(override val trackScreenNameResId: Int? = null) :
    BaseStaticListFragment() {

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        TransitParkingServiceFragmentBinding.inflate(inflater, container, false)

    /**
     * Valid only while initViewBinding inflates TransitParkingServiceFragmentBinding.
     */
    private val parkingBinding: TransitParkingServiceFragmentBinding
        get() = binding as TransitParkingServiceFragmentBinding

    private val viewModel: ParkingAccountDetailsViewModel by viewModels()

    private fun createBookmarksItem(): StaticListItemModel {
        return StaticListItemModel(R.drawable.ic_bookmark, R.string.product_is_bookmark, {
            screenManager?.goToFragment("group.flowbird.mpp.fragments.bookmarks.BookmarkListFragment")
        }, uiParams.primaryIcon100)
    }

    private fun createNotificationsItem(): StaticListItemModel {
        return StaticListItemModel(R.drawable.ic_notifications, R.string.account_settings_notifications_title, {
            screenManager?.goToFragment("group.flowbird.mpp.fragments.account.AccountNotificationsFragment")
        }, uiParams.primaryIcon100)
    }

    /**
     * Editing is chosen only when the customer, its person and canEditVehicles are all present and
     * true. For example, a null person gives false, so the view-only ViewModeVehicleListFragment
     * is returned.
     */
    private fun getVehicleListFragmentName(currentCustomer: CustomerModel?): String? {
        val canEdit: Boolean = currentCustomer?.person?.canEditVehicles ?: false
        return if (canEdit) "group.flowbird.mpp.fragments.vehicles.EditVehicleListFragment" else ViewModeVehicleListFragment::class.java.canonicalName
    }

    /**
     * The target fragment is resolved when the row is clicked, using the customer captured when
     * the list was built.
     */
    private fun createVehiclesItem(customer: CustomerModel): StaticListItemModel {
        return StaticListItemModel(R.drawable.ic_vehicle, R.string.product_title, {
            screenManager?.goToFragment(getVehicleListFragmentName(customer))
        }, uiParams.primaryIcon100)
    }

    /**
     * The country parameter is unused. With no current customer the list is empty; otherwise it
     * holds three rows in the order vehicles, bookmarks, notifications.
     */
    override fun initList(country: Country?): ArrayList<ListItemModel> =
        arrayListOf<ListItemModel>().apply {
            flowbirdRepository.accountRepository.currentCustomer?.let { currentCustomer ->
                add(createVehiclesItem(currentCustomer))
                add(createBookmarksItem())
                add(createNotificationsItem())
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a "product" argument the view model is never given a product, and the header
        // stays unfilled.
        arguments?.getString("product")?.let { product ->
            viewModel.setProduct(Product(product))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.productLiveData.observe(viewLifecycleOwner, { service -> service.update() })
    }

    private fun Product.update() {
        parkingBinding.transitLoginHeaderService.apply {
            // The image is loaded only when imageBig is non-null. centerCrop fills the view and
            // crops the overflow.
            imageBig?.let { imageUrl ->
                Glide.with(transitThirdPartyImage.context)
                    .load(imageUrl)
                    .centerCrop()
                    .into(transitThirdPartyImage)
            }
            transitThirdPartyLabel.text = label
            // The long description is HTML-converted only when present; a null descriptionBig is
            // passed on as null.
            applyLinkFeatures(
                transitThirdPartyDescription,
                uiParams,
                descriptionBig?.run { ApplicationUtils.formatHtmlString(this) })
        }
    }
}
