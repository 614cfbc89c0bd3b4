/*
 * Abstract base for a country-picker screen that shows CountryHolder rows in a recycler list,
 * grouped under one-letter header rows, with an optional phone prefix and flag on each row.
 * createListWithHeaders builds the flat list with headers, getItemViewType picks a layout id for
 * each row, and onCreateViewHolder turns that layout id into a header or country holder.
 * getCurrentLocale finds the row that matches the device region and asks the user to confirm it in
 * a popup. Confirming goes through saveFavouriteCountry, which stores the ISO code, opens
 * LoginActivity and finishes the host CountrySelectionActivity.
 */
package group.flowbird.mpp.fragments

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding

import com.google.i18n.phonenumbers.PhoneNumberUtil

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.CountrySelectionActivity
import group.flowbird.mpp.activities.LoginActivity
import group.flowbird.mpp.databinding.CountryPickerFragmentBinding
import group.flowbird.mpp.fragments.base_recycler.AbstractRecyclerViewFragment
import group.flowbird.mpp.holders.CountryHolder
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.utils.getParkeonSharedPreference
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnStrokeInDrawableForHeaderTextList

import java.text.Normalizer
import java.util.Locale

import kotlinx.coroutines.launch

abstract class BaseSelectionFragment: AbstractRecyclerViewFragment<CountryHolder>() {
    protected val phoneUtils: PhoneNumberUtil = PhoneNumberUtil.getInstance()
    protected open var isWithPhonePrefix: Boolean = false
    /**
     * Holds -1 until onViewCreated stamps the wall-clock time.
     */
    private var viewCreatedAtMillis = -1L

    var countryHolders = listOf<CountryHolder>()

    private fun showCountryConfirmation(countryItem: CountryHolder) {
        val context = context ?: return
        // The prefix keeps its trailing space so that its length is exactly where the country name
        // starts inside the full message.
        val validationMessagePrefix: String =
            getTranslatedString(R.string.country_selection_dialog_country_validation_message_part_1) + " "
        val validationMessageBuilder: String = validationMessagePrefix +
            countryItem.name +
            " " +
            getTranslatedString(R.string.country_selection_dialog_country_validation_message_part_2)
        val validationMessage =
            SpannableString(
                validationMessageBuilder
            )
        // Highlight the country name inside the message
        validationMessage.setSpan(
            ForegroundColorSpan(this.uiParams.secondary100),
            validationMessagePrefix.length,
            validationMessagePrefix.length + countryItem.name.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val popup = Popup(context, this.uiParams, R.string.country_selection_dialog_country_validation_message_title)
        popup.setMessage(validationMessage)
        // Declining only records an analytics event and saves nothing, so the user stays on the
        // list to pick another country.
        popup.setNegativeButton(popup.getTranslatedString(R.string.country_selection_dialog_country_not_accurate_button)) { di, i ->
            onSelectOtherCountryClicked(di, i)
        }
        popup.setPositiveButton(
            popup.getTranslatedString(R.string.common_dialog_yes)
        ) { di, i ->
            onConfirmCountrySelected(countryItem, di, i)
        }
        popup.show()
    }

    @SuppressLint("NewApi")
    fun createListWithHeaders(list: List<CountryHolder>?): List<CountryHolder> {
        // Group by first letter with diacritics removed, so accented initials share a header
        val map = list?.groupBy {
            Normalizer.normalize(it.name.substring(0, 1), Normalizer.Form.NFD)
                .replace(Regex("\\p{InCOMBINING_DIACRITICAL_MARKS}+"), "")
        }
        val countryHolders: MutableList<CountryHolder> = mutableListOf()

        map?.forEach {
            // Each group gets a bare holder whose customName is the initial, followed by that
            // group's countries; getItemViewType later treats a one-character name as a header.
            countryHolders.add(CountryHolder().also { holder ->
                holder.customName = it.key
            })
            countryHolders.addAll(it.value)
        }
        return countryHolders
    }

    /**
     * Builds a holder from a region code and returns null if it has no display name, if its ISO
     * code is empty or longer than two characters, or if libphonenumber has no example mobile
     * number for that region.
     */
    protected fun getCountry(it: String): CountryHolder? {
        val countryHolder = CountryHolder()
        countryHolder.locale = Locale("", it)
        return if (countryHolder.name.isNotEmpty() && countryHolder.isoLocale.isNotEmpty() && countryHolder.isoLocale.length <= 2) {
            phoneUtils.getExampleNumberForType(countryHolder.isoLocale, PhoneNumberUtil.PhoneNumberType.MOBILE)
                ?: return null
            countryHolder
        } else {
            null
        }

    }

    fun getCurrentLocale(countriesList: List<CountryHolder>) {
        // Reads the region of the device's primary locale, using the locale list on API 24 and up
        // and the single deprecated locale before that.
        val currentLocale =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context?.resources?.configuration?.locales?.get(0)?.country
            } else {
                context?.resources?.configuration?.locale?.country
            }
        // Only the first case-insensitive ISO match shows the popup, because the return ends the
        // method; a null region or no match shows nothing.
        countriesList.forEach {
            if (it.isoLocale.equals(currentLocale, true)) {
                lifecycleScope.launch {
                    showCountryConfirmation(it)
                }
                return
            }
        }
    }

    private inner class CountryViewHolder(itemView: View) : ViewHolder(itemView) {
        private val countryNameView = itemView.findViewById<TextView>(R.id.country_name)
        private val phoneCodeView = itemView.findViewById<TextView>(R.id.country_phone_prefix)

        @SuppressLint("SetTextI18n")
        override fun updateUI(position: Int) {
            val item = adapter.getItemByIndex(position) as CountryHolder? ?: return
            val context = this@BaseSelectionFragment.context ?: return
            countryNameView.text = item.name
            if (isWithPhonePrefix) {
                phoneCodeView.visibility = View.VISIBLE
                // Falls back to the general example number when the region has no mobile example,
                // and the prefix is hidden if neither exists; for France this gives "+33".
                val exampleNumber = phoneUtils.getExampleNumberForType(item.isoLocale, PhoneNumberUtil.PhoneNumberType.MOBILE)
                    ?: phoneUtils.getExampleNumber(item.isoLocale)
                if (exampleNumber != null) {
                    phoneCodeView.text = "+${exampleNumber.countryCode}"
                } else {
                    phoneCodeView.visibility = View.GONE
                }
            } else {
                phoneCodeView.visibility = View.GONE
            }
            if (uiParams.isFlagIconVisible) {
                // A flagId of 0 means the lookup has not run yet or found nothing, so a found id
                // is cached on the item and later rebinds skip the getIdentifier call.
                if (item.flagId == 0 && !item.isoLocale.isBlank()) {
                    val packageName = context.resources
                    val id = ParkeonUtils.getFlagUri(context) + item.isoLocale.lowercase(Locale.getDefault())
                    // Type and package are passed as null, so id must already be a fully qualified
                    // resource name; getIdentifier returns 0 when nothing matches.
                    item.flagId = packageName.getIdentifier(id, null, null)
                }
                if (item.flagId != 0) {
                    countryNameView.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, item.flagId), null, null, null)
                } else {
                    countryNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
            }
        }
    }

    private inner class HeaderViewHolder(itemView: View) : ViewHolder(itemView) {
        private val separatorView = itemView.findViewById<TextView>(R.id.country_separator)

        /**
         * The tint and the removed click listener are applied once, when the holder is created, so
         * header rows do not react to taps.
         */
        init {
            separatorView.applyColorOnStrokeInDrawableForHeaderTextList(this@BaseSelectionFragment.uiParams.primary100)
            itemView.setOnClickListener(null)
        }

        override fun updateUI(position: Int) {
            val headerItem = adapter.getItemByIndex(position) as CountryHolder?
            headerItem?.let {
                separatorView.text = it.name
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = adapter.getItemByIndex(position) as CountryHolder
        // The "all countries" name is checked before the length test, and any other one-character
        // name is taken to be a header produced by createListWithHeaders.
        return when {
            (item.name == getString(R.string.all_country_name)) -> R.layout.item_country_all
            (item.name.length == 1) -> R.layout.item_country_separator // use it as a header
            else -> R.layout.item_country
        }
    }

    /**
     * viewType is itself a layout resource id, as returned by getItemViewType, so it can be
     * inflated directly.
     */
    fun getView(parent: ViewGroup, viewType: Int): View {
        return LayoutInflater
            .from(parent.context)
            .inflate(viewType, parent, false)
    }

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        return CountryPickerFragmentBinding.inflate(LayoutInflater.from(context))
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = getView(parent, viewType)
        // Every layout except the separator, including item_country_all, is bound by
        // CountryViewHolder.
        return when (viewType) {
            R.layout.item_country_separator -> HeaderViewHolder(view)
            else -> CountryViewHolder(view)
        }
    }

    /**
     * This cast holds only because initViewBinding always returns a CountryPickerFragmentBinding.
     */
    private val countryPickerBinding: CountryPickerFragmentBinding
        get() = binding as CountryPickerFragmentBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreatedAtMillis = System.currentTimeMillis()
        val activity = activity as? AbstractActivity ?: return
        // The back button is shown unless the arguments explicitly set show_back_button to false.
        activity.setDefaultToolbar(countryPickerBinding.toolbar.root, arguments?.getBoolean("show_back_button") ?: true)
        val countryPickerTitle = getString(R.string.general_app_name)
        setTitleToActivity(countryPickerTitle)
    }

    fun onItemClickAnalytics(item: CountryHolder) {
        (context?.applicationContext as ApplicationParkeon?)?.sendGAEvent(getString(R.string.stats_category_feature), getString(R.string.stats_action_select), getString(R.string.ga_label_country_picker_country_iso) + " " + item.isoLocale)
    }

    private fun onSelectOtherCountryClicked(di: DialogInterface, i: Int) {
        trackEvent(getString(R.string.analytics_event_country_confirm_select_other), null)
    }

    private fun onConfirmCountrySelected(countryItem: CountryHolder, di: DialogInterface, i: Int) {
        saveFavouriteCountry(countryItem.isoLocale)
        trackEvent(getString(R.string.analytics_event_country_confirm_standard),null)
    }

    /**
     * The host activity must be a CountrySelectionActivity, because the cast throws otherwise. The
     * order of steps is: track the favourite event, store the ISO code, start LoginActivity with
     * NEW_TASK and CLEAR_TOP, then finish the picker.
     */
    fun saveFavouriteCountry(isoLocale: String) {
        val context = context ?: return
        val countrySelectionActivity = (activity as CountrySelectionActivity)
        countrySelectionActivity.trackEvent(
            getString(R.string.firebase_event_select_favorite_country), bundleOf(
                (getString(R.string.ga_param_name) to getString(R.string.ga_action_country_picker_country_favorite) as Any),
                (getString(R.string.ga_param_value) to isoLocale as Any))
        )
        val parkeonSharedPrefs = context.getParkeonSharedPreference()
        val editor = parkeonSharedPrefs.edit()
        editor.putString("com.parkeon-mpp.androidapp.favourite_country", isoLocale)
        // apply() writes the preference asynchronously, while the login screen starts straight
        // away.
        editor.apply()
        val intent = Intent(context, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        countrySelectionActivity.finish()
    }

    protected fun setTitleToActivity(title: String) {
        // An empty title falls back to the app-name string resource.
        if (title.isEmpty()) {
            activity?.setTitle(R.string.general_app_name)
        } else {
            activity?.title = title
        }
    }
}
