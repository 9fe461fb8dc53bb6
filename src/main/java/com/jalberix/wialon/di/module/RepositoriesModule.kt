package com.jalberix.wialon.di.module

import android.content.Context
import com.jalberix.wialon.data.repository.analytics.AnalyticsRepositoryImpl
import com.jalberix.wialon.data.repository.application.AppSettingsLocal
import com.jalberix.wialon.data.repository.session.SessionLocal
import com.jalberix.wialon.domain.repository.AnalyticsRepository

class RepositoriesModule {
    fun provideAnalyticsRepository(context: Context, sessionLocal: SessionLocal, appSettingsLocal: AppSettingsLocal): AnalyticsRepository =
        AnalyticsRepositoryImpl(sessionLocal, appSettingsLocal)
}
