/*
 * Builds NotificationEditPresenter instances through Dagger's Factory interface. Five Provider
 * references are captured at construction. Each get() call resolves all five and hands the results
 * to newInstance, which calls the presenter constructor. Nothing is resolved or cached before
 * get() runs, so the factory itself holds only the providers.
 */
package com.jalberix.wialon.presentation.notifications.notificationsettings.notificationedit;

import com.jalberix.wialon.domain.interactor.AnalyticsPostEvent;
import com.jalberix.wialon.domain.interactor.geofence.GetGeoFences;
import com.jalberix.wialon.domain.interactor.notifications.DeleteNotification;
import com.jalberix.wialon.domain.interactor.notifications.UpdateNotification;
import com.jalberix.wialon.presentation.AppNavigator;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationEditPresenter_Factory implements Factory<NotificationEditPresenter> {
  private final Provider<DeleteNotification> deleteNotificationProvider;

  private final Provider<UpdateNotification> updateNotificationProvider;

  private final Provider<GetGeoFences> getGeoFencesProvider;

  private final Provider<AppNavigator> navigatorProvider;

  private final Provider<AnalyticsPostEvent> analyticsPostEventProvider;

  /**
   * Only stores the references: no provider is invoked and none is checked for null here, so a
   * null provider shows up as a NullPointerException on the first get().
   */
  public NotificationEditPresenter_Factory(
      Provider<DeleteNotification> deleteNotificationProvider,
      Provider<UpdateNotification> updateNotificationProvider,
      Provider<GetGeoFences> getGeoFencesProvider,
      Provider<AppNavigator> navigatorProvider,
      Provider<AnalyticsPostEvent> analyticsPostEventProvider) {
    this.deleteNotificationProvider = deleteNotificationProvider;
    this.updateNotificationProvider = updateNotificationProvider;
    this.getGeoFencesProvider = getGeoFencesProvider;
    this.navigatorProvider = navigatorProvider;
    this.analyticsPostEventProvider = analyticsPostEventProvider;
  }

  @Override
  public NotificationEditPresenter get() {
    // Java evaluates arguments left to right, so the providers run in the order delete, update,
    // geofences, navigator, analytics. If one throws, the earlier ones have already been called
    // and no presenter is built. Each successful call constructs a fresh presenter.
    return newInstance(deleteNotificationProvider.get(), updateNotificationProvider.get(), getGeoFencesProvider.get(), navigatorProvider.get(), analyticsPostEventProvider.get());
  }

  public static NotificationEditPresenter_Factory create(
      Provider<DeleteNotification> deleteNotificationProvider,
      Provider<UpdateNotification> updateNotificationProvider,
      Provider<GetGeoFences> getGeoFencesProvider,
      Provider<AppNavigator> navigatorProvider,
      Provider<AnalyticsPostEvent> analyticsPostEventProvider) {
    return new NotificationEditPresenter_Factory(deleteNotificationProvider, updateNotificationProvider, getGeoFencesProvider, navigatorProvider, analyticsPostEventProvider);
  }

  /**
   * Skips the providers entirely, taking already resolved dependencies in the same order as the
   * presenter constructor.
   */
  public static NotificationEditPresenter newInstance(DeleteNotification deleteNotification,
      UpdateNotification updateNotification, GetGeoFences getGeoFences, AppNavigator navigator,
      AnalyticsPostEvent analyticsPostEvent) {
    return new NotificationEditPresenter(deleteNotification, updateNotification, getGeoFences, navigator, analyticsPostEvent);
  }
}
