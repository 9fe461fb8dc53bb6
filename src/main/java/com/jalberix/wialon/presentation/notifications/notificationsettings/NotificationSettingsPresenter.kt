/*
 * Drives the notification settings screen by turning view actions into domain use-case calls, each
 * handed a callback factory that receives this presenter. loadData registers for resource access
 * changes and then checks whether notifications may be created, edited or deleted. Template change
 * events re-run the templates query. The two subscription id fields make each subscribe method a
 * one-time registration. Toggling a notification posts an analytics event before the enable
 * request is sent.
 */
package com.jalberix.wialon.presentation.notifications.notificationsettings

import com.jalberix.wialon.domain.entities.AnalyticsEvent
import com.jalberix.wialon.domain.event.Event
import com.jalberix.wialon.domain.event.EventSubscriber
import com.jalberix.wialon.domain.interactor.AnalyticsPostEvent
import com.jalberix.wialon.domain.interactor.CanCrudNotification
import com.jalberix.wialon.domain.interactor.GetCurrentResourceMeasure
import com.jalberix.wialon.domain.interactor.geofence.GetGeoFences
import com.jalberix.wialon.domain.interactor.notifications.CheckPushes
import com.jalberix.wialon.domain.interactor.notifications.CreateNotification
import com.jalberix.wialon.domain.interactor.notifications.EnableNotification
import com.jalberix.wialon.domain.interactor.notifications.GetNotificationsTemplates
import com.jalberix.wialon.presentation.AppNavigator
import com.jalberix.wialon.presentation.notifications.NotificationsTemplatesItemModel
import com.jalberix.wialon.presentation.notifications.toDomain
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import javax.inject.Inject

class NotificationSettingsPresenter @Inject constructor(
        private val getNotificationsTemplates: GetNotificationsTemplates,
        private val enableNotification: EnableNotification,
        private val createNotification: CreateNotification,
        internal val getGeoFences: GetGeoFences,
        private val navigator: AppNavigator,
        private val checkPushes: CheckPushes,
        private val canCrudNotification: CanCrudNotification,
        private val getCurrentResourceMeasure: GetCurrentResourceMeasure,
        private val subscriber: EventSubscriber,
        private val analyticsPostEvent: AnalyticsPostEvent
) : MvpBasePresenter<NotificationSettingsContract.ContractView>(), NotificationSettingsContract.Presenter {

    /**
     * Holds the id returned by subscribe. An empty value means no subscription yet, so while it
     * stays set, subscribeTemplatesUpdate registers only once.
     */
    private var subscriberTemplatesUpdate = ""
    private var subscriberAclUpdate = ""

    /**
     * Delegates to the inherited implementation without adding anything.
     */
    override fun trackScreen() = super.trackScreen()

    override fun postAnalyticsEvent(name: String) {
        // The result is ignored because the completion block is empty.
        analyticsPostEvent
            .params(AnalyticsEvent(name))
            .execute {  }
    }

    override fun detachView() {
        super.detachView()
        // Releases the templates subscription using its stored id.
        subscriber.unsubscribe(subscriberTemplatesUpdate)
    }

    fun subscribeTemplatesUpdate() {
        if (subscriberTemplatesUpdate.isEmpty()) {
            // Each NOTIFICATION_TEMPLATES_CHANGED event calls this presenter's
            // getNotificationsTemplates, which re-runs the templates query.
            subscriberTemplatesUpdate = subscriber.subscribe(Event.NOTIFICATION_TEMPLATES_CHANGED) {
                getNotificationsTemplates()
            }
        }
    }

    fun subscribeAclUpdate() {
        if (subscriberAclUpdate.isEmpty()) {
            // A resource access change re-runs loadData. loadData calls subscribeAclUpdate again,
            // and the emptiness check keeps that from adding a second subscription.
            subscriberAclUpdate = subscriber.subscribe(Event.RESOURCE_ACCESS_UPDATE) {
                loadData()
            }
        }
    }

    override fun createNewTemplate(notificationsTemplatesItemModel: NotificationsTemplatesItemModel) {
        // Converts the UI model to its domain form before it is sent to the create use case.
        createNotification.params(notificationsTemplatesItemModel.toDomain())
                .execute(createNewTemplateCallback(presenter = this))
    }

    override fun setNotificationEnable(template: NotificationsTemplatesItemModel, checked: Boolean) {
        // The analytics event is posted before the enable request, so it is recorded whatever the
        // request's outcome.
        postAnalyticsEvent("path_notifications_switch")
        enableNotification.params(template.toDomain(), checked)
                .execute(setNotificationEnableCallback(this))
    }

    override fun showEditScreen(template: NotificationsTemplatesItemModel) {
        navigator.showNotificationEditScreen(template)
    }

    override fun loadData() {
        // The subscription is made before the permission check, so later access changes trigger a
        // fresh load.
        subscribeAclUpdate()
        canCrudNotification.execute(loadDataCallback(presenter = this))
    }

    override fun getNotificationsTemplates() {
        getNotificationsTemplates.execute(getNotificationsTemplatesCallback(presenter = this))
    }

    override fun checkPushes(currentAppName: String, currentAppId: String, currentDevice: String) {
        // Passes the app name, app id and device in that order to the push check.
        checkPushes.params(currentAppName, currentAppId, currentDevice)
                .execute(checkPushesCallback())
    }
}
