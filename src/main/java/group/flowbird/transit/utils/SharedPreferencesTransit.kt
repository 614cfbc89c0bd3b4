/*
 * Each getter returns null while its key is unset. Each save uses apply, which writes to disk in
 * the background but makes the value readable by the next get at once. Saving null for the city or
 * the basket removes that key.
 */
package group.flowbird.transit.utils

import android.content.Context

/**
 * ISharedPreferencesTransit over the "transit" shared preferences.
 */
class SharedPreferencesTransit(context: Context) : ISharedPreferencesTransit {
    private val preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    override fun getCity(): String? = preferences.getString(KEY_CITY, null)
    override fun saveCity(city: String?) = preferences.edit().putString(KEY_CITY, city).apply()
    override fun getMediaId(): String? = preferences.getString(KEY_MEDIA_ID, null)
    override fun saveMediaId(mediaId: String) = preferences.edit().putString(KEY_MEDIA_ID, mediaId).apply()
    override fun getBasket(): String? = preferences.getString(KEY_BASKET, null)
    override fun saveBasket(basket: String?) = preferences.edit().putString(KEY_BASKET, basket).apply()

    companion object {
        // Public so other code can open the same preferences file.
        const val NAME = "transit"
        private const val KEY_CITY = "city"
        private const val KEY_MEDIA_ID = "media_id"
        private const val KEY_BASKET = "basket"
    }
}
