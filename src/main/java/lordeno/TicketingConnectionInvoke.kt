/*
 * Implements TicketingOperations over a single TicketingConnection, which delivers results through
 * success and error callbacks. Most operations hand the connection a callback built by
 * responseHandler. That callback rejects blank responses, runs a parser and reports a JsonParse
 * error when the parser returns null. Connection errors are usually routed through doLambdaError,
 * which rebuilds UnknownError messages from any result code found in their text. Basket adding,
 * profile reads and proposal info instead run a use case against repositories created once per
 * instance, and dispatchResult splits the outcome into success, functional error and technical
 * failure. Before distributing a basket or logging into a third-party service, each BINARY product
 * parameter is uploaded in turn, and the main call starts only after the last upload succeeds.
 */
package lordeno

import lordeno.connection.TicketingConnection
import lordeno.data.cache.datablock.InMemoryDataBlockInfoDAO
import lordeno.data.datasource.local.LocalStorageDataBlockDataSource
import lordeno.data.datasource.sdk.TicketingSdkBasketDataSource
import lordeno.data.datasource.sdk.TicketingSdkDataBlockDataSource
import lordeno.data.datasource.sdk.TicketingSdkProfileDataSource
import lordeno.data.repository.RemoteAndLocalDataBlockRepository
import lordeno.data.repository.RemoteOnlyBasketRepository
import lordeno.data.repository.RemoteOnlyProfileRepository
import lordeno.domain.Failure
import lordeno.domain.FunctionalError
import lordeno.domain.Success
import lordeno.domain.TicketingResult
import lordeno.domain.error.TicketingTechnicalError
import lordeno.domain.repository.BasketRepository
import lordeno.domain.repository.DataBlockRepository
import lordeno.domain.repository.ProfileRepository
import lordeno.domain.usecases.basket.AddProductToBasketUseCase
import lordeno.domain.usecases.datablock.GetProposalInfoUseCase
import lordeno.domain.usecases.profile.GetProfileInfoUseCase
import lordeno.domain.usecases.profile.GetProfileUseCase
import lordeno.request.CircleSearch
import lordeno.request.ThirdPartyInfo
import lordeno.request.command.RequestCommand
import lordeno.request.headers.OptionalHeaders
import lordeno.request.model.UserLocation
import lordeno.request.prepareJsonActionsHistory
import lordeno.request.prepareJsonPointsOfInterest
import lordeno.response.ErrorMsg
import lordeno.response.auth.UserAuth
import lordeno.response.error.AddProductToBasketError
import lordeno.response.error.GetProfileError
import lordeno.response.error.GetProposalInfoError
import lordeno.response.generateErrorModel
import lordeno.response.json.dataAsStringFromResponse
import lordeno.response.json.parseResultErrorMessage
import lordeno.response.json.resultFromResponse
import lordeno.response.model.Basket
import lordeno.response.model.BoughtProductsData
import lordeno.response.model.Category
import lordeno.response.model.DistributeResponse
import lordeno.response.model.HistoriesData
import lordeno.response.model.LayoutType
import lordeno.response.model.LinkedService
import lordeno.response.model.Media
import lordeno.response.model.MediaIdentifier
import lordeno.response.model.PointOfInterest
import lordeno.response.model.Product
import lordeno.response.model.ProductPrice
import lordeno.response.model.ProductsData
import lordeno.response.model.ProfileData
import lordeno.response.model.ProfileInfo
import lordeno.response.model.ServicesData
import lordeno.response.model.StationsResponse
import lordeno.response.model.TypeProductParameter
import lordeno.response.model.datablock.BoughtProduct
import lordeno.response.model.datablock.getIdAndOperatorId
import lordeno.response.model.payment.TransitPSPInformation

import kotlin.Triple

import utils.ContextOptionalParams
import utils.attachDistributeOptionalParams
import utils.attachLocationOptionalParams
import utils.attachMaasActiveFlagOptionalParams
import utils.attachQrCodeOptionalParams
import utils.getDataForProposalsFilter
import utils.getParametersByType
import utils.getProductsByTypeParameter
import utils.getThirdPartyIds

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.put

/**
 * Adapts callback-based connection calls into parsed model objects. Every request goes through the
 * connection passed to the constructor, including the calls made by the repositories below.
 */
class TicketingConnectionInvoke(
	ticketingConnection: TicketingConnection
) : TicketingOperations {

	/**
	 * Shared by every operation and by the three repositories, which were built from the same
	 * constructor argument.
	 */
	private val connection: TicketingConnection = ticketingConnection

	/**
	 * Basket reads and writes go only to the remote SDK source; addProductToBasket is its only
	 * user here.
	 */
	private val basketRepository: BasketRepository =
		RemoteOnlyBasketRepository(TicketingSdkBasketDataSource(ticketingConnection))

	/**
	 * Pairs the remote SDK data block source with a local one. The same InMemoryDataBlockInfoDAO
	 * reference is used by every instance of this class, so any local data block state it holds is
	 * shared across instances.
	 */
	private val dataBlockRepository: DataBlockRepository =
		RemoteAndLocalDataBlockRepository(
			TicketingSdkDataBlockDataSource(ticketingConnection),
			LocalStorageDataBlockDataSource(InMemoryDataBlockInfoDAO)
		)

	/**
	 * Remote-only profile access, used by getCustomerProfile and getProfileInfo.
	 */
	private val profileRepository: ProfileRepository =
		RemoteOnlyProfileRepository(TicketingSdkProfileDataSource(ticketingConnection))



	/**
	 * Guard used by responseHandler before any parsing happens; next receives the unchanged
	 * string.
	 */
	private fun requireNonBlankResponse(
		value: String,
		errorMessage: String,
		next: (String) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		// Whitespace-only strings count as blank, so a response of "  " is reported as empty
		// rather than passed to a parser.
		if (value.isBlank()) {
			// EmptyResponse is not an UnknownError, so doLambdaError forwards it unchanged.
			doLambdaError(ErrorMsg.EmptyResponse(errorMessage), error)
		} else {
			next(value)
		}
	}

	/**
	 * Requires the top-level JSON value to be an array. A malformed string or a non-array value
	 * makes kotlinx.serialization throw instead of returning an empty list, and responseHandler
	 * does not catch it.
	 */
	private fun <T> parseJsonArray(json: String, transform: (JsonElement) -> T): List<T> =
		Json.parseToJsonElement(json).jsonArray.map(transform)

	/**
	 * Turns a use case result into exactly one callback: data goes to success, a domain error goes
	 * to functionalError, and a technical error goes to failure.
	 */
	private fun <T : Any, S : Any> dispatchResult(
		result: TicketingResult<T, S>,
		success: (T) -> Unit,
		functionalError: (S) -> Unit,
		failure: (TicketingTechnicalError) -> Unit
	) {
		when (result) {
			is Success -> success(result.data)
			is FunctionalError -> functionalError(result.error)
			is Failure -> failure(result.technicalError)
		}
	}

	/**
	 * Returns one Triple of (product, parameter code, parameter value) for each BINARY parameter
	 * whose code and value are both non-null. Example: pairs (A,"p1"), (null,"p2") and (B,null)
	 * yield only (product,A,"p1"). A null parameter list yields an empty list.
	 */
	private fun collectBinaryParameters(product: Product): ArrayList<Triple<Product, String, String>> {
		val triples = ArrayList<Triple<Product, String, String>>()
		product.getParametersByType(TypeProductParameter.BINARY)?.forEach { pair ->
			pair.first.code?.let { code ->
				pair.second?.let { value ->
					triples.add(Triple(product, code, value))
				}
			}
		}
		return triples
	}

	/**
	 * Flattens collectBinaryParameters over every basket product that has BINARY parameters. An
	 * empty result tells distributeBasket to skip the uploads.
	 */
	private fun collectBinaryProducts(basket: Basket): ArrayList<Triple<Product, String, String>> {
		val triples = ArrayList<Triple<Product, String, String>>()
		basket.getProductsByTypeParameter(TypeProductParameter.BINARY)?.forEach { product ->
			triples.addAll(collectBinaryParameters(product))
		}
		return triples
	}

	/**
	 * Success and error go straight to the connection, so errors from this login are not rebuilt
	 * by doLambdaError.
	 */
	private fun loginWithProduct(
		configuredAuthorizationService: Product,
		mediaId: String,
		success: (Boolean) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		connection.loginToThirdPartyService(
			prepareThirdPartyLoginJson(configuredAuthorizationService, mediaId),
			success,
			error
		)
	}

	/**
	 * The product JSON is spliced in as raw text and mediaId is quoted. Example: productName
	 * "product", product JSON {"id":1} and mediaId "m1" give {"product":{"id":1}, "mediaId":"m1"}.
	 */
	private fun buildProductJson(productName: String, product: Product, mediaId: String): String =
		"{\"$productName\":${product.jsonDataAsString}, \"mediaId\":\"$mediaId\"}"

	/**
	 * Shared by getServices and getServicesByLocation, so both produce the same "Get services"
	 * error texts.
	 */
	private fun servicesCallback(
		success: (ServicesData) -> Unit,
		error: (ErrorMsg) -> Unit
	): (String) -> Unit = responseHandler(
		messageForError = "Get services",
		error = error,
		success = success,
		parseDataFunction = { ServicesDataParser.createServicesData(json = it) }
	)

	/**
	 * Used by both branches of getProposals.
	 */
	private fun proposalsCallback(
		success: (ProductsData) -> Unit,
		error: (ErrorMsg) -> Unit
	): (String) -> Unit = responseHandler(
		messageForError = "Get proposals",
		error = error,
		success = success,
		parseDataFunction = { ProposalsDataParser.createProductsData(json = it) }
	)

	/**
	 * The three bought-products queries differ only in messageForError. customerId is handed to
	 * the parser for each response.
	 */
	private fun boughtProductsCallback(
		success: (BoughtProductsData) -> Unit,
		error: (ErrorMsg) -> Unit,
		customerId: String?,
		messageForError: String
	): (String) -> Unit = responseHandler(
		messageForError = messageForError,
		error = error,
		success = success,
		parseDataFunction = { BoughtProductsParser(customerId)(it) }
	)

	/**
	 * Expects the extracted data section to be a JSON array of categories.
	 */
	private fun parseCategories(json: String): List<Category> =
		parseJsonArray(json, CategoryParser)

	/**
	 * Keeps only CITY-layout products that have a label and groups them by that label, preserving
	 * service order inside each group. Example: Paris("FR"), Lyon("FR"), Rome("IT") give
	 * {"FR":[Paris, Lyon], "IT":[Rome]}. Cities without a label are dropped, and key order follows
	 * the HashMap.
	 */
	private fun groupCitiesByLabel(services: List<Product>): Map<String, List<Product>> {
		val cities = HashMap<String, List<Product>>()
		services
			.filter { it.layout == LayoutType.CITY }
			.forEach { city ->
				city.label?.let { key ->
					cities[key] = if (cities.containsKey(key)) (cities[key]?.toMutableList()?.apply { add(city) }
						?: mutableListOf(city))
					else mutableListOf(city)
				}
			}
		// Copies into a read-only map so callers cannot change the working HashMap.
		return cities.toMap()
	}

	/**
	 * Wraps the basket's JSON under a "basket" key; example: {"basket":{...}}.
	 */
	private fun basketJson(basket: Basket) = "{\"basket\":${basket.jsonDataAsString}}"

	// Uploads the binary parameters one after another, then reports the last result.
	private fun checkThirdPartyIdAt(
		index: Int,
		userId: String,
		triples: List<Triple<Product, String, String>>,
		success: (Boolean) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		// index must be within triples. Both callers start at 0 only after checking the list is
		// not empty, and the recursion stops at the last element.
		val (service, codeAttachment, _) = triples[index]
		// The first lambda's second argument is used as the third-party operator id for the
		// upload. The second lambda reports what is missing as a JsonParse error directly, without
		// passing through doLambdaError.
		service.getThirdPartyIds(
			{ _, it ->
				uploadCustomerFile(
					userId = userId,
					thirdPartyAdapterId = service.thirdPartyAdapterId,
					thirdPartyOperatorId = it,
					codeAttachment = codeAttachment,
					filePath = triples[index].third,
					success = { isSuccess ->
						val nextIndex = index + 1
						if (nextIndex < triples.size) {
							// The next upload starts only inside the previous one's success
							// callback, so uploads never overlap. The first failure ends the chain
							// and the remaining triples are not uploaded. Example with three
							// triples: 0, then 1, then 2, then success.
							checkThirdPartyIdAt(nextIndex, userId, triples, success, error)
						} else {
							// isSuccess is always true here, because uploadCustomerFile only ever
							// reports success(true).
							success(isSuccess)
						}
					},
					error = {
						doLambdaError(error = error, it = it)
					}
				)
			},
			{ error(ErrorMsg.JsonParse("$it is absent in proposal")) }
		)
	}

	/**
	 * Discards the connection's success payload and reports true. Errors are rebuilt through
	 * doLambdaError.
	 */
	private fun uploadCustomerFile(
		userId: String,
		thirdPartyAdapterId: String?,
		thirdPartyOperatorId: String?,
		codeAttachment: String,
		filePath: String,
		success: (Boolean) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		connection.uploadCustomerFile(
			userId,
			thirdPartyAdapterId,
			thirdPartyOperatorId,
			codeAttachment,
			filePath,
			{ success(true) },
			{
				doLambdaError(error = error, it = it)
			}
		)
	}

	/**
	 * Performs the actual distribution after any BINARY uploads are done. cardUid is carried in
	 * the optional context params rather than in the JSON body.
	 */
	private fun distributeBasketInternal(
		basket: Basket,
		cardUid: String?,
		operatorId: String?,
		success: (DistributeResponse) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		// Builds the same {"basket":...} body that basketJson produces.
		connection.distributeBasket(
			"{\"basket\":${basket.jsonDataAsString}}",
			(ContextOptionalParams()).attachDistributeOptionalParams(cardUid),
			operatorId,
			responseHandler(
				messageForError = "Distribute basket",
				error = error,
				success = success,
				parseDataFunction = { DistributeResponseParser(it) }
			)
		) {
			// Trailing lambda: the connection's error callback.
			doLambdaError(error = error, it = it)
		}
	}

	/**
	 * Runs the use case against basketRepository. Its result is split three ways instead of using
	 * the ErrorMsg channel.
	 */
	override fun addProductToBasket(
		basket: Basket,
		product: Product,
		operatorId: String?,
		success: (Basket) -> Unit,
		functionalError: (AddProductToBasketError) -> Unit,
		failure: (TicketingTechnicalError) -> Unit,
	) {
		// A new use case is created per call, so no state carries over between additions.
		val useCase = AddProductToBasketUseCase(
			basket,
			product,
			operatorId,
			basketRepository
		)
		// The use case reports asynchronously. dispatchResult then calls exactly one of the three
		// callbacks.
		useCase.execute { result: TicketingResult<Basket, AddProductToBasketError> ->
			dispatchResult(result, success, functionalError, failure)
		}
	}

	/**
	 * Reduces the connection's answer to its present flag; the rest of the payload is not exposed.
	 */
	override fun checkIfMediaExists(
		mediaId: String,
		success: (Boolean) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		// The raw answer is not passed through responseHandler, so no blank check or parsing
		// happens here.
		connection.checkIfMediaExists(
			mediaId,
			{ success(it.present) },
			{
				doLambdaError(error = error, it = it)
			}
		)
	}

	/**
	 * customerId and operatorId may be null and are forwarded unchanged.
	 */
	override fun createBasket(
		mediaId: String,
		customerId: String?,
		operatorId: String?,
		success: (Basket) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		// The parsed basket goes to success. A blank response, or a null from BasketParser, goes
		// to error.
		connection.createBasket(mediaId, customerId, operatorId,
		responseHandler(
			messageForError = "Create basket",
			error = error,
			success = success,
			parseDataFunction = { BasketParser(it) },
		), {
			doLambdaError(error = error, it = it)
		})
	}

	/**
	 * Distributes in one or two phases, depending on whether the basket holds BINARY product
	 * parameters.
	 */
	override fun distributeBasket(
		basket: Basket,
		cardUid: String?,
		operatorId: String?,
		userId: String,
		success: (DistributeResponse) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		// Covers every basket product, so a file is uploaded for each qualifying parameter before
		// distribution.
		val triples = collectBinaryProducts(basket)

		// With nothing to upload, distribution starts immediately.
		if (triples.isEmpty()) {
			distributeBasketInternal(basket, cardUid, operatorId, success, error)
		} else {
			// Distribution runs only after every upload succeeds. The uploads' Boolean result is
			// ignored.
			checkThirdPartyIdAt(0, userId, triples, {
				distributeBasketInternal(basket, cardUid, operatorId, success, error)
			}, { doLambdaError(error = error, it = it) })
		}
	}



	/**
	 * Errors other than UnknownError are forwarded unchanged. For UnknownError, the message is
	 * read as a raw server response so that its result code and message can shape the reported
	 * error.
	 */
	internal fun doLambdaError(
		it: ErrorMsg,
		error: (ErrorMsg) -> Unit
	) {
		when (it) {
			is ErrorMsg.UnknownError -> {
				// Returns null when the message text holds no result that can be parsed.
				val result = it.message.resultFromResponse()
				// Without a result, the error model is built from the raw message alone.
				val errorMsg = if (result == null) {
					generateErrorModel(null, it.message)
				} else {
					// Prefers the response's own code and message. If that yields nothing, the
					// error is rebuilt from the raw text as in the branch above.
					generateErrorModel(
						result.getCode(),
						result.getMessage()
					) ?: generateErrorModel(null, it.message)
				}
				error(errorMsg)
			}

			else -> {
				error(it)
			}
		}
	}

	/**
	 * Uses the deprecated three-field body. Errors go straight to the caller without
	 * doLambdaError.
	 */
	override fun finalizeAddingThirdPartyCreditCard(
		endpoint: String,
		mediaId: String,
		token: String,
		status: String,
		success: (Boolean) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		connection.finalizeAddingThirdPartyCreditCard(
			endpoint,
			prepareFinalizeAddingCreditCardJson(
				mediaId = mediaId,
				token = token,
				status = status
			),
			{ success(true) },
			error
		)
	}

	/**
	 * Forwards all four identifiers unchanged and parses a single bought product.
	 */
	override fun getAbtBoughtProductBy(
		mediaId: String,
		operatorId: String,
		dataBlockId: String,
		dataBlockOperatorId: String?,
		success: (BoughtProduct) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		connection.fetchAbtDataBlockBy(
			mediaId,
			operatorId,
			dataBlockId,
			dataBlockOperatorId,
			responseHandler(
				messageForError = "Get abt bought product by",
				error = error,
				success = success,
				parseDataFunction = { BoughtProductParser(it) }
			)
		) { doLambdaError(error = error, it = it) }
	}

	/**
	 * The request body comes from prepareJsonActionsHistory. A null thirdPartyFilter is passed to
	 * it as is.
	 */
	override fun getActionsHistory(
		mediaId: String,
		action: String,
		thirdPartyFilter: Array<ThirdPartyInfo>?,
		success: (HistoriesData) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		connection.getActionsHistory(
			prepareJsonActionsHistory(
				mediaId,
				action,
				thirdPartyFilter
			),
			responseHandler(
				messageForError = "Get Actions History",
				error = error,
				success = success,
				parseDataFunction = { ActionsHistoryParser.createActionsHistory(json = it) }
			),
			{ doLambdaError(error = error, it = it) },
		)
	}

	/**
	 * The connection takes customerId before operatorId, which is the reverse of this method's
	 * parameter order.
	 */
	override fun getAllBoughtProducts(
		mediaId: String,
		operatorId: String?,
		customerId: String?,
		success: (BoughtProductsData) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		connection.fetchAllDataBlocks(
			mediaId,
			customerId,
			operatorId,
			boughtProductsCallback(
				success,
				error,
				customerId,
				"Get all bought products"
			)
		) { doLambdaError(error = error, it = it) }
	}

	/**
	 * Also used by validateBoughtProduct to reload a product after validating it.
	 */
	override fun getBoughtProduct(
		dataBlockId: String,
		dataBlockOperatorId: String?,
		customerId: String?,
		success: (BoughtProduct) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		connection.fetchDataBlock(
			dataBlockId,
			dataBlockOperatorId,
			responseHandler(
				messageForError = "Get bought product",
				error = error,
				success = success,
				parseDataFunction = { json -> BoughtProductParser(json) }
			)
		) {
			doLambdaError(
				error = error,
				it = it
			)
		}
	}

	/**
	 * Arrays are forwarded unchanged. transferBoughtProductsFromOldPhone calls this with empty
	 * arrays and transfer set to true.
	 */
	override fun getBoughtProductsBy(
		mediaId: String,
		types: Array<String>,
		categories: Array<String>,
		operatorIds: Array<String>?,
		transfer: Boolean,
		customerId: String?,
		reference: String?,
		success: (BoughtProductsData) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		connection.fetchDataBlocksBy(
			mediaId,
			customerId,
			types,
			categories,
			operatorIds,
			transfer,
			reference,
			boughtProductsCallback(
				success,
				error,
				customerId,
				"Get bought products by"
			)
		) { doLambdaError(error = error, it = it) }
	}

	/**
	 * Uses the same customerId-before-filter order as fetchAllDataBlocks.
	 */
	override fun getBoughtProductsByType(
		mediaId: String,
		type: String,
		operatorId: String?,
		customerId: String?,
		success: (BoughtProductsData) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		connection.fetchDataBlocksByType(
			mediaId,
			customerId,
			type,
			operatorId,
			boughtProductsCallback(
				success,
				error,
				customerId,
				"Get bought products by type"
			)
		) { doLambdaError(error = error, it = it) }
	}

	/**
	 * The categories array is read from the response's data section.
	 */
	override fun getCategories(
		operatorId: String?,
		success: (List<Category>) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		connection.getCategories(operatorId, responseHandler(
			messageForError = "Get categories",
			error = error,
			success = success,
			parseDataFunction = { json ->
				json.dataAsStringFromResponse()?.let { categoriesJson ->
					parseCategories(categoriesJson)
				}
			}
		), {
			// Trailing lambda: the connection's error callback.
			doLambdaError(error = error, it = it)
		})
	}

	override fun getCities(
		basket: Basket,
		operatorId: String?,
		success: (Map<String, List<Product>>) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		// Reuses getServices and only regroups its result, so errors and parsing are identical.
		getServices(
			basket = basket,
			operatorId = operatorId,
			success = { services: ServicesData ->
				success(groupCitiesByLabel(services.services))
			},
			error = error
		)
	}

	/**
	 * Same grouping as getCities, applied to the location-filtered services.
	 */
	override fun getCitiesByLocation(
		basket: Basket,
		operatorId: String?,
		userLocation: UserLocation?,
		isMaasActive: Boolean,
		success: (Map<String, List<Product>>) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		getServicesByLocation(
			basket = basket,
			operatorId = operatorId,
			userLocation = userLocation,
			isMaasActive = isMaasActive,
			success = { services: ServicesData ->
				success(groupCitiesByLabel(services.services))
			},
			error = error
		)
	}

	/**
	 * The profile is read through profileRepository via a use case, not through responseHandler.
	 */
	override fun getCustomerProfile(
		mediaId: String,
		thirdPartyAdapterId: String,
		operatorId: String,
		success: (ProfileData) -> Unit,
		functionalError: (GetProfileError) -> Unit,
		failure: (TicketingTechnicalError) -> Unit,
	) {
		val useCase = GetProfileUseCase(
			mediaId,
			thirdPartyAdapterId,
			operatorId,
			profileRepository
		)
		useCase.execute { result: TicketingResult<ProfileData, GetProfileError> ->
			dispatchResult(result, success, functionalError, failure)
		}
	}

	/**
	 * success may receive null. There is no blank check and no parsing, so the raw value goes to
	 * the caller.
	 */
	override fun getManifest(
		success: (String?) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		connection.getManifest(success = { success(it) }, error = {
			doLambdaError(error = error, it = it)
		})
	}

	/**
	 * A null from MediaParser is reported as a JsonParse error.
	 */
	override fun getMedia(
		mediaId: String,
		success: (Media) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		connection.getMedia(
			mediaId,
			responseHandler(
				messageForError = "Get media",
				error = error,
				success = success,
				parseDataFunction = { MediaParser.createMedia(json = it) }
			),
			{ doLambdaError(error = error, it = it) }
		)
	}

	/**
	 * Extracts the data section and maps each array element with PspInfoMapper. A missing data
	 * section becomes a parse error.
	 */
	override fun getPSPInformation(
		parkFacilityId: String,
		success: (List<TransitPSPInformation>) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		connection.getPSPInformation(
			parkFacilityId,
			responseHandler(
				messageForError = "Get psp information",
				error = error,
				success = success,
				parseDataFunction = { json ->
					json.dataAsStringFromResponse()?.let { psp ->
						parseJsonArray(psp, PspInfoMapper)
					}
				}
			)
		) {
			doLambdaError(error = error, it = it)
		}
	}

	/**
	 * Filters are serialized by prepareJsonPointsOfInterest. Any of the three may be null.
	 */
	override fun getPointsOfInterest(
		thirdPartyFilter: Array<ThirdPartyInfo>?,
		categories: Array<String>?,
		circleSearch: CircleSearch?,
		success: (List<PointOfInterest>) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		connection.getPoiList(
			prepareJsonPointsOfInterest(
				thirdPartyFilter,
				categories,
				circleSearch
			),
			responseHandler(
				messageForError = "Get Points Of Interest",
				error = error,
				success = success,
				parseDataFunction = { PointsOfInterestParser.createListOfPOI(it) }
			),
			{ doLambdaError(error = error, it = it) }
		)
	}

	/**
	 * Sends the proposal wrapped under a "proposal" key, e.g. {"proposal":{...}}.
	 */
	override fun getPrice(
		operatorId: String?,
		proposal: Product,
		success: (ProductPrice) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		connection.getPrice(
			operatorId,
			"{\"proposal\":${proposal.jsonDataAsString}}",
			responseHandler(
				messageForError = "Get price",
				error = error,
				success = success,
				parseDataFunction = { priceJson -> PriceParser.createProductPrice(json = priceJson) },
			),
			{
				doLambdaError(
					error = error,
					it = it
				)
			}
		)
	}

	/**
	 * Same flow as getCustomerProfile, but the use case yields ProfileInfo.
	 */
	override fun getProfileInfo(
		mediaId: String,
		thirdPartyAdapterId: String,
		operatorId: String,
		success: (ProfileInfo) -> Unit,
		functionalError: (GetProfileError) -> Unit,
		failure: (TicketingTechnicalError) -> Unit,
	) {
		val useCase = GetProfileInfoUseCase(
			mediaId,
			thirdPartyAdapterId,
			operatorId,
			profileRepository
		)
		useCase.execute { result: TicketingResult<ProfileInfo, GetProfileError> ->
			dispatchResult(result, success, functionalError, failure)
		}
	}

	/**
	 * The only operation using dataBlockRepository, which combines remote and local data block
	 * sources.
	 */
	override fun getProposalInfo(
		boughtProduct: BoughtProduct,
		success: (BoughtProduct) -> Unit,
		functionalError: (GetProposalInfoError) -> Unit,
		failure: (TicketingTechnicalError) -> Unit,
	) {
		val useCase = GetProposalInfoUseCase(
			boughtProduct,
			dataBlockRepository,
		)
		useCase.execute { result ->
			dispatchResult(result, success, functionalError, failure)
		}
	}

	/**
	 * Queries proposals either by filter values taken from filterProducts or by the whole basket.
	 */
	override fun getProposals(
		basket: Basket,
		filterProducts: List<Product>?,
		operatorId: String?,
		success: (ProductsData) -> Unit, error: (ErrorMsg) -> Unit
	) {
		// An empty but non-null list still takes this branch. The basket is not sent here.
		if (filterProducts != null) {
			// The request below runs for whatever type, adapter id and operator id values this
			// helper supplies. A missing value goes to the second lambda instead.
			filterProducts.getDataForProposalsFilter(
				{ productType, adapterId, proposalOperatorId ->

					connection.getProposals(
						buildJsonObject {
							// kotlinx put writes JsonNull for a null string, so absent values are
							// still sent as keys.
							put("type", productType)
							put("thirdPartyAdapterId", adapterId)
							put("operatorId", proposalOperatorId)
						}.toString(),
						operatorId,
						proposalsCallback(
							success,
							{ doLambdaError(error = error, it = it) }
						),
						{ doLambdaError(error = error, it = it) }
					)
				},
				{ traceKind: String ->
					error(ErrorMsg.UnknownError("$traceKind is missing"))
				}
			)
		} else {
			// Without filters, the whole basket is sent as {"basket":...}.
			connection.getProposals(
				basketJson(basket),
				operatorId,
				proposalsCallback(
					success,
					error
				),
				{ doLambdaError(error = error, it = it) }
			)
		}
	}

	/**
	 * Returns the services whose operatorId matches the operatorId of any of the product's linked
	 * services.
	 */
	override fun getServiceLinkedToProduct(
		product: Product,
		basket: Basket,
		operatorId: String?,
		success: (List<Product>) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		// Without linked services no request is made and the error is reported at once.
		if (product.hasLinkedService()) {
			val linkedServices = product.linkedServices

			// Example: linked operator ids [op1, op3] and services from op1, op2 and op3 give the
			// op1 and op3 services, in service order.
			getServices(basket = basket, operatorId = operatorId, success = { services ->

				val filteredServices = services.services.filter { service ->
					service.operatorId in linkedServices.map { it.operatorId }
				}

				success(filteredServices)

			}, error = error)
		} else {
			// Reported directly, not through doLambdaError.
			error(ErrorMsg.UnknownError("Product doesn't have linked service"))
		}
	}

	/**
	 * The basket is sent as {"basket":...}, and responses are handled by servicesCallback.
	 */
	override fun getServices(
		basket: Basket,
		operatorId: String?,
		success: (ServicesData) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		connection.getServices(
			basketJson(basket),
			operatorId,
			servicesCallback(success, error),
			{ doLambdaError(error = error, it = it) }
		)
	}

	/**
	 * Location and the MaaS flag travel as optional context params. A null userLocation is handed
	 * to attachLocationOptionalParams as is.
	 */
	override fun getServicesByLocation(
		basket: Basket,
		operatorId: String?,
		userLocation: UserLocation?,
		isMaasActive: Boolean,
		success: (ServicesData) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		// Both attach calls chain on the same ContextOptionalParams instance that is created here.
		connection.getServicesByLocation(
			basketJson(basket),
			operatorId,
			(ContextOptionalParams()).attachLocationOptionalParams(userLocation)
				.attachMaasActiveFlagOptionalParams(isMaasActive),
			servicesCallback(success, error),
			{ doLambdaError(error = error, it = it) }
		)
	}

	/**
	 * Checks every linked service in parallel and collects the ones not linked to the profile,
	 * treating failed checks as not linked.
	 */
	override fun getServicesNotLinkedToProfile(
		product: Product,
		success: (List<LinkedService>) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		// Read once; its size decides when all answers have arrived.
		val linkedServices = product.linkedServices

		// Filled in answer order, not in linkedServices order.
		val notLoggedService = mutableListOf<LinkedService>()

		// success is called once, when every check has answered.
		var answers = 0
		// Shared by every callback below. Example: with three services, success fires on the third
		// answer, whether each answer was a success or an error.
		val onAnswer = {
			answers++
			if (answers == linkedServices.size) success(notLoggedService)
		}
		// With no services the loop below never calls onAnswer, so without this line success would
		// never be called.
		if (linkedServices.isEmpty()) success(notLoggedService)

		// All checks are started at once, and none waits for another.
		linkedServices.forEach { service ->
			connection.checkIfServiceIsLinkedToProfile(
				service.operatorId,
				product.thirdPartyAdapterId,
				{ isLogged ->
					if (!isLogged) {
						// A check that answers true is left out of the result.
						notLoggedService.add(service)
					}
					// Counted whether or not the service was added.
					onAnswer()
				},
				{
					//If an error occur, we consider that the service is not connected
					notLoggedService.add(service)
					// Error answers count too, so one failure cannot block success.
					onAnswer()
				}
			)
		}
	}

	/**
	 * Takes no request parameters; the response is parsed by StationsParser.
	 */
	override fun getStations(
		success: (StationsResponse) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		connection.getStations(
			responseHandler(
				messageForError = "Get stations",
				error = error,
				success = success,
				parseDataFunction = { StationsParser.createStationsResponse(json = it) }
			),
			{ doLambdaError(error = error, it = it) }
		)
	}

	/**
	 * The media identifier is wrapped under a "media" key. success receives the String produced by
	 * MediaIdentifierParser.
	 */
	override fun issueMedia(
		mediaIdentifier: MediaIdentifier,
		operatorId: String?,
		success: (String) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		connection.issueMedia(
			"{\"media\":${mediaIdentifier.jsonDataAsString}}",
			operatorId,
			responseHandler(
				messageForError = "Issue media",
				error = error,
				success = success,
				parseDataFunction = { MediaIdentifierParser.createMediaIdentifier(json = it) }
			),
			{
				doLambdaError(error = error, it = it)
			}
		)
	}

	/**
	 * Uses the same upload-then-call flow as distributeBasket, but only for this product's own
	 * BINARY parameters.
	 */
	override fun loginToThirdPartyService(
		configuredAuthorizationService: Product,
		mediaId: String,
		userId: String,
		success: (Boolean) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		// An empty list means the login is sent at once.
		val triples = collectBinaryParameters(configuredAuthorizationService)

		if (triples.isEmpty()) {
			loginWithProduct(configuredAuthorizationService, mediaId, success, error)
		} else {
			// Upload errors arrive already rebuilt by doLambdaError, so they are forwarded as is.
			checkThirdPartyIdAt(0, userId, triples, {
				loginWithProduct(configuredAuthorizationService, mediaId, success, error)
			}, { error(it) })
		}
	}

	/**
	 * Sends adapter, operator and media ids as a flat JSON body. The connection's success payload
	 * is replaced with true.
	 */
	override fun logoutFromThirdPartyService(
		mediaId: String,
		thirdPartyAdapterId: String,
		operatorId: String,
		success: (Boolean) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		connection.logoutFromThirdPartyService(
			prepareLogoutThirdPartyServiceJson(
				thirdPartyAdapterId = thirdPartyAdapterId,
				operatorId = operatorId,
				mediaId = mediaId
			),
			{ success(true) },
			error
		)
	}

	/**
	 * Values are interpolated into quotes as they are. Example: "m1", "t", "ok" give
	 * {"mediaId":"m1","token":"t","status":"ok"}.
	 */
	@Deprecated("Since 1.0.0")
	internal fun prepareFinalizeAddingCreditCardJson(
		mediaId: String,
		token: String,
		status: String
	) = "{\"mediaId\":\"$mediaId\",\"token\":\"$token\",\"status\":\"$status\"}"

	/**
	 * Same string-template style. Every value is a non-null String, so each key always gets a
	 * quoted value.
	 */
	internal fun prepareLogoutThirdPartyServiceJson(
		thirdPartyAdapterId: String,
		operatorId: String,
		mediaId: String
	) = "{\"thirdPartyAdapterId\":\"$thirdPartyAdapterId\",\"operatorId\":\"$operatorId\",\"mediaId\":\"$mediaId\"}"

	/**
	 * operatorId may be null. A Kotlin string template then writes the text null in quotes:
	 * "operatorId":"null".
	 */
	internal fun prepareThirdPartyGetProfileJson(
		thirdPartyAdapterId: String,
		operatorId: String?,
		mediaId: String
	) = "{\"thirdPartyAdapterId\":\"$thirdPartyAdapterId\",\"operatorId\":\"$operatorId\",\"mediaId\":\"$mediaId\"}"

	/**
	 * Produces {"product":<product JSON>, "mediaId":"..."} for loginWithProduct.
	 */
	internal fun prepareThirdPartyLoginJson(
		configuredAuthorizationService: Product,
		mediaId: String
	) = buildProductJson("product", configuredAuthorizationService, mediaId)

	/**
	 * Same shape as the login body, but under a "profile" key.
	 */
	internal fun prepareThirdPartyUpdateProfileJson(profile: Product, mediaId: String) =
		buildProductJson("profile", profile, mediaId)

	/**
	 * The connection's success payload is dropped and true is reported.
	 */
	override fun removeAllExpiredProducts(success: (Boolean) -> Unit, error: (ErrorMsg) -> Unit) {
		connection.removeAllExpiredDataBlocks(
			{ success(true) },
			{
				doLambdaError(error = error, it = it)
			}
		)
	}

	/**
	 * Removes one expired data block identified by id and optional operator id.
	 */
	override fun removeExpiredProduct(
		dataBlockId: String,
		dataBlockOperatorId: String?,
		success: (Boolean) -> Unit,
		error: (ErrorMsg) -> Unit,
	) {
		connection.removeExpiredDataBlock(
			dataBlockId,
			dataBlockOperatorId,
			{ success(true) },
			{ doLambdaError(error = error, it = it) },
		)
	}

	/**
	 * Callbacks go straight to the connection, so errors are not rebuilt by doLambdaError.
	 */
	override fun removeOldExpiredDataBlocks(
		customerId: String?,
		maxAmountDataBlock: Int,
		success: (Boolean) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		connection.removeOldExpiredDataBlocks(
			customerId,
			maxAmountDataBlock,
			success,
			error
		)
	}

	/**
	 * The basket that comes back is parsed by BasketFromResponseParser.
	 */
	override fun removeProductFromBasket(
		productId: String,
		basket: Basket,
		operatorId: String?,
		success: (Basket) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		connection.removeProductFromBasket(
			productId,
			basketJson(basket),
			operatorId,
			responseHandler(
				messageForError = "Remove product from basket",
				error = error,
				success = success,
				parseDataFunction = { json -> BasketFromResponseParser(json) }
			),
			{
				doLambdaError(error = error, it = it)
			}
		)
	}

	/**
	 * The command decides what to request and how to report it. This class only supplies the
	 * connection.
	 */
	override fun requestCode(requestCommand: RequestCommand) {
		requestCommand.execute(connection)
	}

	/**
	 * Delegates to the command in the same way as requestCode.
	 */
	override fun requestExtendTime(requestCommand: RequestCommand) {
		requestCommand.execute(connection)
	}

	/**
	 * The basket that comes back is parsed by BasketResponseMapper.
	 */
	override fun resetBasket(
		basket: Basket,
		operatorId: String?,
		success: (Basket) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		connection.resetBasket(
			basketJson(basket),
			operatorId,
			responseHandler(
				messageForError = "Reset basket",
				error = error,
				success = success,
				parseDataFunction = { BasketResponseMapper(it) }
			),
			{ doLambdaError(error = error, it = it) }
		)
	}

	/**
	 * Any token the connection receives is not returned here. The caller only learns success
	 * through true.
	 */
	override fun retrieveAuthToken(
		mediaId: String,
		userAuth: UserAuth,
		optionalHeaders: OptionalHeaders?,
		success: (Boolean) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		connection.retrieveAuthToken(
			mediaId,
			userAuth,
			optionalHeaders,
			{ success(true) },
			{ doLambdaError(error = error, it = it) }
		)
	}

	/**
	 * Any error is reported as false, so callers cannot tell a failed check from an unlinked
	 * service.
	 */
	override fun serviceIsLogged(service: Product, success: (Boolean) -> Unit) {
		connection.checkIfServiceIsLinkedToProfile(
			service.operatorId,
			service.thirdPartyAdapterId,
			success,
			{
				success(false)
			}
		)
	}

	/**
	 * Forwarded unchanged to the connection.
	 */
	override fun setLanguage(key: String) {
		connection.setLanguage(key)
	}

	/**
	 * A fixed query: no type, category or operator filters, transfer set to true, and reference
	 * "mobile".
	 */
	override fun transferBoughtProductsFromOldPhone(
		mediaId: String,
		customerId: String,
		success: (BoughtProductsData) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		getBoughtProductsBy(
			mediaId = mediaId,
			types = arrayOf(),
			categories = arrayOf(),
			operatorIds = arrayOf(),
			transfer = true,
			customerId = customerId,
			reference = "mobile",
			success = success,
			error = error
		)
	}

	/**
	 * Unlocks the product's data block, sending location and QR code as optional context params.
	 */
	override fun unlock(
		boughtProduct: BoughtProduct,
		qrCode: String,
		userLocation: UserLocation?,
		success: (Boolean) -> Unit,
		error: (ErrorMsg) -> Unit
	) {

		// A null dataBlock makes the safe call below yield null, so the trailing elvis reports the
		// error.
		val dataBlock = boughtProduct.dataBlock

		// The lambda receives the id and operator id, and only the id is required.
		dataBlock?.getIdAndOperatorId { id: String?, operatorId: String? ->

			if (id != null) {
				// The raw response is inspected directly instead of through responseHandler.
				connection.unlock(
					id,
					operatorId,
					(ContextOptionalParams()).attachLocationOptionalParams(userLocation)
						.attachQrCodeOptionalParams(qrCode),
					{ response ->
						val result = response.resultFromResponse()

						// A response with no parsable result is treated as empty.
						if (result != null) {
							// Even with a result, unlocking counts only when the result reports
							// success; otherwise its code and message build the error.
							if (result.isSuccess()) {
								success(true)
							} else {
								// The error is built from the result's own code and message.
								error(generateErrorModel(result.getCode(), result.getMessage()))
							}
						} else {
							// Reported when no result could be parsed from the response.
							error(ErrorMsg.EmptyResponse("Unlock response is empty"))
						}
					},
					error
				)
			} else {
				// Reported when the data block exists but gives no id.
				error(ErrorMsg.UnknownError("DataBlock id is null"))
			}

		} ?: error(ErrorMsg.UnknownError("DataBlock id is null"))

	}

	/**
	 * Sends the profile as {"profile":..., "mediaId":...} and parses the returned ProfileData.
	 * Errors use the "Get customer profile" texts.
	 */
	override fun updateCustomerProfile(
		mediaId: String,
		profile: Product,
		success: (ProfileData) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		connection.updateCustomerProfile(
			prepareThirdPartyUpdateProfileJson(profile, mediaId),
			responseHandler(
				messageForError = "Get customer profile",
				error = error,
				success = success,
				parseDataFunction = { CustomerProfileParser.createProfileData(json = it) }
			),
			{ doLambdaError(it, error) }
		)
	}

	/**
	 * Validates first and, once that succeeds, reloads the product so that success receives its
	 * current state.
	 */
	override fun validateBoughtProduct(
		dataBlockId: String,
		dataBlockOperatorId: String?,
		customerId: String?,
		success: (BoughtProduct) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		connection.validateProduct(
			dataBlockId,
			dataBlockOperatorId,
			{
				// Reloading goes through getBoughtProduct, which brings its own blank checks,
				// parsing and error handling.
				getBoughtProduct(dataBlockId, dataBlockOperatorId, customerId, success, error)
			},
			{ doLambdaError(error = error, it = it) }
		)
	}

	/**
	 * Unlike the overload above, this one includes the basket in the request body.
	 */
	override fun finalizeAddingThirdPartyCreditCard(
		endpoint: String,
		mediaId: String,
		token: String,
		status: String,
		basket: Basket,
		success: (Boolean) -> Unit,
		error: (ErrorMsg) -> Unit

	) {
		// Errors go straight to the caller without doLambdaError.
		connection.finalizeAddingThirdPartyCreditCard(
			endpoint,
			prepareFinalizeAddingCreditCardJson(
				mediaId = mediaId,
				token = token,
				status = status,
				basket = basket
			),
			{ success(true) },
			error
		)
	}

	/**
	 * Built with buildJsonObject, so kotlinx.serialization escapes the strings. The basket is
	 * embedded as a nested object, not as a string.
	 */
	internal fun prepareFinalizeAddingCreditCardJson(
		mediaId: String,
		token: String,
		status: String,
		basket: Basket
	): String {
		// Keys appear in insertion order: mediaId, token, status, basket.
		return buildJsonObject {
			put("mediaId", mediaId)
			put("token", token)
			put("status", status)
			// Wraps jsonDataAsMap in a JsonObject, so the basket map's values must already be
			// JsonElements.
			put("basket", JsonObject(basket.jsonDataAsMap))
		}.toString()
	}

	/**
	 * Extracts the data block id, then delegates to the id-based overload.
	 */
	override fun validateBoughtProduct(
		boughtProduct: BoughtProduct,
		customerId: String?,
		success: (BoughtProduct) -> Unit,
		error: (ErrorMsg) -> Unit
	) {
		// Only reports the error. The safe call on the next line then skips the lambda, so
		// validation never starts.
		if (boughtProduct.dataBlock == null) error(ErrorMsg.UnknownError("DataBlock id is null"))
		// The lambda receives the data block id and its operator id.
		boughtProduct.dataBlock?.getIdAndOperatorId { dataBlockId, dataBlockOperatorId ->
			if (dataBlockId != null) {
				// Resolves to the (String, String?, String?, ...) overload because dataBlockId is
				// smart-cast to String here.
				validateBoughtProduct(dataBlockId, dataBlockOperatorId, customerId, success, error)
			} else {
				// Reported when the data block exists but has no id.
				error(ErrorMsg.UnknownError("DataBlock id is null"))
			}
		}
	}

	// Wraps a raw response: rejects blank responses, parses the data and reports a parse error if it fails.
	private fun <T> responseHandler(
		messageForError: String,
		success: (T) -> Unit,
		error: (ErrorMsg) -> Unit,
		parseDataFunction: (String) -> T?
	): (String) -> Unit = { response ->
		requireNonBlankResponse(response, "$messageForError response is empty", { result ->
			val data = parseDataFunction(result)
			// A null from the parser is the only signal of failure. Exceptions thrown by a parser
			// are not caught here.
			if (data != null) {
				// Called only with non-null parsed data.
				success(data)
			} else {
				// Prefers an error message found in the response itself. Otherwise it uses a
				// fallback, e.g. messageForError "Get media" gives "Get media parsing is failed".
				error(ErrorMsg.JsonParse(result.parseResultErrorMessage() ?: "$messageForError parsing is failed"))
			}
		}, error)
	}
}
