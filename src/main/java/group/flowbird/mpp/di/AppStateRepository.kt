package group.flowbird.mpp.di

/**
 * State of the running program shared between screens (third-party payment callbacks).
 */
class AppStateRepository
