package com.jalberix.wialon.domain.interactor.migration

import com.jalberix.wialon.domain.core.*
import com.jalberix.wialon.domain.repository.*
import javax.inject.Inject

/** Whether settings stored by an older version are still to be moved. */
class IsMigrationNeeded @Inject constructor(private val repository: AppSettingsRepository) : UseCase<Boolean>() {
    override fun run() = repository.isMigrationNeeded()
}

/**
 * This class holds no work. Only IsMigrationNeeded reads the migration state.
 */
class MigrateSettingsIfNeeded @Inject constructor()
