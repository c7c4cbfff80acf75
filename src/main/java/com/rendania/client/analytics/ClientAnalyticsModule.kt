package com.rendania.client.analytics

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Hands out the process-wide ClientAnalytics, so injected and static callers share one tracker.
 */
@Module
@InstallIn(SingletonComponent::class)
class ClientAnalyticsModule {
    @Provides
    fun providesClientAnalytics(): ClientAnalytics = ClientAnalytics.instance
}
