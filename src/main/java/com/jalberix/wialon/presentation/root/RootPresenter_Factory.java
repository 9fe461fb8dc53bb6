/*
 * Produces RootPresenter objects for Dagger by holding twenty-eight Provider references, one per
 * constructor dependency. On every get() it resolves all of them before calling the presenter
 * constructor through newInstance. Building the factory, through either the public constructor or
 * the static create method, only records the providers, so no dependency is touched until a
 * presenter is requested. The same positional order runs through the fields, the constructor and
 * create parameters, the get() argument list and newInstance, and it must match the RootPresenter
 * constructor exactly. Adding or removing a dependency means editing all five places together.
 */
package com.jalberix.wialon.presentation.root;

import com.jalberix.wialon.domain.event.EventSubscriber;
import com.jalberix.wialon.domain.interactor.AnalyticsPostEvent;
import com.jalberix.wialon.domain.interactor.CheckAccountExpiration;
import com.jalberix.wialon.domain.interactor.CheckRateMeDialog;
import com.jalberix.wialon.domain.interactor.CheckWhatsNew;
import com.jalberix.wialon.domain.interactor.GetLaterCount;
import com.jalberix.wialon.domain.interactor.IfDeviceRootedSendAnalyticsEvent;
import com.jalberix.wialon.domain.interactor.IsFirstStart;
import com.jalberix.wialon.domain.interactor.ListenEvents;
import com.jalberix.wialon.domain.interactor.LoadSettings;
import com.jalberix.wialon.domain.interactor.NotificationsTabEnabled;
import com.jalberix.wialon.domain.interactor.SetIsFirstStart;
import com.jalberix.wialon.domain.interactor.SetNeverShowRateDialog;
import com.jalberix.wialon.domain.interactor.SetRateLaterDate;
import com.jalberix.wialon.domain.interactor.feedbackinfo.GetFeedbackInfo;
import com.jalberix.wialon.domain.interactor.localexpiration.GetLocalExpirationInfo;
import com.jalberix.wialon.domain.interactor.localexpiration.GetWialonLocalExpiredDate;
import com.jalberix.wialon.domain.interactor.menu.GetNavigationMenuItems;
import com.jalberix.wialon.domain.interactor.migration.MigrateSettingsIfNeeded;
import com.jalberix.wialon.domain.interactor.monitoring.UpdateSessionItems;
import com.jalberix.wialon.domain.interactor.notifications.CheckPushes;
import com.jalberix.wialon.domain.interactor.notifications.GetUnreadNotifications;
import com.jalberix.wialon.domain.interactor.notifications.RegisterPushes;
import com.jalberix.wialon.domain.interactor.notifications.UpdateFcmToken;
import com.jalberix.wialon.domain.interactor.notifications.UpdatePushes;
import com.jalberix.wialon.domain.interactor.usermessages.GetUserMessages;
import com.jalberix.wialon.domain.interactor.usermessages.SetMessageRead;
import com.jalberix.wialon.presentation.AppNavigator;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RootPresenter_Factory implements Factory<RootPresenter> {
  /**
   * First of the twenty-eight providers: its value becomes the presenter's first constructor
   * argument, and the remaining fields follow in argument order down to
   * notificationsTabEnabledProvider at position twenty-eight.
   */
  private final Provider<ListenEvents> listenEventsProvider;

  private final Provider<IsFirstStart> isFirstStartProvider;

  private final Provider<CheckWhatsNew> checkWhatsNewProvider;

  /**
   * Positions four through eight hold CheckRateMeDialog, SetRateLaterDate, SetNeverShowRateDialog,
   * GetFeedbackInfo and GetLaterCount, five distinct types passed straight through without
   * inspection.
   */
  private final Provider<CheckRateMeDialog> checkRateMeDialogProvider;

  private final Provider<SetRateLaterDate> setRateLaterDateProvider;

  private final Provider<SetNeverShowRateDialog> setNeverShowRateDialogProvider;

  private final Provider<GetFeedbackInfo> getFeedbackInfoProvider;

  private final Provider<GetLaterCount> getLaterCountProvider;

  private final Provider<SetIsFirstStart> setIsFirstStartProvider;

  /**
   * EventSubscriber is tenth in the argument order, between setIsFirstStartProvider and
   * checkAccountExpirationProvider. Moving this field declaration does not change that order,
   * which the get() argument list fixes.
   */
  private final Provider<EventSubscriber> subscriberProvider;

  private final Provider<CheckAccountExpiration> checkAccountExpirationProvider;

  /**
   * LoadSettings is twelfth; like every field here it is read only in get(), never during
   * construction.
   */
  private final Provider<LoadSettings> loadSettingsProvider;

  private final Provider<GetUserMessages> getUserMessagesProvider;

  /**
   * Named appNavigatorProvider here, unlike navigatorProvider in the reports and notification-edit
   * factories; its value is the fourteenth constructor argument.
   */
  private final Provider<AppNavigator> appNavigatorProvider;

  private final Provider<SetMessageRead> setMessageReadProvider;

  /**
   * Positions sixteen through nineteen hold CheckPushes, RegisterPushes, UpdatePushes and
   * UpdateFcmToken, in that order.
   */
  private final Provider<CheckPushes> checkPushesProvider;

  private final Provider<RegisterPushes> registerPushesProvider;

  private final Provider<UpdatePushes> updatePushesProvider;

  private final Provider<UpdateFcmToken> updateFcmTokenProvider;

  /**
   * GetWialonLocalExpiredDate (position twenty) and GetLocalExpirationInfo (position twenty-three)
   * are distinct types from the same package and are not adjacent in the argument order.
   */
  private final Provider<GetWialonLocalExpiredDate> getWialonLocalExpiredDateProvider;

  private final Provider<GetUnreadNotifications> getUnreadNotificationsProvider;

  /**
   * MigrateSettingsIfNeeded is twenty-second in argument order, after GetUnreadNotifications and
   * before GetLocalExpirationInfo.
   */
  private final Provider<MigrateSettingsIfNeeded> migrateSettingsIfNeededProvider;

  private final Provider<GetLocalExpirationInfo> getLocalExpirationInfoProvider;

  /**
   * AnalyticsPostEvent sits at position twenty-four. The same type is also supplied to the reports
   * and notification-edit presenters, each through its own factory's separate provider reference.
   */
  private final Provider<AnalyticsPostEvent> analyticsPostEventProvider;

  private final Provider<IfDeviceRootedSendAnalyticsEvent> ifDeviceRootedSendAnalyticsEventProvider;

  private final Provider<GetNavigationMenuItems> getNavigationMenuItemsProvider;

  /**
   * UpdateSessionItems at twenty-seven and NotificationsTabEnabled at twenty-eight close the list,
   * so a dependency appended to RootPresenter's constructor would follow
   * notificationsTabEnabledProvider in all five places.
   */
  private final Provider<UpdateSessionItems> updateSessionItemsProvider;

  private final Provider<NotificationsTabEnabled> notificationsTabEnabledProvider;

  /**
   * All twenty-eight assignments simply copy references into final fields; nothing is invoked or
   * null-checked. A null provider therefore passes silently here and fails with a
   * NullPointerException only when get() dereferences it. Because the fields are final and never
   * reassigned, one factory can serve any number of get() calls.
   */
  public RootPresenter_Factory(Provider<ListenEvents> listenEventsProvider,
      Provider<IsFirstStart> isFirstStartProvider,
      Provider<CheckWhatsNew> checkWhatsNewProvider,
      Provider<CheckRateMeDialog> checkRateMeDialogProvider,
      Provider<SetRateLaterDate> setRateLaterDateProvider,
      Provider<SetNeverShowRateDialog> setNeverShowRateDialogProvider,
      Provider<GetFeedbackInfo> getFeedbackInfoProvider,
      Provider<GetLaterCount> getLaterCountProvider,
      Provider<SetIsFirstStart> setIsFirstStartProvider,
      Provider<EventSubscriber> subscriberProvider,
      Provider<CheckAccountExpiration> checkAccountExpirationProvider,
      Provider<LoadSettings> loadSettingsProvider,
      Provider<GetUserMessages> getUserMessagesProvider,
      Provider<AppNavigator> appNavigatorProvider,
      Provider<SetMessageRead> setMessageReadProvider,
      Provider<CheckPushes> checkPushesProvider,
      Provider<RegisterPushes> registerPushesProvider,
      Provider<UpdatePushes> updatePushesProvider,
      Provider<UpdateFcmToken> updateFcmTokenProvider,
      Provider<GetWialonLocalExpiredDate> getWialonLocalExpiredDateProvider,
      Provider<GetUnreadNotifications> getUnreadNotificationsProvider,
      Provider<MigrateSettingsIfNeeded> migrateSettingsIfNeededProvider,
      Provider<GetLocalExpirationInfo> getLocalExpirationInfoProvider,
      Provider<AnalyticsPostEvent> analyticsPostEventProvider,
      Provider<IfDeviceRootedSendAnalyticsEvent> ifDeviceRootedSendAnalyticsEventProvider,
      Provider<GetNavigationMenuItems> getNavigationMenuItemsProvider,
      Provider<UpdateSessionItems> updateSessionItemsProvider,
      Provider<NotificationsTabEnabled> notificationsTabEnabledProvider) {
    this.listenEventsProvider = listenEventsProvider;
    this.isFirstStartProvider = isFirstStartProvider;
    this.checkWhatsNewProvider = checkWhatsNewProvider;
    this.checkRateMeDialogProvider = checkRateMeDialogProvider;
    this.setRateLaterDateProvider = setRateLaterDateProvider;
    this.setNeverShowRateDialogProvider = setNeverShowRateDialogProvider;
    this.getFeedbackInfoProvider = getFeedbackInfoProvider;
    this.getLaterCountProvider = getLaterCountProvider;
    this.setIsFirstStartProvider = setIsFirstStartProvider;
    this.subscriberProvider = subscriberProvider;
    this.checkAccountExpirationProvider = checkAccountExpirationProvider;
    this.loadSettingsProvider = loadSettingsProvider;
    this.getUserMessagesProvider = getUserMessagesProvider;
    this.appNavigatorProvider = appNavigatorProvider;
    this.setMessageReadProvider = setMessageReadProvider;
    this.checkPushesProvider = checkPushesProvider;
    this.registerPushesProvider = registerPushesProvider;
    this.updatePushesProvider = updatePushesProvider;
    this.updateFcmTokenProvider = updateFcmTokenProvider;
    this.getWialonLocalExpiredDateProvider = getWialonLocalExpiredDateProvider;
    this.getUnreadNotificationsProvider = getUnreadNotificationsProvider;
    this.migrateSettingsIfNeededProvider = migrateSettingsIfNeededProvider;
    this.getLocalExpirationInfoProvider = getLocalExpirationInfoProvider;
    this.analyticsPostEventProvider = analyticsPostEventProvider;
    this.ifDeviceRootedSendAnalyticsEventProvider = ifDeviceRootedSendAnalyticsEventProvider;
    this.getNavigationMenuItemsProvider = getNavigationMenuItemsProvider;
    this.updateSessionItemsProvider = updateSessionItemsProvider;
    this.notificationsTabEnabledProvider = notificationsTabEnabledProvider;
  }

  @Override
  public RootPresenter get() {
    // Java evaluates these arguments left to right, so the providers run in field order from
    // listenEventsProvider to notificationsTabEnabledProvider before the presenter constructor
    // starts. If any provider throws, construction stops there: the providers to its left have
    // already run, their results are discarded, and no RootPresenter is created. Every call
    // returns a new presenter object. Whether the interactors inside are shared between presenters
    // depends solely on what each provider returns, which this factory does not control.
    return newInstance(listenEventsProvider.get(), isFirstStartProvider.get(), checkWhatsNewProvider.get(), checkRateMeDialogProvider.get(), setRateLaterDateProvider.get(), setNeverShowRateDialogProvider.get(), getFeedbackInfoProvider.get(), getLaterCountProvider.get(), setIsFirstStartProvider.get(), subscriberProvider.get(), checkAccountExpirationProvider.get(), loadSettingsProvider.get(), getUserMessagesProvider.get(), appNavigatorProvider.get(), setMessageReadProvider.get(), checkPushesProvider.get(), registerPushesProvider.get(), updatePushesProvider.get(), updateFcmTokenProvider.get(), getWialonLocalExpiredDateProvider.get(), getUnreadNotificationsProvider.get(), migrateSettingsIfNeededProvider.get(), getLocalExpirationInfoProvider.get(), analyticsPostEventProvider.get(), ifDeviceRootedSendAnalyticsEventProvider.get(), getNavigationMenuItemsProvider.get(), updateSessionItemsProvider.get(), notificationsTabEnabledProvider.get());
  }

  /**
   * Static entry point that does exactly what the constructor does, with the same twenty-eight
   * providers in the same order; it adds no checks and no caching.
   */
  public static RootPresenter_Factory create(Provider<ListenEvents> listenEventsProvider,
      Provider<IsFirstStart> isFirstStartProvider,
      Provider<CheckWhatsNew> checkWhatsNewProvider,
      Provider<CheckRateMeDialog> checkRateMeDialogProvider,
      Provider<SetRateLaterDate> setRateLaterDateProvider,
      Provider<SetNeverShowRateDialog> setNeverShowRateDialogProvider,
      Provider<GetFeedbackInfo> getFeedbackInfoProvider,
      Provider<GetLaterCount> getLaterCountProvider,
      Provider<SetIsFirstStart> setIsFirstStartProvider,
      Provider<EventSubscriber> subscriberProvider,
      Provider<CheckAccountExpiration> checkAccountExpirationProvider,
      Provider<LoadSettings> loadSettingsProvider,
      Provider<GetUserMessages> getUserMessagesProvider,
      Provider<AppNavigator> appNavigatorProvider,
      Provider<SetMessageRead> setMessageReadProvider,
      Provider<CheckPushes> checkPushesProvider,
      Provider<RegisterPushes> registerPushesProvider,
      Provider<UpdatePushes> updatePushesProvider,
      Provider<UpdateFcmToken> updateFcmTokenProvider,
      Provider<GetWialonLocalExpiredDate> getWialonLocalExpiredDateProvider,
      Provider<GetUnreadNotifications> getUnreadNotificationsProvider,
      Provider<MigrateSettingsIfNeeded> migrateSettingsIfNeededProvider,
      Provider<GetLocalExpirationInfo> getLocalExpirationInfoProvider,
      Provider<AnalyticsPostEvent> analyticsPostEventProvider,
      Provider<IfDeviceRootedSendAnalyticsEvent> ifDeviceRootedSendAnalyticsEventProvider,
      Provider<GetNavigationMenuItems> getNavigationMenuItemsProvider,
      Provider<UpdateSessionItems> updateSessionItemsProvider,
      Provider<NotificationsTabEnabled> notificationsTabEnabledProvider) {
    return new RootPresenter_Factory(listenEventsProvider, isFirstStartProvider, checkWhatsNewProvider, checkRateMeDialogProvider, setRateLaterDateProvider, setNeverShowRateDialogProvider, getFeedbackInfoProvider, getLaterCountProvider, setIsFirstStartProvider, subscriberProvider, checkAccountExpirationProvider, loadSettingsProvider, getUserMessagesProvider, appNavigatorProvider, setMessageReadProvider, checkPushesProvider, registerPushesProvider, updatePushesProvider, updateFcmTokenProvider, getWialonLocalExpiredDateProvider, getUnreadNotificationsProvider, migrateSettingsIfNeededProvider, getLocalExpirationInfoProvider, analyticsPostEventProvider, ifDeviceRootedSendAnalyticsEventProvider, getNavigationMenuItemsProvider, updateSessionItemsProvider, notificationsTabEnabledProvider);
  }

  /**
   * Bypasses every provider, so a caller that already holds the twenty-eight dependencies can
   * build a presenter directly. get() also routes through here, so both paths share one
   * construction call. Arguments go to RootPresenter in the order received, with no validation.
   */
  public static RootPresenter newInstance(ListenEvents listenEvents, IsFirstStart isFirstStart,
      CheckWhatsNew checkWhatsNew, CheckRateMeDialog checkRateMeDialog,
      SetRateLaterDate setRateLaterDate, SetNeverShowRateDialog setNeverShowRateDialog,
      GetFeedbackInfo getFeedbackInfo, GetLaterCount getLaterCount, SetIsFirstStart setIsFirstStart,
      EventSubscriber subscriber, CheckAccountExpiration checkAccountExpiration,
      LoadSettings loadSettings, GetUserMessages getUserMessages, AppNavigator appNavigator,
      SetMessageRead setMessageRead, CheckPushes checkPushes, RegisterPushes registerPushes,
      UpdatePushes updatePushes, UpdateFcmToken updateFcmToken,
      GetWialonLocalExpiredDate getWialonLocalExpiredDate,
      GetUnreadNotifications getUnreadNotifications,
      MigrateSettingsIfNeeded migrateSettingsIfNeeded,
      GetLocalExpirationInfo getLocalExpirationInfo, AnalyticsPostEvent analyticsPostEvent,
      IfDeviceRootedSendAnalyticsEvent ifDeviceRootedSendAnalyticsEvent,
      GetNavigationMenuItems getNavigationMenuItems, UpdateSessionItems updateSessionItems,
      NotificationsTabEnabled notificationsTabEnabled) {
    // Order mirrors the parameter list above one for one, from listenEvents first to
    // notificationsTabEnabled twenty-eighth.
    return new RootPresenter(listenEvents, isFirstStart, checkWhatsNew, checkRateMeDialog, setRateLaterDate, setNeverShowRateDialog, getFeedbackInfo, getLaterCount, setIsFirstStart, subscriber, checkAccountExpiration, loadSettings, getUserMessages, appNavigator, setMessageRead, checkPushes, registerPushes, updatePushes, updateFcmToken, getWialonLocalExpiredDate, getUnreadNotifications, migrateSettingsIfNeeded, getLocalExpirationInfo, analyticsPostEvent, ifDeviceRootedSendAnalyticsEvent, getNavigationMenuItems, updateSessionItems, notificationsTabEnabled);
  }
}
