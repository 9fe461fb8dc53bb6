package com.jalberix.wialon.di

import android.app.Activity
import com.jalberix.wialon.data.DataModule
import com.jalberix.wialon.di.module.RepositoriesModule
import com.jalberix.wialon.di.module.RepositoriesModule_ProvideAnalyticsRepositoryFactory
import com.jalberix.wialon.domain.event.EventBus
import com.jalberix.wialon.domain.interactor.AnalyticsPostEvent
import com.jalberix.wialon.domain.interactor.AnalyticsTrackScreen
import com.jalberix.wialon.domain.interactor.AnalyticsTrackScreen_Factory
import com.jalberix.wialon.domain.interactor.ApplyAppSettings
import com.jalberix.wialon.domain.interactor.CanCrudNotification
import com.jalberix.wialon.domain.interactor.CheckAccountExpiration
import com.jalberix.wialon.domain.interactor.CheckRateMeDialog
import com.jalberix.wialon.domain.interactor.CheckWhatsNew
import com.jalberix.wialon.domain.interactor.GetAllUnits
import com.jalberix.wialon.domain.interactor.GetCurrentResourceMeasure
import com.jalberix.wialon.domain.interactor.GetGroupedUnitsWithState
import com.jalberix.wialon.domain.interactor.GetLaterCount
import com.jalberix.wialon.domain.interactor.GetResourceMeasure
import com.jalberix.wialon.domain.interactor.GetServerTimeWithZone
import com.jalberix.wialon.domain.interactor.IfDeviceRootedSendAnalyticsEvent_Factory
import com.jalberix.wialon.domain.interactor.IsFirstStart
import com.jalberix.wialon.domain.interactor.IsFontScaleEventSent
import com.jalberix.wialon.domain.interactor.ListenEvents
import com.jalberix.wialon.domain.interactor.LoadSettings
import com.jalberix.wialon.domain.interactor.NotificationsTabEnabled
import com.jalberix.wialon.domain.interactor.PostInitialization
import com.jalberix.wialon.domain.interactor.ResolveAddress
import com.jalberix.wialon.domain.interactor.SearchGroups
import com.jalberix.wialon.domain.interactor.SearchUnits
import com.jalberix.wialon.domain.interactor.SetIsFirstStart
import com.jalberix.wialon.domain.interactor.SetIsScaleFActorEventSent
import com.jalberix.wialon.domain.interactor.SetNeverShowRateDialog
import com.jalberix.wialon.domain.interactor.SetRateLaterDate
import com.jalberix.wialon.domain.interactor.auth.CheckSession
import com.jalberix.wialon.domain.interactor.auth.GetAccountToken
import com.jalberix.wialon.domain.interactor.auth.GetAccounts
import com.jalberix.wialon.domain.interactor.auth.GetActiveAccount
import com.jalberix.wialon.domain.interactor.auth.Login
import com.jalberix.wialon.domain.interactor.auth.LoginWithAuthHash_Factory
import com.jalberix.wialon.domain.interactor.auth.Logout
import com.jalberix.wialon.domain.interactor.dashboard.GetDashboardGeoFences
import com.jalberix.wialon.domain.interactor.feedbackinfo.GetFeedbackInfo
import com.jalberix.wialon.domain.interactor.geofence.CanCrudGeoFences
import com.jalberix.wialon.domain.interactor.geofence.ChangeGeoFenceVisibility
import com.jalberix.wialon.domain.interactor.geofence.CopyGeoFence
import com.jalberix.wialon.domain.interactor.geofence.CreateGeoFence
import com.jalberix.wialon.domain.interactor.geofence.DeleteGeoFence
import com.jalberix.wialon.domain.interactor.geofence.GetGeoFences
import com.jalberix.wialon.domain.interactor.geofence.GetGeoFencesWithVisibility
import com.jalberix.wialon.domain.interactor.geofence.LoadGeoFenceDetails
import com.jalberix.wialon.domain.interactor.geofence.UpdateGeoFence
import com.jalberix.wialon.domain.interactor.localexpiration.GetLocalExpirationInfo
import com.jalberix.wialon.domain.interactor.localexpiration.GetWialonLocalExpiredDate
import com.jalberix.wialon.domain.interactor.location.GetLocation
import com.jalberix.wialon.domain.interactor.location.ListenLocation
import com.jalberix.wialon.domain.interactor.menu.GetNavigationMenuItems
import com.jalberix.wialon.domain.interactor.migration.IsMigrationNeeded
import com.jalberix.wialon.domain.interactor.migration.MigrateSettingsIfNeeded
import com.jalberix.wialon.domain.interactor.monitoring.UpdateSessionItems
import com.jalberix.wialon.domain.interactor.notifications.CheckPushes
import com.jalberix.wialon.domain.interactor.notifications.CreateNotification
import com.jalberix.wialon.domain.interactor.notifications.DeleteNotification
import com.jalberix.wialon.domain.interactor.notifications.EnableNotification
import com.jalberix.wialon.domain.interactor.notifications.GetAllNotificationNames
import com.jalberix.wialon.domain.interactor.notifications.GetNewNotificationMessages
import com.jalberix.wialon.domain.interactor.notifications.GetNextNotificationMessages
import com.jalberix.wialon.domain.interactor.notifications.GetNotificationsTemplates
import com.jalberix.wialon.domain.interactor.notifications.GetUnreadNotificationNames
import com.jalberix.wialon.domain.interactor.notifications.GetUnreadNotifications
import com.jalberix.wialon.domain.interactor.notifications.MarkAllNotificationMessagesAsRead
import com.jalberix.wialon.domain.interactor.notifications.MarkNotificationsRemoved
import com.jalberix.wialon.domain.interactor.notifications.MarkNotificationsRemovedExcept
import com.jalberix.wialon.domain.interactor.notifications.RefreshNotificationMessages
import com.jalberix.wialon.domain.interactor.notifications.RegisterPushes
import com.jalberix.wialon.domain.interactor.notifications.UpdateFcmToken
import com.jalberix.wialon.domain.interactor.notifications.UpdateNotification
import com.jalberix.wialon.domain.interactor.notifications.UpdatePushes
import com.jalberix.wialon.domain.interactor.reports.CheckReport
import com.jalberix.wialon.domain.interactor.reports.GenerateReport
import com.jalberix.wialon.domain.interactor.reports.GetReport
import com.jalberix.wialon.domain.interactor.reports.GetTemplates
import com.jalberix.wialon.domain.interactor.reports.IsReportExecuting
import com.jalberix.wialon.domain.interactor.usermessages.GetUserMessages
import com.jalberix.wialon.domain.interactor.usermessages.SetMessageRead
import com.jalberix.wialon.presentation.AppNavigator
import com.jalberix.wialon.presentation.IntentNavigator
import com.jalberix.wialon.presentation.dashboard.geofences.units.GeoFencesUnitsPresenter
import com.jalberix.wialon.presentation.geofences.GeoFencesPresenter_Factory
import com.jalberix.wialon.presentation.geofences.geofencedetails.GeoFenceDetailsPresenter_Factory
import com.jalberix.wialon.presentation.login.SplashPresenter
import com.jalberix.wialon.presentation.main.groups.GroupsPresenter
import com.jalberix.wialon.presentation.map.MapPresenter
import com.jalberix.wialon.presentation.map.base.BaseMapPresenter
import com.jalberix.wialon.presentation.notifications.NotificationPresenter
import com.jalberix.wialon.presentation.notifications.notificationsettings.NotificationSettingsPresenter_Factory
import com.jalberix.wialon.presentation.notifications.notificationsettings.notificationedit.NotificationEditPresenter_Factory
import com.jalberix.wialon.presentation.reports.ReportsPresenter_Factory
import com.jalberix.wialon.presentation.root.RootPresenter_Factory

/**
 * The object graph, written by hand: repositories, the event bus and the navigators are made once;
 * each presenter gets new use cases, through the kept Dagger factories where the first commit has one.
 */
class AppComponent(activity: Activity) {
    val eventBus = EventBus()
    val data = DataModule(activity, eventBus)
    val appNavigator = AppNavigator(activity, data.unitsRepository)
    val intentNavigator = IntentNavigator(activity)

    /** A notification name handed in by a system notification, for the notifications tab. */
    var notificationNameFromIntent: String? = null

    val analyticsRepository = RepositoriesModule_ProvideAnalyticsRepositoryFactory.create(
        RepositoriesModule(), { activity }, { data.sessionLocal }, { data.appSettingsLocal }).get()

    private val session get() = data.sessionRepository
    private val settings get() = data.appSettingsRepository
    private val geoFences get() = data.geoFencesRepository
    private val notifications get() = data.notificationsRepository
    private val reports get() = data.reportsRepository

    private fun postEvent() = AnalyticsPostEvent(analyticsRepository)
    private fun trackScreen(): AnalyticsTrackScreen = AnalyticsTrackScreen_Factory.create { analyticsRepository }.get()
    private fun listenEvents() = ListenEvents(session)
    private fun isReportExecuting() = IsReportExecuting(reports)

    fun getSplashPresenter() = SplashPresenter(
        GetAccounts(session), GetActiveAccount(session), GetAccountToken(session), CheckSession(session),
        PostInitialization(session), IsFirstStart(settings), Login(session), Logout(session),
        IsMigrationNeeded(settings), appNavigator, IsFontScaleEventSent(settings), SetIsScaleFActorEventSent(settings),
        postEvent(), LoginWithAuthHash_Factory.create({ session }, { analyticsRepository }).get())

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

    fun getMapPresenter() = MapPresenter(
        GetAllUnits(data.unitsRepository), eventBus, listenEvents(), GetLocation(data.locationRepository),
        appNavigator, trackScreen())

    fun getBaseMapPresenter() = BaseMapPresenter(
        LoadSettings(settings), eventBus, ListenLocation(data.locationRepository), GetLocation(data.locationRepository),
        ApplyAppSettings(settings, eventBus), GetAllUnits(data.unitsRepository), intentNavigator,
        CanCrudGeoFences(geoFences), CanCrudNotification(notifications), appNavigator)

    fun getGeoFencesPresenter() = GeoFencesPresenter_Factory.create(
        { appNavigator }, { GetGeoFencesWithVisibility(geoFences, settings) }, { ChangeGeoFenceVisibility(settings, eventBus) },
        { DeleteGeoFence(geoFences) }, { CanCrudGeoFences(geoFences) }, { CanCrudNotification(notifications) },
        { LoadGeoFenceDetails(geoFences) }, { CopyGeoFence(geoFences) }, { postEvent() }, { trackScreen() },
        { eventBus }).get()

    fun getGeoFencesUnitsPresenter() = GeoFencesUnitsPresenter(
        GetDashboardGeoFences(geoFences), listenEvents(), isReportExecuting(), intentNavigator, postEvent(),
        appNavigator, eventBus)

    fun getGeoFenceDetailsPresenter() = GeoFenceDetailsPresenter_Factory.create(
        { appNavigator }, { LoadGeoFenceDetails(geoFences) }, { UpdateGeoFence(geoFences) }, { CreateGeoFence(geoFences) },
        { ResolveAddress(session) }, { GetResourceMeasure(session) }, { GetCurrentResourceMeasure(session) },
        { ChangeGeoFenceVisibility(settings, eventBus) }, { postEvent() }).get()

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

    fun getReportsPresenter() = ReportsPresenter_Factory.create(
        { eventBus }, { GetServerTimeWithZone(session) }, { GenerateReport(reports) }, { GetTemplates(reports) },
        { SearchUnits(data.unitsRepository) }, { SearchGroups(data.unitsRepository) }, { GetReport(reports) },
        { appNavigator }, { CheckReport(reports) }, { postEvent() }, { eventBus }, { trackScreen() }).get()
}
