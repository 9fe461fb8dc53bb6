/*
 * Gives the root screen a single action: start launches the event-listening use case, asking for
 * all units, and neither waits for nor inspects its outcome. The base presenter receives the event
 * subscriber. Its constructor takes many other use cases, but start is the only behaviour the
 * presenter implements.
 */
package com.jalberix.wialon.presentation.root

import com.jalberix.wialon.domain.event.*
import com.jalberix.wialon.domain.interactor.*
import com.jalberix.wialon.domain.interactor.feedbackinfo.*
import com.jalberix.wialon.domain.interactor.localexpiration.*
import com.jalberix.wialon.domain.interactor.menu.*
import com.jalberix.wialon.domain.interactor.migration.*
import com.jalberix.wialon.domain.interactor.monitoring.*
import com.jalberix.wialon.domain.interactor.notifications.*
import com.jalberix.wialon.domain.interactor.usermessages.*
import com.jalberix.wialon.presentation.*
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

    // RootController calls this only from onNewViewStateInstance, so a restored view state does
    // not start the listener a second time.
    override fun start() {
        // The flag is passed by name as true. Execute gets no callback, so neither events nor a
        // failure come back to this presenter.
        listenEvents.params(needAllUnits = true).execute()
    }
}
