/*
 * Builds NotificationSettingsPresenter objects for a Dagger object graph. The graph supplies ten
 * Provider objects through create or the constructor, and the factory keeps them as final fields.
 * Each get call resolves every provider once and hands the ten values, via newInstance, to the
 * presenter's constructor. The parameter order puts the notification interactors first and the
 * navigator fifth, which differs from the other presenter factories. That order follows this
 * presenter's constructor, so it must not be changed to match the others.
 */
package com.jalberix.wialon.presentation.notifications.notificationsettings;

import com.jalberix.wialon.domain.event.EventSubscriber;
import com.jalberix.wialon.domain.interactor.AnalyticsPostEvent;
import com.jalberix.wialon.domain.interactor.CanCrudNotification;
import com.jalberix.wialon.domain.interactor.GetCurrentResourceMeasure;
import com.jalberix.wialon.domain.interactor.geofence.GetGeoFences;
import com.jalberix.wialon.domain.interactor.notifications.CheckPushes;
import com.jalberix.wialon.domain.interactor.notifications.CreateNotification;
import com.jalberix.wialon.domain.interactor.notifications.EnableNotification;
import com.jalberix.wialon.domain.interactor.notifications.GetNotificationsTemplates;
import com.jalberix.wialon.presentation.AppNavigator;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationSettingsPresenter_Factory implements Factory<NotificationSettingsPresenter> {
  /**
   * Each provider corresponds to one NotificationSettingsPresenter constructor argument. Fields
   * are declared in the same order as those arguments, and get reads them in that order.
   */
  private final Provider<GetNotificationsTemplates> getNotificationsTemplatesProvider;

  private final Provider<EnableNotification> enableNotificationProvider;

  private final Provider<CreateNotification> createNotificationProvider;

  private final Provider<GetGeoFences> getGeoFencesProvider;

  private final Provider<AppNavigator> navigatorProvider;

  private final Provider<CheckPushes> checkPushesProvider;

  private final Provider<CanCrudNotification> canCrudNotificationProvider;

  private final Provider<GetCurrentResourceMeasure> getCurrentResourceMeasureProvider;

  private final Provider<EventSubscriber> subscriberProvider;

  private final Provider<AnalyticsPostEvent> analyticsPostEventProvider;

  /**
   * Copies the ten providers into fields without any null check. A null provider surfaces as a
   * NullPointerException only when get dereferences it.
   */
  public NotificationSettingsPresenter_Factory(
      Provider<GetNotificationsTemplates> getNotificationsTemplatesProvider,
      Provider<EnableNotification> enableNotificationProvider,
      Provider<CreateNotification> createNotificationProvider,
      Provider<GetGeoFences> getGeoFencesProvider, Provider<AppNavigator> navigatorProvider,
      Provider<CheckPushes> checkPushesProvider,
      Provider<CanCrudNotification> canCrudNotificationProvider,
      Provider<GetCurrentResourceMeasure> getCurrentResourceMeasureProvider,
      Provider<EventSubscriber> subscriberProvider,
      Provider<AnalyticsPostEvent> analyticsPostEventProvider) {
    this.getNotificationsTemplatesProvider = getNotificationsTemplatesProvider;
    this.enableNotificationProvider = enableNotificationProvider;
    this.createNotificationProvider = createNotificationProvider;
    this.getGeoFencesProvider = getGeoFencesProvider;
    this.navigatorProvider = navigatorProvider;
    this.checkPushesProvider = checkPushesProvider;
    this.canCrudNotificationProvider = canCrudNotificationProvider;
    this.getCurrentResourceMeasureProvider = getCurrentResourceMeasureProvider;
    this.subscriberProvider = subscriberProvider;
    this.analyticsPostEventProvider = analyticsPostEventProvider;
  }

  /**
   * Resolves every provider anew on each call and builds a separate presenter each time. Whether
   * the subscriber, the navigator or the interactors are shared across presenters is decided by
   * how the graph scopes those providers, not here.
   */
  @Override
  public NotificationSettingsPresenter get() {
    return newInstance(getNotificationsTemplatesProvider.get(), enableNotificationProvider.get(), createNotificationProvider.get(), getGeoFencesProvider.get(), navigatorProvider.get(), checkPushesProvider.get(), canCrudNotificationProvider.get(), getCurrentResourceMeasureProvider.get(), subscriberProvider.get(), analyticsPostEventProvider.get());
  }

  /**
   * Static equivalent of the constructor that returns a new factory wrapping the given providers.
   * Its parameter order matches the constructor's exactly.
   */
  public static NotificationSettingsPresenter_Factory create(
      Provider<GetNotificationsTemplates> getNotificationsTemplatesProvider,
      Provider<EnableNotification> enableNotificationProvider,
      Provider<CreateNotification> createNotificationProvider,
      Provider<GetGeoFences> getGeoFencesProvider, Provider<AppNavigator> navigatorProvider,
      Provider<CheckPushes> checkPushesProvider,
      Provider<CanCrudNotification> canCrudNotificationProvider,
      Provider<GetCurrentResourceMeasure> getCurrentResourceMeasureProvider,
      Provider<EventSubscriber> subscriberProvider,
      Provider<AnalyticsPostEvent> analyticsPostEventProvider) {
    return new NotificationSettingsPresenter_Factory(getNotificationsTemplatesProvider, enableNotificationProvider, createNotificationProvider, getGeoFencesProvider, navigatorProvider, checkPushesProvider, canCrudNotificationProvider, getCurrentResourceMeasureProvider, subscriberProvider, analyticsPostEventProvider);
  }

  /**
   * Calls the NotificationSettingsPresenter constructor positionally. If the presenter's
   * constructor is reordered or gains a dependency, this signature, the call in get, create and
   * the constructor all need the same change to keep arguments in their correct slots.
   */
  public static NotificationSettingsPresenter newInstance(
      GetNotificationsTemplates getNotificationsTemplates, EnableNotification enableNotification,
      CreateNotification createNotification, GetGeoFences getGeoFences, AppNavigator navigator,
      CheckPushes checkPushes, CanCrudNotification canCrudNotification,
      GetCurrentResourceMeasure getCurrentResourceMeasure, EventSubscriber subscriber,
      AnalyticsPostEvent analyticsPostEvent) {
    return new NotificationSettingsPresenter(getNotificationsTemplates, enableNotification, createNotification, getGeoFences, navigator, checkPushes, canCrudNotification, getCurrentResourceMeasure, subscriber, analyticsPostEvent);
  }
}
