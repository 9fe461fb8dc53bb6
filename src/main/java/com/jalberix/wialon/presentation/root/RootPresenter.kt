package com.jalberix.wialon.presentation.root

import com.jalberix.wialon.domain.event.EventSubscriber
import com.jalberix.wialon.domain.interactor.AnalyticsPostEvent
import com.jalberix.wialon.domain.interactor.CheckAccountExpiration
import com.jalberix.wialon.domain.interactor.CheckRateMeDialog
import com.jalberix.wialon.domain.interactor.CheckWhatsNew
import com.jalberix.wialon.domain.interactor.GetLaterCount
import com.jalberix.wialon.domain.interactor.IfDeviceRootedSendAnalyticsEvent
import com.jalberix.wialon.domain.interactor.IsFirstStart
import com.jalberix.wialon.domain.interactor.ListenEvents
import com.jalberix.wialon.domain.interactor.LoadSettings
import com.jalberix.wialon.domain.interactor.NotificationsTabEnabled
import com.jalberix.wialon.domain.interactor.SetIsFirstStart
import com.jalberix.wialon.domain.interactor.SetNeverShowRateDialog
import com.jalberix.wialon.domain.interactor.SetRateLaterDate
import com.jalberix.wialon.domain.interactor.feedbackinfo.GetFeedbackInfo
import com.jalberix.wialon.domain.interactor.localexpiration.GetLocalExpirationInfo
import com.jalberix.wialon.domain.interactor.localexpiration.GetWialonLocalExpiredDate
import com.jalberix.wialon.domain.interactor.menu.GetNavigationMenuItems
import com.jalberix.wialon.domain.interactor.migration.MigrateSettingsIfNeeded
import com.jalberix.wialon.domain.interactor.monitoring.UpdateSessionItems
import com.jalberix.wialon.domain.interactor.notifications.CheckPushes
import com.jalberix.wialon.domain.interactor.notifications.GetUnreadNotifications
import com.jalberix.wialon.domain.interactor.notifications.RegisterPushes
import com.jalberix.wialon.domain.interactor.notifications.UpdateFcmToken
import com.jalberix.wialon.domain.interactor.notifications.UpdatePushes
import com.jalberix.wialon.domain.interactor.usermessages.GetUserMessages
import com.jalberix.wialon.domain.interactor.usermessages.SetMessageRead
import com.jalberix.wialon.presentation.AppNavigator
import com.jalberix.wialon.presentation.BaseMvpPresenter
import javax.inject.Inject

/** The root screen's presenter: starts the live updates; the other use cases are only held. */
class RootPresenter @Inject constructor(
    private val listenEvents: ListenEvents,
    private val isFirstStart: IsFirstStart,
    private val checkWhatsNew: CheckWhatsNew,
    private val checkRateMeDialog: CheckRateMeDialog,
    private val setRateLaterDate: SetRateLaterDate,
    private val setNeverShowRateDialog: SetNeverShowRateDialog,
    private val getFeedbackInfo: GetFeedbackInfo,
    private val getLaterCount: GetLaterCount,
    private val setIsFirstStart: SetIsFirstStart,
    subscriber: EventSubscriber,
    private val checkAccountExpiration: CheckAccountExpiration,
    private val loadSettings: LoadSettings,
    private val getUserMessages: GetUserMessages,
    private val appNavigator: AppNavigator,
    private val setMessageRead: SetMessageRead,
    private val checkPushes: CheckPushes,
    private val registerPushes: RegisterPushes,
    private val updatePushes: UpdatePushes,
    private val updateFcmToken: UpdateFcmToken,
    private val getWialonLocalExpiredDate: GetWialonLocalExpiredDate,
    private val getUnreadNotifications: GetUnreadNotifications,
    private val migrateSettingsIfNeeded: MigrateSettingsIfNeeded,
    private val getLocalExpirationInfo: GetLocalExpirationInfo,
    private val analyticsPostEvent: AnalyticsPostEvent,
    private val ifDeviceRootedSendAnalyticsEvent: IfDeviceRootedSendAnalyticsEvent,
    private val getNavigationMenuItems: GetNavigationMenuItems,
    private val updateSessionItems: UpdateSessionItems,
    private val notificationsTabEnabled: NotificationsTabEnabled
) : BaseMvpPresenter<RootContract.ContractView>(subscriber), RootContract.Presenter {

    override fun start() {
        listenEvents.params(needAllUnits = true).execute()
    }
}
