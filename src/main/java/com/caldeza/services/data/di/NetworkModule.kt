package com.caldeza.services.data.di

import android.content.Context
import com.caldeza.services.R
import com.caldeza.services.data.network.TahweelaApiService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Singleton

/**
 * One service for the whole app. Retrofit throws at build time unless the base URL ends in '/';
 * the endpoint paths have no leading slash, so they append to it.
 */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * The server's address: the system property "caldeza.baseUrl" when it is set (the tests and the
     * start command point it at the server stand-in), else the base_url setting.
     */
    @Provides
    @Singleton
    fun provideApiService(@ApplicationContext context: Context): TahweelaApiService =
        Retrofit.Builder()
            .baseUrl(System.getProperty("caldeza.baseUrl") ?: context.getString(R.string.base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(TahweelaApiService::class.java)
}
