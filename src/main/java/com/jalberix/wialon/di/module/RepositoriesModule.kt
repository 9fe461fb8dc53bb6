/*
 * Supplies the analytics repository for injection, building its implementation from the local
 * session store and the local app settings store.
 */
package com.jalberix.wialon.di.module

import android.content.*
import com.jalberix.wialon.data.repository.analytics.*
import com.jalberix.wialon.data.repository.application.*
import com.jalberix.wialon.data.repository.session.*
import com.jalberix.wialon.domain.repository.*

class RepositoriesModule {
    fun provideAnalyticsRepository(context: Context, sessionLocal: SessionLocal, appSettingsLocal: AppSettingsLocal): AnalyticsRepository =
        AnalyticsRepositoryImpl(sessionLocal, appSettingsLocal)
}
