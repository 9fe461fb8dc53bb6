/*
 * Wraps the notification repository's message and template calls as use cases, and the classes
 * that have a run each make one repository call with arguments kept in fields. TemplateUseCase
 * holds the template shared by create, update and delete, so those three differ only in which
 * repository method run calls. Messages are paged: refresh loads the first page of a name and next
 * continues after the loaded ones, so refresh comes first for a name. Removal by (time, unit id)
 * pairs comes in two forms, the listed messages or all but the listed ones.
 */
package com.jalberix.wialon.domain.interactor.notifications

import com.jalberix.wialon.domain.core.*
import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.domain.repository.*
import javax.inject.Inject

/** Whether this device is registered for pushes of this app. */
class CheckPushes @Inject constructor(private val repository: NotificationsRepository) : UseCase<Boolean>() {
    /**
     * All three start empty and are replaced together on every params call.
     */
    private var appName = ""
    private var appId = ""
    private var device = ""
    fun params(appName: String, appId: String, device: String) = apply {
        this.appName = appName
        this.appId = appId
        this.device = device
    }
    override fun run() = repository.checkPushes(appName, appId, device)
}

abstract class TemplateUseCase(protected val repository: NotificationsRepository) : UseCase<Unit>() {
    /**
     * lateinit and set only by params, so create, update or delete without an earlier params
     * throws when the field is read.
     */
    protected lateinit var template: NotificationTemplate
    fun params(template: NotificationTemplate) = apply { this.template = template }
}

class CreateNotification @Inject constructor(repository: NotificationsRepository) : TemplateUseCase(repository) {
    override fun run() = repository.create(template)
}

class UpdateNotification @Inject constructor(repository: NotificationsRepository) : TemplateUseCase(repository) {
    override fun run() = repository.update(template)
}

class DeleteNotification @Inject constructor(repository: NotificationsRepository) : TemplateUseCase(repository) {
    override fun run() = repository.delete(template)
}

class EnableNotification @Inject constructor(private val repository: NotificationsRepository) : UseCase<Unit>() {
    private lateinit var template: NotificationTemplate
    /**
     * True unless params says otherwise; params requires both arguments, so this is always set
     * together with the template.
     */
    private var enable = true
    fun params(template: NotificationTemplate, enable: Boolean) = apply {
        this.template = template
        this.enable = enable
    }
    override fun run() = repository.enable(template, enable)
}

class GetNotificationsTemplates @Inject constructor(private val repository: NotificationsRepository) : UseCase<List<NotificationTemplate>>() {
    override fun run() = repository.getTemplates()
}

class GetAllNotificationNames @Inject constructor(private val repository: NotificationsRepository) : UseCase<List<String>>() {
    override fun run() = repository.getAllNames()
}

class GetUnreadNotificationNames @Inject constructor(private val repository: NotificationsRepository) : UseCase<List<String>>() {
    override fun run() = repository.getUnreadNames()
}

class GetNewNotificationMessages @Inject constructor(private val repository: NotificationsRepository) : UseCase<List<NotificationMessage>>() {
    override fun run() = repository.getNew()
}

class GetNextNotificationMessages @Inject constructor(private val repository: NotificationsRepository) : UseCase<List<NotificationMessage>>() {
    private var name = ""
    /**
     * name starts empty and count starts at 0, and both go to next as given.
     */
    private var count = 0
    fun params(name: String, count: Int) = apply {
        this.name = name
        this.count = count
    }
    override fun run() = repository.next(name, count)
}

class RefreshNotificationMessages @Inject constructor(private val repository: NotificationsRepository) : UseCase<List<NotificationMessage>>() {
    private var name = ""
    /**
     * Empty by default, which refresh takes as every name.
     */
    fun params(name: String) = apply { this.name = name }
    override fun run() = repository.refresh(name)
}

class MarkAllNotificationMessagesAsRead @Inject constructor(private val repository: NotificationsRepository) : UseCase<Unit>() {
    private var name = ""
    fun params(name: String) = apply { this.name = name }
    override fun run() = repository.markAllAsRead(name)
}

/** Removes the messages given by (time, unit id), all of them, or all of one name. */
class MarkNotificationsRemoved @Inject constructor(private val repository: NotificationsRepository) : UseCase<Unit>() {
    private var ids: List<Pair<Long, Long>>? = null
    private var all = false
    private var name: String? = null
    /**
     * all and name go back to false and null whenever they are left out, so one call's values
     * never carry into the next params.
     */
    fun params(ids: List<Pair<Long, Long>>?, all: Boolean = false, name: String? = null) = apply {
        this.ids = ids
        this.all = all
        this.name = name
    }
    override fun run() = repository.markRemoved(ids, all, name)
}

/** Removes every message (of one name, if given) but the ones given by (time, unit id). */
class MarkNotificationsRemovedExcept @Inject constructor(private val repository: NotificationsRepository) : UseCase<Unit>() {
    private var ids: List<Pair<Long, Long>> = emptyList()
    private var name: String? = null
    /**
     * name goes back to null when left out, and ids start empty, so an execute without params
     * passes an empty exception list.
     */
    fun params(ids: List<Pair<Long, Long>>, name: String? = null) = apply {
        this.ids = ids
        this.name = name
    }
    override fun run() = repository.markRemovedExcept(ids, name)
}

// Handed to the root presenter only; nothing calls them.
class GetUnreadNotifications @Inject constructor()
class RegisterPushes @Inject constructor()
class UpdateFcmToken @Inject constructor()
class UpdatePushes @Inject constructor()
