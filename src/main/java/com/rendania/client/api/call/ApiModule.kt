/*
 * Supplies Hilt with the app's networking objects at singleton-component level. There are two
 * OkHttpClient variants, told apart by qualifiers: one adds authentication headers and one does
 * not. Both run the same header, logging, timeout and response-debug interceptors. Retrofit is
 * built on the authenticated client and decodes bodies with the Gson converter set up here. The
 * provider methods have no scope annotation, so Hilt calls them again for each injection.
 */
package com.rendania.client.api.call

import com.google.gson.GsonBuilder
import com.rendania.client.ui.debug.DebugSettings
import com.rendania.frame.model.registerApiDeserializers
import com.rendania.frame.util.Config
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Qualifier
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.CurlLoggingInterceptor
import unnamed.ResponseDebugInterceptor
import unnamed.TimeoutInterceptor

@Module
@InstallIn(SingletonComponent::class)
class ApiModule {
    @Retention(AnnotationRetention.BINARY)
    @Qualifier
    annotation class AuthInterceptorOkHttpClient

    @Retention(AnnotationRetention.BINARY)
    @Qualifier
    annotation class NoAuthOkHttpClient

    companion object {
        /**
         * Builds a new converter on every read. serializeNulls writes null fields into request
         * bodies as explicit nulls instead of dropping them.
         */
        val converterFactory: Converter.Factory
            get() {
                val gsonBuilder = GsonBuilder()
                gsonBuilder.serializeNulls()
                return GsonConverterFactory.create(gsonBuilder.registerApiDeserializers().create())
            }
    }

    @AuthInterceptorOkHttpClient
    @Provides
    fun provideAuthInterceptorOkHttpClient(
        commonHeaderInterceptor: CommonHeaderInterceptor,
        authInterceptor: AuthInterceptor,
        debugSettings: DebugSettings
    ): OkHttpClient {
        // Interceptors run in the order they are added, so the common and auth headers are already
        // on the request when the logging interceptor sees it.
        return OkHttpClient.Builder()
            .addInterceptor(commonHeaderInterceptor)
            .addInterceptor(authInterceptor)
            .addInterceptor(CurlLoggingInterceptor(debugSettings))
            .addInterceptor(TimeoutInterceptor(debugSettings))
            .addInterceptor(ResponseDebugInterceptor(debugSettings))
            .build()
    }

    @NoAuthOkHttpClient
    @Provides
    fun provideNoAuthInterceptorOkHttpClient(
        commonHeaderInterceptor: CommonHeaderInterceptor,
        debugSettings: DebugSettings
    ): OkHttpClient {
        return OkHttpClient.Builder()
            .addInterceptor(commonHeaderInterceptor)
            .addInterceptor(CurlLoggingInterceptor(debugSettings))
            .addInterceptor(TimeoutInterceptor(debugSettings))
            .addInterceptor(ResponseDebugInterceptor(debugSettings))
            .build()
    }

    @Provides
    fun provideRetrofit(
        @AuthInterceptorOkHttpClient client: OkHttpClient,
        config: Config
    ): Retrofit {
        // A base URL set in Config takes priority; only when it is null does isStagingBuild choose
        // between the staging and production hosts.
        val baseUrl = Config.getApiBaseUrlSetting()
            ?: if (config.isStagingBuild) "https://staging-api.service.example/" else "https://api.service.example/"
        return Retrofit.Builder()
            .client(client)
            .baseUrl(baseUrl)
            .addConverterFactory(converterFactory)
            .build()
    }
}
