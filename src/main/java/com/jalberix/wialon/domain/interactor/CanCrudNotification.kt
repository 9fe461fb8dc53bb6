package com.jalberix.wialon.domain.interactor

import com.jalberix.wialon.domain.core.*
import com.jalberix.wialon.domain.repository.*
import javax.inject.Inject

/** Whether the user may create, edit and delete notification templates. */
class CanCrudNotification @Inject constructor(private val repository: NotificationsRepository) : UseCase<Boolean>() {
    /**
     * The answer comes straight from the repository and reaches the callback on the main thread.
     */
    override fun run() = repository.canCrudNotification()
}
