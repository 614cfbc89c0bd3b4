/*
 * Keeps one process-wide bookmark object. It is configured once and then stores and reads a user's
 * saved addresses, journeys, points of interest and stations. init checks the token and takes a
 * configuration, either as an object or as a JSON asset. It then builds the injection component,
 * opens the Room database and initializes the shared ExpertSdk with the matching environment.
 * After that, every save, fetch, update and delete method converts between bookmark models and
 * database entities. Each one filters rows by the configured coverage, so a bookmark saved under
 * one coverage is neither returned nor deleted under another.
 */
package com.garlato.navitia.sdk.ui.bookmark.core

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.room.Room
import com.google.android.gms.maps.model.LatLng
import com.garlato.navitia.sdk.data.expert.ExpertSdk
import com.garlato.navitia.sdk.data.expert.NavitiaEnvironment
import com.garlato.navitia.sdk.engine.toolbox.extension.containsWhere
import com.garlato.navitia.sdk.engine.toolbox.util.IllegalConfigurationFileException
import com.garlato.navitia.sdk.engine.toolbox.util.IllegalEnvException
import com.garlato.navitia.sdk.engine.toolbox.util.IllegalSyntaxException
import com.garlato.navitia.sdk.engine.toolbox.util.NoConfigurationException
import com.garlato.navitia.sdk.engine.toolbox.util.NoCoverageException
import com.garlato.navitia.sdk.engine.toolbox.util.NoTokenException
import com.garlato.navitia.sdk.ui.bookmark.core.di.BookmarkComponent
import com.garlato.navitia.sdk.ui.bookmark.core.di.BookmarkModule
import com.garlato.navitia.sdk.ui.bookmark.core.di.DaggerBookmarkComponent
import com.garlato.navitia.sdk.ui.bookmark.data.AddressEntity
import com.garlato.navitia.sdk.ui.bookmark.data.BookmarkDatabase
import com.garlato.navitia.sdk.ui.bookmark.data.JourneyEntity
import com.garlato.navitia.sdk.ui.bookmark.data.JourneySectionsCrossRefEntity
import com.garlato.navitia.sdk.ui.bookmark.data.LineEntity
import com.garlato.navitia.sdk.ui.bookmark.data.PoiEntity
import com.garlato.navitia.sdk.ui.bookmark.data.SectionEntity
import com.garlato.navitia.sdk.ui.bookmark.data.StationEntity
import com.garlato.navitia.sdk.ui.bookmark.data.StationLinesCrossRefEntity
import java.io.IOException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * The constructor is private, so instances come only from getInstance.
 */
class BookmarkUI private constructor() {

  companion object {

    /**
     * Stays null until the first getInstance call; eraseInstance resets it, so the next
     * getInstance builds a fresh object whose lateinit fields are unset and whose initialized flag
     * is false.
     */
    private var instance: BookmarkUI? = null

    /**
     * Both companion methods lock on the companion object, so concurrent callers cannot create two
     * instances or clear one mid-creation.
     */
    @JvmStatic
    @Synchronized
    fun eraseInstance() {
      instance = null
    }

    @JvmStatic
    @Synchronized
    fun getInstance(): BookmarkUI {
      if (instance == null) {
        instance = BookmarkUI()
      }
      // The non-null assertion holds because the field was assigned just above while the same lock
      // was held.
      return instance!!
    }
  }

  private var initialized: Boolean = false

  /**
   * The delegate exists from construction but has no activity until attachActivity runs; delegate
   * below refers to this same object.
   */
  private val activityDelegate = BookmarkActivityDelegate()

  /**
   * Returns this so calls chain, e.g. getInstance().attachActivity(activity).openJourneyViaHost().
   */
  fun attachActivity(activity: AppCompatActivity): BookmarkUI {
    activityDelegate.attach(activity)
    return this
  }

  private val delegate: BookmarkActivityDelegate = activityDelegate

  /**
   * All four lateinit fields are assigned only inside init, so reading any of them earlier throws
   * UninitializedPropertyAccessException; every data method below reads config and database.
   */
  internal lateinit var bookmarkComponent: BookmarkComponent
  internal lateinit var expertSdk: ExpertSdk
  internal lateinit var config: BookmarkConfiguration
  internal lateinit var database: BookmarkDatabase

  /**
   * init assigns both callbacks and defaults each one to a no-op lambda.
   */
  internal lateinit var onBack:  (BookmarkNavigation) -> Unit
  internal lateinit var onNavigate:  (BookmarkNavigation) -> Unit

  /**
   * Only openJourneyViaHost() sets this to true, and nothing here sets it back; only a new
   * instance after eraseInstance starts again at false.
   */
  internal var openJourneyViaHost = false
    private set

  /**
   * Reads the whole asset as text and decodes it, ignoring unknown keys. It maps the env string
   * and converts each resource section using the context. It builds a BookmarkConfiguration only
   * after every step has succeeded.
   */
  private fun loadConfiguration(
    context: Context,
    jsonFileName: String
  ) {
    try {
      val json = context.assets?.open(jsonFileName)?.bufferedReader()?.use {it.readText()} as String
      val jsonInstance = Json { ignoreUnknownKeys = true }
      val jsonEntity = jsonInstance.decodeFromString<BookmarkConfigJsonEntity>(json)
      val coverage = jsonEntity.coverage
      // The match is exact and case-sensitive: "prod" matches no branch and throws
      // IllegalEnvException, which the generic catch below turns into IllegalSyntaxException.
      val env = when(jsonEntity.env) {
        "DEV" -> BookmarkEnvironment.DEV
        "INTERNAL" -> BookmarkEnvironment.INTERNAL
        "CUSTOMER" -> BookmarkEnvironment.CUSTOMER
        "PROD" -> BookmarkEnvironment.PROD
        else -> throw IllegalEnvException(jsonEntity.env)
      }
      val colors = jsonEntity.colors.toBookmarkColors(context)
      val poiCategories = jsonEntity.poiCategories.toBookmarkPoiCategories(context)
      val linesResources = jsonEntity.linesResources.toBookmarkLines(context)
      val modesResources = jsonEntity.modesResources.toBookmarkModes(context)
      val providersResources = jsonEntity.providersResources.toBookmarkProviders(context)
      val featuresConfiguration = jsonEntity.featuresConfiguration.toBookmarkFeatures()

      val configuration = BookmarkConfiguration(
        coverage,
        env,
        colors,
        poiCategories,
        linesResources,
        modesResources,
        providersResources,
        featuresConfiguration
      )
      // Assigned last, so any failure above leaves config as it was before this call.
      config = configuration

    } catch (exception: IOException) {
      // An I/O failure while opening or reading the asset is reported as a bad configuration file,
      // by name.
      throw IllegalConfigurationFileException(jsonFileName)
    } catch (exception: Exception) {
      // Every other failure, including decoding errors and the IllegalEnvException thrown above,
      // becomes IllegalSyntaxException carrying the original message.
      throw IllegalSyntaxException(exception.message)
    }
  }

  private fun applyConfiguration(
    context: Context,
    configuration: BookmarkConfiguration
  ) {
    // A blank coverage, such as "" or "  ", is rejected before the colors are initialized or the
    // configuration is stored.
    if(configuration.coverage.isBlank()) throw NoCoverageException()
    configuration.colors.init(context)
    this.config = configuration
  }

  /**
   * A configuration object wins over a JSON file name when both are passed; the file is needed
   * only when no object is given. Every check throws before initialized is set, so isInit stays
   * false after a failed call. A failure after the configuration step still leaves config
   * assigned.
   */
  fun init(
    context: Context,
    token: String,
    configuration: BookmarkConfiguration? = null,
    configurationJsonFile: String? = null,
    onNavigate: (BookmarkNavigation) -> Unit = {},
    onBack: (BookmarkNavigation) -> Unit = {}
  ) {
    if(token.isBlank()) throw NoTokenException()
    if(configuration != null) {
      applyConfiguration(context, configuration)
    } else {
      if (configurationJsonFile.isNullOrBlank()) throw NoConfigurationException()
      loadConfiguration(context, configurationJsonFile)
    }
    // The component is built from the context and injects into this instance before the database
    // and SDK are set up.
    val component = DaggerBookmarkComponent.builder().bookmarkModule(BookmarkModule(context)).build()
    component.inject(this)
    bookmarkComponent = component
    // The database name is fixed, so every init in the process opens the same file. On a schema
    // version change with no migration, fallbackToDestructiveMigration drops and recreates the
    // tables, which loses stored bookmarks.
    database = Room.databaseBuilder(
      context,
      BookmarkDatabase::class.java,
      "navitia:bookmark:database"
    ).fallbackToDestructiveMigration().build()
    // config must already be set here because its env picks the NavitiaEnvironment; each
    // BookmarkEnvironment maps to the value of the same name.
    expertSdk = ExpertSdk.getInstance().apply {
      init(
        token,
        env = when (config.env) {
          BookmarkEnvironment.DEV -> NavitiaEnvironment.DEV
          BookmarkEnvironment.INTERNAL -> NavitiaEnvironment.INTERNAL
          BookmarkEnvironment.CUSTOMER -> NavitiaEnvironment.CUSTOMER
          BookmarkEnvironment.PROD -> NavitiaEnvironment.PROD
        }
      )
    }
    this.onBack = onBack
    this.onNavigate = onNavigate
    // Set only after every earlier step has completed.
    initialized = true
  }

  fun getDelegate(): BookmarkActivityDelegate {
    // Throws until attachActivity has given the delegate an activity.
    if(!delegate.hasActivityAttached) throw RuntimeException(
      "Cannot access delegate without attach an activity." +
        " Make sure you've called BookmarkUI.getInstance().attachActivity(AppCompatActivity)"
    )
    return delegate
  }

  /**
   * The address is stored under the current coverage; this entity is built without a uid.
   */
  fun saveAddress(addressBookmark: AddressBookmark) {
    database.bookmarkDao().insert(
      AddressEntity(
        id = addressBookmark.id,
        name = addressBookmark.name,
        houseNumber = addressBookmark.houseNumber,
        roadName = addressBookmark.roadName,
        postalCode = addressBookmark.postalCode,
        city = addressBookmark.city,
        type = addressBookmark.type,
        coverage = config.coverage
      )
    )
  }

  fun updateAddress(addressBookmark: AddressBookmark) {
    // Passes databaseId as uid. fetchAddresses and fetchAddress fill databaseId from the stored
    // row's uid, so the model to update should come from one of them.
    database.bookmarkDao().update(
      AddressEntity(
        uid = addressBookmark.databaseId,
        id = addressBookmark.id,
        name = addressBookmark.name,
        houseNumber = addressBookmark.houseNumber,
        roadName = addressBookmark.roadName,
        postalCode = addressBookmark.postalCode,
        city = addressBookmark.city,
        type = addressBookmark.type,
        coverage = config.coverage
      )
    )
  }

  /**
   * Inserts the journey row first. For each section it then reuses a stored section whose coverage
   * and all listed fields match, or inserts a new one and uses the id that insert returns. Finally
   * it links the journey to that section id. Example: two journeys with an identical bus section
   * share one SectionEntity row and get two cross-reference rows.
   */
  fun saveJourney(journeyBookmark: JourneyBookmark) {
    val dao = database.bookmarkDao()
    dao.insert(
      JourneyEntity(
        travelId = journeyBookmark.travelId,
        from = journeyBookmark.from,
        fromId = journeyBookmark.fromId,
        to = journeyBookmark.to,
        toId = journeyBookmark.toId,
        isBikeSpecific = journeyBookmark.isBikeSpecific,
        coverage = config.coverage
      )
    )
    journeyBookmark.sections.forEach {
      val sectionId = dao.findSection(
        coverage = config.coverage,
        code = it.code,
        color = it.color,
        textColor = it.textColor,
        lineId = it.lineId,
        commercialMode = it.commercialMode,
        mode = it.mode,
        type = it.type,
        duration = it.duration,
      )?.let { section -> section.uid as Long } ?: dao.insert(
        SectionEntity(
          code = it.code,
          color = it.color,
          textColor = it.textColor,
          lineId = it.lineId,
          commercialMode = it.commercialMode,
          mode = it.mode,
          type = it.type,
          duration = it.duration,
          coverage = config.coverage
        )
      )
      // The link uses travelId as the journey key, the same key fetchJourney and deleteJourney
      // use.
      dao.insert(
        JourneySectionsCrossRefEntity(
          journeyId = journeyBookmark.travelId,
          sectionId = sectionId,
          coverage = config.coverage
        )
      )
    }
  }

  fun savePoi(poiBookmark: PoiBookmark) {
    database.bookmarkDao().insert(
      PoiEntity(
        id = poiBookmark.id,
        lat = poiBookmark.coords.latitude,
        lon = poiBookmark.coords.longitude,
        name = poiBookmark.name,
        addressId = poiBookmark.address.id,
        address = poiBookmark.address.roadName,
        houseNumber = poiBookmark.address.houseNumber,
        postalCode = poiBookmark.address.postalCode,
        city = poiBookmark.address.city,
        type = poiBookmark.type,
        typeId = poiBookmark.typeId,
        providerId = poiBookmark.providerId,
        coverage = config.coverage
      )
    )
  }

  fun saveStation(stationBookmark: StationBookmark) {
    val dao = database.bookmarkDao()
    dao.insert(
      StationEntity(
        stopAreaId = stationBookmark.stopAreaId,
        lat = stationBookmark.coords.latitude,
        lon = stationBookmark.coords.longitude,
        name = stationBookmark.name,
        direction = stationBookmark.direction,
        routeId = stationBookmark.routeId,
        coverage = config.coverage
      )
    )
    // Each map step inserts the station-to-line link immediately and returns a LineEntity. All
    // collected lines are then written with one insertLines call, so the links are written before
    // the line rows.
    stationBookmark.lines.map {
      dao.insert(
        StationLinesCrossRefEntity(
          stopAreaId = stationBookmark.stopAreaId,
          lineId = it.id,
          coverage = config.coverage
        )
      )
      LineEntity(
        id = it.id,
        code = it.code,
        commercialMode = it.commercialMode,
        physicalMode = it.physicalMode,
        color = it.color,
        textColor = it.textColor,
        coverage = config.coverage
      )
    }.run {
      dao.insertLines(this)
    }
  }

  /**
   * Only rows whose coverage equals the configured one are returned.
   */
  fun fetchAddresses(): List<AddressBookmark> =
    database.bookmarkDao().findAddresses(config.coverage).map {
      AddressBookmark(
        databaseId = it.uid as Long,
        id = it.id,
        name = it.name,
        houseNumber = it.houseNumber,
        roadName = it.roadName,
        postalCode = it.postalCode,
        city = it.city,
        type = it.type
      )
    }

  fun fetchAddress(id: String): AddressBookmark? =
    database.bookmarkDao().findAddressById(config.coverage, id)?.let {
      AddressBookmark(
        databaseId = it.uid as Long,
        id = it.id,
        name = it.name,
        houseNumber = it.houseNumber,
        roadName = it.roadName,
        postalCode = it.postalCode,
        city = it.city,
        type = it.type
      )
    }

  /**
   * Each result pairs a journey row with its related section rows, which are rebuilt as
   * SectionBookmark values in the order the DAO returns them.
   */
  fun fetchJourneys(): List<JourneyBookmark> =
    database.bookmarkDao().findJourneys(config.coverage).map {
      JourneyBookmark(
        travelId = it.journey.travelId,
        from = it.journey.from,
        fromId = it.journey.fromId,
        to = it.journey.to,
        toId = it.journey.toId,
        sections = it.sections.map {
          SectionBookmark(
            code = it.code,
            color = it.color,
            textColor = it.textColor,
            commercialMode = it.commercialMode,
            lineId = it.lineId,
            mode = it.mode,
            type = it.type,
            duration = it.duration
          )
        },
        isBikeSpecific = it.journey.isBikeSpecific
      )
    }

  fun fetchJourney(travelId: String): JourneyBookmark? =
    database.bookmarkDao().findJourneyById(config.coverage, travelId)?.let {
      JourneyBookmark(
        travelId = it.journey.travelId,
        from = it.journey.from,
        fromId = it.journey.fromId,
        to = it.journey.to,
        toId = it.journey.toId,
        sections = it.sections.map {
          SectionBookmark(
            code = it.code,
            color = it.color,
            textColor = it.textColor,
            commercialMode = it.commercialMode,
            lineId = it.lineId,
            mode = it.mode,
            type = it.type,
            duration = it.duration
          )
        },
        isBikeSpecific = it.journey.isBikeSpecific
      )
    }

  /**
   * The address is rebuilt from columns flattened into the POI row. Name and type are not stored
   * there, so they come back as empty strings. databaseId is not passed here, unlike in fetchPoi.
   */
  fun fetchPois(): List<PoiBookmark> =
    database.bookmarkDao().findPois(config.coverage).map {
      PoiBookmark(
        id = it.id,
        coords = LatLng(it.lat, it.lon),
        name = it.name,
        address = AddressBookmark(
          id = it.addressId,
          name = "", // no use
          houseNumber = it.houseNumber,
          roadName = it.address,
          postalCode = it.postalCode,
          city = it.city,
          type = "" // no use
        ),
        type = it.type,
        typeId = it.typeId,
        providerId = it.providerId
      )
    }

  /**
   * The returned id is the requested id. The nested address gets databaseId -1, so it does not
   * refer to any stored address row.
   */
  fun fetchPoi(id: String): PoiBookmark? =
    database.bookmarkDao().findPoiById(config.coverage, id)?.let {
      PoiBookmark(
        id = id,
        coords = LatLng(it.lat, it.lon),
        name = it.name,
        address = AddressBookmark(
          databaseId = -1, // no use
          id = it.addressId,
          name = "", // no use
          houseNumber = it.houseNumber,
          roadName = it.address,
          postalCode = it.postalCode,
          city = it.city,
          type = "" // no use
        ),
        type = it.type,
        typeId = it.typeId,
        providerId = it.providerId
      )
    }

  fun fetchStations(): List<StationBookmark> =
    database.bookmarkDao().findStations(coverage = config.coverage).map {
      StationBookmark(
        stopAreaId = it.stationEntity.stopAreaId,
        coords = LatLng(it.stationEntity.lat, it.stationEntity.lon),
        direction = it.stationEntity.direction,
        routeId = it.stationEntity.routeId,
        name = it.stationEntity.name,
        lines = it.lines.map {
          LineBookmark(
            id = it.id,
            code = it.code,
            commercialMode = it.commercialMode,
            physicalMode = it.physicalMode,
            color = it.color,
            textColor = it.textColor
          )
        }
      )
    }

  /**
   * The station is looked up by stopAreaId alone but returned only if one of its lines has lineId.
   * Otherwise the result is null even when the station exists. When it matches, all of its lines
   * are returned, not only the requested one.
   */
  fun fetchStation(stopAreaId: String, lineId: String): StationBookmark? =
    database.bookmarkDao().findStationById(
      coverage = config.coverage,
      stopAreaId = stopAreaId
    )?.takeIf {
      it.lines.containsWhere { it.id == lineId }
    }?.let {
      StationBookmark(
        stopAreaId = stopAreaId,
        coords = LatLng(it.stationEntity.lat, it.stationEntity.lon),
        direction = it.stationEntity.direction,
        routeId = it.stationEntity.routeId,
        name = it.stationEntity.name,
        lines = it.lines.map {
          LineBookmark(
            id = it.id,
            code = it.code,
            commercialMode = it.commercialMode,
            physicalMode = it.physicalMode,
            color = it.color,
            textColor = it.textColor
          )
        }
      )
    }

  /**
   * Deletes by address id within the current coverage; a matching row under another coverage is
   * left alone.
   */
  fun deleteAddress(id: String) {
    database.bookmarkDao().deleteAddressById(
      coverage = config.coverage,
      addressId = id
    )
  }

  /**
   * Runs the section delete for the travelId before the journey delete, both scoped to the current
   * coverage.
   */
  fun deleteJourney(travelId: String) {
    val dao = database.bookmarkDao()
    dao.deleteJourneySection(
      coverage = config.coverage,
      travelId = travelId
    )
    dao.deleteJourneyById(
      coverage = config.coverage,
      travelId = travelId
    )
  }

  fun deletePoi(id: String) {
    database.bookmarkDao().deletePoiById(
      coverage = config.coverage,
      poiId = id
    )
  }

  /**
   * Takes a lineId as well as the stopAreaId, matching fetchStation, which finds a station only
   * together with one of its lines.
   */
  fun deleteStation(stopAreaId: String, lineId: String) {
    database.bookmarkDao().deleteStationLine(
      coverage = config.coverage,
      stopAreaId = stopAreaId,
      lineId = lineId
    )
  }

  /**
   * Sets the flag and returns this so it can be chained after getInstance().
   */
  fun openJourneyViaHost(): BookmarkUI {
    openJourneyViaHost = true
    return this
  }

  /**
   * True only after an init call has run to its last step.
   */
  fun isInit() = initialized
}
