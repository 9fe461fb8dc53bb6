package com.jalberix.wialon.presentation.notifications.notificationsettings.notificationedit

import com.hannesdorfmann.mosby3.mvp.*
import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.domain.interactor.*
import com.jalberix.wialon.domain.interactor.geofence.*
import com.jalberix.wialon.domain.interactor.notifications.*
import com.jalberix.wialon.presentation.*
import com.jalberix.wialon.presentation.notifications.*
import javax.inject.Inject

/** Saves or deletes one template; a refused call leaves the screen as it is. */
class NotificationEditPresenter @Inject constructor(
        private val deleteNotification: DeleteNotification,
        private val updateNotification: UpdateNotification,
        private val getGeoFences: GetGeoFences,
        private val navigator: AppNavigator,
        private val analyticsPostEvent: AnalyticsPostEvent
) : MvpBasePresenter<NotificationEditContract.ContractView>(), NotificationEditContract.Presenter {

    /**
     * Execute gets no callback, so this presenter never sees the event's outcome.
     */
    override fun postAnalyticsEvent(name: String) = analyticsPostEvent.params(AnalyticsEvent(name)).execute()

    override fun update(notificationsTemplatesItemModel: NotificationsTemplatesItemModel) {
        updateNotification.params(notificationsTemplatesItemModel.toDomain()).execute { result ->
            result.either({}, { ifViewAttached { it.notificationUpdated() } })
        }
    }

    override fun delete(notificationsTemplatesItemModel: NotificationsTemplatesItemModel) {
        deleteNotification.params(notificationsTemplatesItemModel.toDomain()).execute { result ->
            result.either({}, { ifViewAttached { it.notificationDeleted() } })
        }
    }

    override fun loadGeofences() {
        // The loaded list goes unchanged to onGeofencesLoaded.
        getGeoFences.execute { result -> result.either({}, { geofences -> ifViewAttached { it.onGeofencesLoaded(geofences) } }) }
    }
}
