/*
 * Builds the object graph by hand for one activity. The event bus, the data module that posts to
 * it, the navigators and the analytics repository are created once, while each get...Presenter
 * call returns a new presenter with new use cases. Those use cases are made directly or through
 * factories whose lambdas are called when get() builds the presenter. Every use case shares the
 * repositories of the single DataModule, so state kept in a repository, such as the report flag or
 * the events poll, is common to all presenters.
 */
package com.jalberix.wialon.di

import android.app.Activity
import com.jalberix.wialon.data.*
import com.jalberix.wialon.di.module.*
import com.jalberix.wialon.domain.event.*
import com.jalberix.wialon.domain.interactor.*
import com.jalberix.wialon.domain.interactor.auth.*
import com.jalberix.wialon.domain.interactor.dashboard.*
import com.jalberix.wialon.domain.interactor.feedbackinfo.*
import com.jalberix.wialon.domain.interactor.geofence.*
import com.jalberix.wialon.domain.interactor.localexpiration.*
import com.jalberix.wialon.domain.interactor.location.*
import com.jalberix.wialon.domain.interactor.menu.*
import com.jalberix.wialon.domain.interactor.migration.*
import com.jalberix.wialon.domain.interactor.monitoring.*
import com.jalberix.wialon.domain.interactor.notifications.*
import com.jalberix.wialon.domain.interactor.reports.*
import com.jalberix.wialon.domain.interactor.usermessages.*
import com.jalberix.wialon.presentation.*
import com.jalberix.wialon.presentation.dashboard.geofences.units.*
import com.jalberix.wialon.presentation.geofences.*
import com.jalberix.wialon.presentation.geofences.geofencedetails.*
import com.jalberix.wialon.presentation.login.*
import com.jalberix.wialon.presentation.main.groups.*
import com.jalberix.wialon.presentation.map.*
import com.jalberix.wialon.presentation.map.base.*
import com.jalberix.wialon.presentation.notifications.*
import com.jalberix.wialon.presentation.notifications.notificationsettings.*
import com.jalberix.wialon.presentation.notifications.notificationsettings.notificationedit.*
import com.jalberix.wialon.presentation.reports.*
import com.jalberix.wialon.presentation.root.*

/**
 * The object graph, written by hand: repositories, the event bus and the navigators are made once;
 * each presenter gets new use cases, through the kept Dagger factories where the first commit has one.
 */
class AppComponent(activity: Activity) {
    // Declared before data, because DataModule takes it as its observable and initializers run in
    // order.
    val eventBus = EventBus()
    val data = DataModule(activity, eventBus)
    // Takes the units repository, so it must come after data.
    val appNavigator = AppNavigator(activity, data.unitsRepository)
    val intentNavigator = IntentNavigator(activity)

    /** A notification name handed in by a system notification, for the notifications tab. */
    var notificationNameFromIntent: String? = null

    // The lambdas supply the factory's inputs. get() runs once here, so every analytics use case
    // shares this one repository.
    val analyticsRepository = RepositoriesModule_ProvideAnalyticsRepositoryFactory.create(
        RepositoriesModule(), { activity }, { data.sessionLocal }, { data.appSettingsLocal }).get()

    // These getters only forward to data and hold no state of their own.
    private val session get() = data.sessionRepository
    private val settings get() = data.appSettingsRepository
    private val geoFences get() = data.geoFencesRepository
    private val notifications get() = data.notificationsRepository
    private val reports get() = data.reportsRepository

    // Each call makes a new use case around the shared analytics repository.
    private fun postEvent() = AnalyticsPostEvent(analyticsRepository)
    private fun trackScreen(): AnalyticsTrackScreen = AnalyticsTrackScreen_Factory.create { analyticsRepository }.get()
    // Polling starts only on the first listenEvents call in SessionRepositoryImpl, so presenters
    // that each hold their own ListenEvents still share a single one-second poll.
    private fun listenEvents() = ListenEvents(session)
    // Reads the flag of the one reports repository, so a report started from the reports presenter
    // shows in the groups and geofence-units presenters.
    private fun isReportExecuting() = IsReportExecuting(reports)

    // Built directly. Both its Login and its LoginWithAuthHash use cases reach
    // SessionRepositoryImpl, which stores the account, the active name and the session on success.
    fun getSplashPresenter() = SplashPresenter(
        GetAccounts(session), GetActiveAccount(session), GetAccountToken(session), CheckSession(session),
        PostInitialization(session), IsFirstStart(settings), Login(session), Logout(session),
        IsMigrationNeeded(settings), appNavigator, IsFontScaleEventSent(settings), SetIsScaleFActorEventSent(settings),
        postEvent(), LoginWithAuthHash_Factory.create({ session }, { analyticsRepository }).get())

    // Each lambda builds its use case when get() runs. The rooted-device factory is passed as it
    // is rather than wrapped in a lambda.
    fun getRootPresenter() = RootPresenter_Factory.create(
        { listenEvents() }, { IsFirstStart(settings) }, { CheckWhatsNew() }, { CheckRateMeDialog() },
        { SetRateLaterDate() }, { SetNeverShowRateDialog() }, { GetFeedbackInfo() }, { GetLaterCount() },
        { SetIsFirstStart() }, { eventBus }, { CheckAccountExpiration() }, { LoadSettings(settings) },
        { GetUserMessages() }, { appNavigator }, { SetMessageRead() }, { CheckPushes(notifications) },
        { RegisterPushes() }, { UpdatePushes() }, { UpdateFcmToken() }, { GetWialonLocalExpiredDate() },
        { GetUnreadNotifications() }, { MigrateSettingsIfNeeded() }, { GetLocalExpirationInfo() }, { postEvent() },
        IfDeviceRootedSendAnalyticsEvent_Factory.create({ analyticsRepository }, { settings }),
        { GetNavigationMenuItems() }, { UpdateSessionItems(session) }, { NotificationsTabEnabled() }).get()

    internal fun getGroupsPresenter() = GroupsPresenter(
        GetGroupedUnitsWithState(data.unitsRepository), UpdateSessionItems(session), eventBus, listenEvents(),
        appNavigator, postEvent(), intentNavigator, isReportExecuting())

    // Its GetLocation and the base map presenter's location use cases share the one location
    // repository, so both read the same kept fix.
    fun getMapPresenter() = MapPresenter(
        GetAllUnits(data.unitsRepository), eventBus, listenEvents(), GetLocation(data.locationRepository),
        appNavigator, trackScreen())

    fun getBaseMapPresenter() = BaseMapPresenter(
        LoadSettings(settings), eventBus, ListenLocation(data.locationRepository), GetLocation(data.locationRepository),
        ApplyAppSettings(settings, eventBus), GetAllUnits(data.unitsRepository), intentNavigator,
        CanCrudGeoFences(geoFences), CanCrudNotification(notifications), appNavigator)

    // Geofence visibility is kept in AppSettingsLocal per resource and geofence, and
    // ChangeGeoFenceVisibility is also given the event bus.
    fun getGeoFencesPresenter() = GeoFencesPresenter_Factory.create(
        { appNavigator }, { GetGeoFencesWithVisibility(geoFences, settings) }, { ChangeGeoFenceVisibility(settings, eventBus) },
        { DeleteGeoFence(geoFences) }, { CanCrudGeoFences(geoFences) }, { CanCrudNotification(notifications) },
        { LoadGeoFenceDetails(geoFences) }, { CopyGeoFence(geoFences) }, { postEvent() }, { trackScreen() },
        { eventBus }).get()

    fun getGeoFencesUnitsPresenter() = GeoFencesUnitsPresenter(
        GetDashboardGeoFences(geoFences), listenEvents(), isReportExecuting(), intentNavigator, postEvent(),
        appNavigator, eventBus)

    // Receives use cases to load, update and create geofences, plus address and measure lookups
    // through the session repository.
    fun getGeoFenceDetailsPresenter() = GeoFenceDetailsPresenter_Factory.create(
        { appNavigator }, { LoadGeoFenceDetails(geoFences) }, { UpdateGeoFence(geoFences) }, { CreateGeoFence(geoFences) },
        { ResolveAddress(session) }, { GetResourceMeasure(session) }, { GetCurrentResourceMeasure(session) },
        { ChangeGeoFenceVisibility(settings, eventBus) }, { postEvent() }).get()

    // All the message use cases share the one notifications repository, so its loaded and
    // handed-out sets and its newest time are common to them.
    fun getNotificationPresenter() = NotificationPresenter(
        eventBus, appNavigator, RefreshNotificationMessages(notifications), GetNextNotificationMessages(notifications),
        GetServerTimeWithZone(session), GetAllNotificationNames(notifications), GetNewNotificationMessages(notifications),
        MarkAllNotificationMessagesAsRead(notifications), MarkNotificationsRemoved(notifications),
        MarkNotificationsRemovedExcept(notifications), GetUnreadNotificationNames(notifications), trackScreen(),
        postEvent())

    fun getNotificationSettingsPresenter() = NotificationSettingsPresenter_Factory.create(
        { GetNotificationsTemplates(notifications) }, { EnableNotification(notifications) },
        { CreateNotification(notifications) }, { GetGeoFences(geoFences) }, { appNavigator },
        { CheckPushes(notifications) }, { CanCrudNotification(notifications) }, { GetCurrentResourceMeasure(session) },
        { eventBus }, { postEvent() }).get()

    fun getNotificationEditPresenter() = NotificationEditPresenter_Factory.create(
        { DeleteNotification(notifications) }, { UpdateNotification(notifications) }, { GetGeoFences(geoFences) },
        { appNavigator }, { postEvent() }).get()

    // The event bus is passed for two different parameters.
    fun getReportsPresenter() = ReportsPresenter_Factory.create(
        { eventBus }, { GetServerTimeWithZone(session) }, { GenerateReport(reports) }, { GetTemplates(reports) },
        { SearchUnits(data.unitsRepository) }, { SearchGroups(data.unitsRepository) }, { GetReport(reports) },
        { appNavigator }, { CheckReport(reports) }, { postEvent() }, { eventBus }, { trackScreen() }).get()
}
