/*
 * Holds the host's bookmark setup and turns the assets JSON form into it. The serializable
 * JsonEntity classes mirror the configuration with plain strings, and the to extensions resolve
 * those strings against the host's resources: colour names or hex strings become UIColor through
 * BookmarkColors.init, and drawable names become resource ids. BookmarkColors must be initialised
 * with a Context before primary, secondary or tertiary is read.
 */
package com.garlato.navitia.sdk.ui.bookmark.core

import android.content.Context
import com.garlato.navitia.sdk.engine.design.UIColor
import kotlinx.serialization.Serializable

/**
 * What the host gives BookmarkUI.init: the planner coverage and environment, and the screens' look.
 */
data class BookmarkConfiguration(
    val coverage: String,
    val env: BookmarkEnvironment,
    val colors: BookmarkColors,
    val poiCategories: List<BookmarkPoiCategory> = emptyList(),
    val linesResources: List<BookmarkResource> = emptyList(),
    val modesResources: List<BookmarkResource> = emptyList(),
    val providersResources: List<BookmarkResource> = emptyList(),
    val featuresConfiguration: BookmarkFeatures = BookmarkFeatures()
)

/**
 * Colours as "#RRGGBB" or as the name of a colour resource of the host; resolved by [init].
 */
class BookmarkColors(
    private val primaryColor: String,
    private val secondaryColor: String,
    private val tertiaryColor: String
) {
    /**
     * Reading these before init throws UninitializedPropertyAccessException; toBookmarkColors
     * calls init straight away.
     */
    lateinit var primary: UIColor
    lateinit var secondary: UIColor
    lateinit var tertiary: UIColor

    fun init(context: Context) {
        primary = resolve(context, primaryColor)
        secondary = resolve(context, secondaryColor)
        tertiary = resolve(context, tertiaryColor)
    }

    private fun resolve(context: Context, color: String): UIColor {
        // A leading '#' means a literal colour; UIColor falls back to grey when it cannot parse
        // it.
        if (color.startsWith("#")) return UIColor.from(color)
        // getIdentifier gives 0 when the host has no colour resource of that name.
        val id = context.resources.getIdentifier(color, "color", context.packageName)
        // The resource's ARGB int is formatted as eight hex digits, e.g. opaque red 0xFFFF0000
        // becomes "#FFFF0000", which parseColor accepts; with no resource the name itself goes to
        // UIColor.from, which prefixes '#' and so still parses bare hex such as "FF0000".
        return if (id != 0) UIColor.from(String.format("#%08X", context.getColor(id))) else UIColor.from(color)
    }
}

data class BookmarkPoiCategory(val id: String, val name: String)

/** A line, mode or provider id and the drawable the host shows for it (0 when it has none). */
data class BookmarkResource(val id: String, val drawable: Int)

/**
 * Both features are on unless the host turns them off.
 */
data class BookmarkFeatures(val nextDepartures: Boolean = true, val poiAvailability: Boolean = true)

///////////////////////////////////////////////////////////////////////////
// Configuration file (assets)
///////////////////////////////////////////////////////////////////////////
@Serializable
data class BookmarkConfigJsonEntity(
    val coverage: String,
    val env: String,
    val colors: ColorsJsonEntity,
    val poiCategories: List<PoiCategoryJsonEntity> = emptyList(),
    val linesResources: List<ResourceJsonEntity> = emptyList(),
    val modesResources: List<ResourceJsonEntity> = emptyList(),
    val providersResources: List<ResourceJsonEntity> = emptyList(),
    val featuresConfiguration: FeaturesJsonEntity = FeaturesJsonEntity()
)

@Serializable
data class ColorsJsonEntity(val primary: String, val secondary: String, val tertiary: String)

@Serializable
data class PoiCategoryJsonEntity(val id: String, val name: String)

@Serializable
data class ResourceJsonEntity(val id: String, val drawable: String)

@Serializable
data class FeaturesJsonEntity(val nextDepartures: Boolean = true, val poiAvailability: Boolean = true)

internal fun ColorsJsonEntity.toBookmarkColors(context: Context) =
    BookmarkColors(primary, secondary, tertiary).apply { init(context) }

internal fun List<PoiCategoryJsonEntity>.toBookmarkPoiCategories(context: Context) =
    map { BookmarkPoiCategory(it.id, it.name) }

private fun List<ResourceJsonEntity>.toResources(context: Context) = map {
    // A drawable name the host lacks maps to 0, which BookmarkResource takes as no drawable.
    BookmarkResource(it.id, context.resources.getIdentifier(it.drawable, "drawable", context.packageName))
}

/**
 * Lines, modes and providers share the same name-to-drawable lookup.
 */
internal fun List<ResourceJsonEntity>.toBookmarkLines(context: Context) = toResources(context)

internal fun List<ResourceJsonEntity>.toBookmarkModes(context: Context) = toResources(context)

internal fun List<ResourceJsonEntity>.toBookmarkProviders(context: Context) = toResources(context)

internal fun FeaturesJsonEntity.toBookmarkFeatures() = BookmarkFeatures(nextDepartures, poiAvailability)
