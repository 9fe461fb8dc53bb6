/*
 * Defines what the notification edit screen and its presenter call on each other. The presenter
 * updates or deletes a template and loads geofences, and the view receives a matching completion
 * call for each.
 */
package com.jalberix.wialon.presentation.notifications.notificationsettings.notificationedit

import com.jalberix.wialon.domain.entities.geofences.Geofence
import com.jalberix.wialon.presentation.AnalyticsPresenter
import com.jalberix.wialon.presentation.BaseMvpView
import com.jalberix.wialon.presentation.notifications.NotificationsTemplatesItemModel
import com.hannesdorfmann.mosby3.mvp.MvpPresenter

class NotificationEditContract {
    /**
     * The presenter calls these as operations finish. onGeofencesLoaded receives the loaded list.
     */
    interface ContractView : BaseMvpView {
        fun onGeofencesLoaded(geofences: List<Geofence>)
        fun onRestored()
        fun notificationUpdated()
        fun notificationDeleted()
    }

    /**
     * Because this also extends AnalyticsPresenter, implementations handle analytics along with
     * the edit actions.
     */
    interface Presenter : MvpPresenter<ContractView>, AnalyticsPresenter {
        fun update(notificationsTemplatesItemModel: NotificationsTemplatesItemModel)
        fun delete(notificationsTemplatesItemModel: NotificationsTemplatesItemModel)
        fun loadGeofences()
    }
}
