package group.flowbird.transit.di

import dagger.Module

/**
 * The transit screens' stored data: the basket and media id are kept in ISharedPreferencesTransit
 * (TransitUtilModule) and the bought tickets by the ticketing SDK, so this module adds no binding.
 */
@Module
class TransitDBModule
