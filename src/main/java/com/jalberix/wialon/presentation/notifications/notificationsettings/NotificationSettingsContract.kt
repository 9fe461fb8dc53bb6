package com.jalberix.wialon.presentation.notifications.notificationsettings

import com.hannesdorfmann.mosby3.mvp.*
import com.jalberix.wialon.domain.entities.geofences.*
import com.jalberix.wialon.presentation.*
import com.jalberix.wialon.presentation.notifications.*

interface NotificationSettingsContract {

    interface ContractView : BaseMvpView {
        /** Whether the user may create, edit and delete templates. */
        fun showCrudControls(canCrud: Boolean)
        /** The geofences give the names the hints show. */
        fun showTemplates(templates: List<NotificationsTemplatesItemModel>, geofences: List<Geofence>)
        fun showPushes(enabled: Boolean)
    }

    interface Presenter : MvpPresenter<ContractView>, AnalyticsPresenter {
        fun createNewTemplate(notificationsTemplatesItemModel: NotificationsTemplatesItemModel)
        /**
         * checked is the switch's new state, while the model still holds the old flags.
         */
        fun setNotificationEnable(template: NotificationsTemplatesItemModel, checked: Boolean)
        fun showEditScreen(template: NotificationsTemplatesItemModel)
        /** Checks the rights, then loads the templates. */
        fun loadData()
        fun getNotificationsTemplates()
        /**
         * The settings controller passes the app name, the application id and the device model.
         */
        fun checkPushes(currentAppName: String, currentAppId: String, currentDevice: String)
    }
}
