package group.flowbird.transit.utils

/**
 * What the transit screens keep on the phone: the chosen city, the phone's media id and the basket
 * being filled.
 */
interface ISharedPreferencesTransit {
    fun getCity(): String?
    fun saveCity(city: String?)
    fun getMediaId(): String?
    fun saveMediaId(mediaId: String)
    fun getBasket(): String?
    fun saveBasket(basket: String?)
}
