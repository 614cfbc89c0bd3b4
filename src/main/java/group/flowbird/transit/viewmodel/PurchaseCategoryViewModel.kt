/*
 * Drives a transit ticket purchase screen. It gets a basket, requests product proposals for the
 * chosen city and, when categories are needed, splits special fares into profiles, fetches
 * categories and groups the regular products by category name. Results go out through LiveData
 * fields that the screen observes. initCategory must run before checkCreateBasketFeature so that
 * needCategory is set when proposals arrive. selectedCategory is shared state read by the
 * grouping, filtering and profile visibility steps.
 */
package group.flowbird.transit.viewmodel

import android.location.Location
import androidx.lifecycle.MutableLiveData
import lordeno.response.model.Basket
import lordeno.response.model.Category
import lordeno.response.model.Product
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.transit.delegate.CheckLinkedServiceForNextStep
import group.flowbird.transit.error.CategoriesErrorType
import group.flowbird.transit.error.ProductsErrorType
import group.flowbird.transit.fragment.adapter.SelectedCategoryWrapper
import group.flowbird.transit.model.ExpiredProduct
import group.flowbird.transit.utils.ISharedPreferencesTransit
import group.flowbird.transit.utils.applyParametersFromExpiredProduct
import group.flowbird.transit.utils.mapToUserLocation
import javax.inject.Inject

class PurchaseCategoryViewModel : CreateBasketViewModel() {
    /**
     * Set only by productIsPicked, before the linked service check runs.
     */
    var pickedProduct: Product? = null
        private set

    /** Whether special fares and categories are loaded along with the products. */
    private var needCategory = false
    /**
     * Null or empty means no filter, so every grouped product is shown.
     */
    private var selectedCategory: String? = null
    private var regularProducts: List<Product>? = null
    /**
     * Special-fare products split off from proposals; filled only when needCategory is true.
     */
    var profiles: List<Product>? = null
        private set
    private var categories: List<Category>? = null
    /**
     * The keys are offered by openCity. The entry for cityIsChosenLiveData's value is passed to
     * getProposals, so an unknown or unset city passes null.
     */
    var productsByCity: Map<String, List<Product>>? = null

    @Inject
    lateinit var preferences: ISharedPreferencesTransit

    val categoriesSelected = MutableLiveData<List<SelectedCategoryWrapper>>()
    val getProducts = MutableLiveData<List<Product>?>()
    val productsByCategories = MutableLiveData<List<Pair<Category, List<Product>>>>()

    val proceedBuyingProduct = MutableLiveData<Product?>()
    val labelSelectedProfile = MutableLiveData<Product?>()
    val profilesVisibilityLiveData = MutableLiveData<Boolean>()
    /**
     * Built with proxy at construction and cancelled in onCleared.
     */
    private var linkedServiceCheck = CheckLinkedServiceForNextStep(proxy)

    val openTransitCityLiveData = MutableLiveData<List<String?>?>()

    val cityIsChosenLiveData = MutableLiveData<String?>()

    val productBuyAgainLiveData: MutableLiveData<Product?> by lazy { MutableLiveData() }

    val proceedServicesAction = MutableLiveData<Pair<Product?, List<Product>>?>()

    init {
        ApplicationParkeon.rootComponent?.inject(this)
        // Forwards every errorMediaId value into getError.
        getError.addSource(errorMediaId) { getError.value = it }
    }

    /**
     * Makes one pair per category, in categories order, matching names exactly. A category with no
     * products gets an empty list, and products whose category matches none are dropped. If
     * regularProducts is null, an empty list is published. Example: categories A and B with
     * products x(A) and y(C) give [(A,[x]), (B,[])].
     */
    private fun buildCategoryGroups() {
        val categoryProductsList = mutableListOf<Pair<Category, List<Product>>>()
        categories?.forEach { category ->
            if (regularProducts != null) {
                val categoryProducts = mutableListOf<Product>()
                regularProducts?.forEach { product ->
                    if (category.name == product.category) {
                        categoryProducts.add(product)
                    }
                }
                val result = category to categoryProducts
                categoryProductsList.add(result)
            }
        }
        productsByCategories.value = categoryProductsList
    }

    /**
     * With no selection, it concatenates all groups in order. With a selection, it takes the first
     * group with that name, or an empty list if none matches. It does nothing while
     * productsByCategories has no value.
     */
    private fun updateProductsForSelectedCategory() {
        if (selectedCategory.isNullOrEmpty()) {
            productsByCategories.value?.map { it.second }?.fold(emptyList<Product>()) { acc, next -> acc + next }?.let {
                getProducts.value = it
            }
        } else {
            val productsForCategory = productsByCategories.value?.filter { it.first.name == selectedCategory }
            if (productsForCategory != null) {
                val result = if (productsForCategory.isEmpty()) listOf() else productsForCategory[0].second
                getProducts.value = result
            }
        }
    }

    /**
     * The success path depends on needCategory. With it, special fares become profiles and
     * categories are requested before groups exist. Without it, the proposals are published
     * unsplit.
     */
    private fun loadProducts(basket: Basket) = proxy.getProposals(
        basket = basket,
        city = productsByCity?.get(cityIsChosenLiveData.value),
        successCallback = { response ->
            if (needCategory) {
                splitSpecialFares(response.products)
                loadCategories()
                // Computed from the profiles just set by splitSpecialFares and the selection as it
                // stands now.
                updateProfilesVisibility()
            } else {
                regularProducts = response.products
                getProducts.value = regularProducts
            }
        },
        errorCallback = { error ->
            getError.postValue(ProductsErrorType(error.message))
        },
    )

    private fun splitSpecialFares(data: List<Product>) {
        val regularFares = mutableListOf<Product>()
        val specialFares = mutableListOf<Product>()
        for (it in data) {
            // The type match ignores case.
            if (it.type.equals("SPECIAL_FARES", ignoreCase = true)) {
                specialFares.add(it)
            } else {
                regularFares.add(it)
            }
        }
        regularProducts = regularFares
        updateSpecialFares(specialFares)
    }

    private fun containsSelectedCategory(categories: List<Category>): Boolean {
        for (it in categories) {
            if (it.name == selectedCategory) {
                return true
            }
        }
        return false
    }

    private fun updateCategoriesSelected() {
        categoriesSelected.value = categories?.map {
            SelectedCategoryWrapper(it, selectedCategory == it.name)
        } ?: listOf()
    }

    private fun updateSpecialFares(specialFaresList: List<Product>) {
        profiles = specialFaresList
        // In loadProducts this is overwritten straight after by updateProfilesVisibility.
        profilesVisibilityLiveData.value = specialFaresList.size > 0
    }

    /**
     * Leaves visibility untouched while profiles is null. With a selection, profiles are visible
     * only if one has that category; without one, they are visible when any profile exists.
     */
    private fun updateProfilesVisibility() {
        val profileList = profiles
        if (profileList != null) {
            profilesVisibilityLiveData.value =
                if (!selectedCategory.isNullOrEmpty()) {
                    val matchProfile = profileList.any { it.category == selectedCategory }
                    if (matchProfile) true else false
                } else {
                    if (profileList.isNotEmpty()) true else false
                }
        }
    }

    /**
     * Filter by "city"
     */
    fun applyFilterByCity(city: String) {
        this.cityIsChosenLiveData.value = city
    }

    /**
     * Searches only regularProducts, matching operator id and code. It posts null when there is no
     * match or no products are loaded yet.
     */
    fun buyAgainProduct(expiredProduct: ExpiredProduct) {
        val matchProduct = regularProducts?.firstOrNull {
            it.operatorId == expiredProduct.dataBlockOperatorId && it.code == expiredProduct.code
        }
        if (matchProduct != null) {
            productBuyAgainLiveData.value = applyParametersFromExpiredProduct(matchProduct, expiredProduct)
        } else {
            productBuyAgainLiveData.value = null
        }
    }

    /**
     * The selection is stored first, because the chip state, product list and profile visibility
     * are all derived from it in turn.
     */
    fun changedSelectedCategory(selectedCategory: String) {
        updateSelectedCategory(selectedCategory)
        updateCategoriesSelected()
        updateProductsForSelectedCategory()
        updateProfilesVisibility()
    }

    /**
     * Both branches hand the basket to loadProducts; null or false creates a new basket.
     */
    fun checkCreateBasketFeature(basketIsEnabled: Boolean? = null) {
        if (basketIsEnabled == true) {
            getBasketFromDB(::loadProducts)
        } else {
            createBasket(::loadProducts)
        }
    }

    /**
     * Must precede checkCreateBasketFeature so that needCategory applies when proposals return.
     */
    fun initCategory(isNeedCategory: Boolean, selectedCategory: String) {
        this.needCategory = isNeedCategory
        updateSelectedCategory(selectedCategory)
    }

    fun initProfile(activeProfile: Product) {
        labelSelectedProfile.value = activeProfile
    }

    override fun onCleared() {
        super.onCleared()
        linkedServiceCheck.cancel()
    }

    /**
     * Does nothing while productsByCity is null.
     */
    fun openCity() {
        productsByCity?.let {
            openTransitCityLiveData.value = it.keys.toMutableList()
        }
    }

    fun productIsPicked(product: Product) {
        pickedProduct = product
        // The first callback publishes the product to buy; the second publishes a product paired
        // with a list of products.
        linkedServiceCheck.check(
            product,
            this,
            { proceedBuyingProduct.value = it },
            { proceedServicesAction.value = it }
        )
    }

    fun profileIsSelected(profile: Product) {
        labelSelectedProfile.value = profile
        // No flag is passed, so proposals are reloaded with a newly created basket.
        checkCreateBasketFeature()
    }

    private fun loadCategories() = proxy.getCategories(
        successCallback = { response ->
            categories = response
            if (!containsSelectedCategory(response)) {
                selectedCategory = null
            }
            updateCategoriesSelected()
            buildCategoryGroups()
            updateProductsForSelectedCategory()
        },
        errorCallback = { error ->
            getError.postValue(CategoriesErrorType(error.message))
        }
    )

    private fun updateSelectedCategory(selectedCategory: String) {
        // The comparison only skips assigning an identical value.
        if (this.selectedCategory !=  selectedCategory) {
            this.selectedCategory = selectedCategory
        }
    }

    fun initCity(location: Location?, canFallbackToDefault: Boolean) {
        createBasket { basket ->
            val fallbackCity = preferences.getCity()
            proxy.getCitiesByLocation(
                basket = basket,
                location = location?.mapToUserLocation(),
                canFallbackToDefault = canFallbackToDefault,
                successCallback = CitiesSuccessCallback(this, fallbackCity),
                errorCallback = { error ->
                    getError.postValue(ProductsErrorType(error.message))
                },
            )
        }
    }
}
