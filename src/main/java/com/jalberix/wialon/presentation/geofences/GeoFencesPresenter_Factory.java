/*
 * Builds GeoFencesPresenter objects for a Dagger object graph. The graph passes eleven Provider
 * objects to create or to the constructor, and the factory stores them unchanged. Each get call
 * then pulls one value from every provider and forwards them through newInstance into the
 * presenter's constructor. newInstance can also be called on its own with ready-made dependencies,
 * skipping the providers. The only state is the set of final provider fields, which are assigned
 * once and never changed.
 */
package com.jalberix.wialon.presentation.geofences;

import com.jalberix.wialon.domain.event.EventSubscriber;
import com.jalberix.wialon.domain.interactor.AnalyticsPostEvent;
import com.jalberix.wialon.domain.interactor.AnalyticsTrackScreen;
import com.jalberix.wialon.domain.interactor.CanCrudNotification;
import com.jalberix.wialon.domain.interactor.geofence.CanCrudGeoFences;
import com.jalberix.wialon.domain.interactor.geofence.ChangeGeoFenceVisibility;
import com.jalberix.wialon.domain.interactor.geofence.CopyGeoFence;
import com.jalberix.wialon.domain.interactor.geofence.DeleteGeoFence;
import com.jalberix.wialon.domain.interactor.geofence.GetGeoFencesWithVisibility;
import com.jalberix.wialon.domain.interactor.geofence.LoadGeoFenceDetails;
import com.jalberix.wialon.presentation.AppNavigator;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GeoFencesPresenter_Factory implements Factory<GeoFencesPresenter> {
  /**
   * Providers are stored instead of resolved values, so no dependency is looked up until a
   * presenter is actually built. Each field lines up with exactly one GeoFencesPresenter
   * constructor parameter.
   */
  private final Provider<AppNavigator> navigatorProvider;

  private final Provider<GetGeoFencesWithVisibility> getGeoFencesProvider;

  private final Provider<ChangeGeoFenceVisibility> changeGeoFenceVisibilityProvider;

  private final Provider<DeleteGeoFence> deleteGeoFenceProvider;

  private final Provider<CanCrudGeoFences> canCrudGeoFencesProvider;

  private final Provider<CanCrudNotification> canCrudNotificationProvider;

  private final Provider<LoadGeoFenceDetails> loadGeoFenceDetailsProvider;

  private final Provider<CopyGeoFence> copyGeoFenceProvider;

  private final Provider<AnalyticsPostEvent> analyticsPostEventProvider;

  private final Provider<AnalyticsTrackScreen> analyticsTrackScreenProvider;

  private final Provider<EventSubscriber> subscriberProvider;

  /**
   * Stores the providers without checking them. A null provider is not reported here; it only
   * fails, as a NullPointerException, on the first get call.
   */
  public GeoFencesPresenter_Factory(Provider<AppNavigator> navigatorProvider,
      Provider<GetGeoFencesWithVisibility> getGeoFencesProvider,
      Provider<ChangeGeoFenceVisibility> changeGeoFenceVisibilityProvider,
      Provider<DeleteGeoFence> deleteGeoFenceProvider,
      Provider<CanCrudGeoFences> canCrudGeoFencesProvider,
      Provider<CanCrudNotification> canCrudNotificationProvider,
      Provider<LoadGeoFenceDetails> loadGeoFenceDetailsProvider,
      Provider<CopyGeoFence> copyGeoFenceProvider,
      Provider<AnalyticsPostEvent> analyticsPostEventProvider,
      Provider<AnalyticsTrackScreen> analyticsTrackScreenProvider,
      Provider<EventSubscriber> subscriberProvider) {
    this.navigatorProvider = navigatorProvider;
    this.getGeoFencesProvider = getGeoFencesProvider;
    this.changeGeoFenceVisibilityProvider = changeGeoFenceVisibilityProvider;
    this.deleteGeoFenceProvider = deleteGeoFenceProvider;
    this.canCrudGeoFencesProvider = canCrudGeoFencesProvider;
    this.canCrudNotificationProvider = canCrudNotificationProvider;
    this.loadGeoFenceDetailsProvider = loadGeoFenceDetailsProvider;
    this.copyGeoFenceProvider = copyGeoFenceProvider;
    this.analyticsPostEventProvider = analyticsPostEventProvider;
    this.analyticsTrackScreenProvider = analyticsTrackScreenProvider;
    this.subscriberProvider = subscriberProvider;
  }

  /**
   * Resolves all eleven providers on every call, then builds a new presenter with new, so two
   * calls always yield two distinct presenters. Whether those presenters share a navigator, an
   * interactor or the event subscriber depends on how the graph scopes each provider, not on this
   * class.
   */
  @Override
  public GeoFencesPresenter get() {
    return newInstance(navigatorProvider.get(), getGeoFencesProvider.get(), changeGeoFenceVisibilityProvider.get(), deleteGeoFenceProvider.get(), canCrudGeoFencesProvider.get(), canCrudNotificationProvider.get(), loadGeoFenceDetailsProvider.get(), copyGeoFenceProvider.get(), analyticsPostEventProvider.get(), analyticsTrackScreenProvider.get(), subscriberProvider.get());
  }

  /**
   * Static counterpart of the constructor that returns a fresh factory. The graph can wire the
   * factory through this method instead of calling the constructor directly.
   */
  public static GeoFencesPresenter_Factory create(Provider<AppNavigator> navigatorProvider,
      Provider<GetGeoFencesWithVisibility> getGeoFencesProvider,
      Provider<ChangeGeoFenceVisibility> changeGeoFenceVisibilityProvider,
      Provider<DeleteGeoFence> deleteGeoFenceProvider,
      Provider<CanCrudGeoFences> canCrudGeoFencesProvider,
      Provider<CanCrudNotification> canCrudNotificationProvider,
      Provider<LoadGeoFenceDetails> loadGeoFenceDetailsProvider,
      Provider<CopyGeoFence> copyGeoFenceProvider,
      Provider<AnalyticsPostEvent> analyticsPostEventProvider,
      Provider<AnalyticsTrackScreen> analyticsTrackScreenProvider,
      Provider<EventSubscriber> subscriberProvider) {
    return new GeoFencesPresenter_Factory(navigatorProvider, getGeoFencesProvider, changeGeoFenceVisibilityProvider, deleteGeoFenceProvider, canCrudGeoFencesProvider, canCrudNotificationProvider, loadGeoFenceDetailsProvider, copyGeoFenceProvider, analyticsPostEventProvider, analyticsTrackScreenProvider, subscriberProvider);
  }

  /**
   * Passes its arguments positionally to the GeoFencesPresenter constructor, so their order here
   * must stay in step with that constructor. get relies on the same order when it forwards
   * provider values, so reordering parameters means editing both places.
   */
  public static GeoFencesPresenter newInstance(AppNavigator navigator,
      GetGeoFencesWithVisibility getGeoFences, ChangeGeoFenceVisibility changeGeoFenceVisibility,
      DeleteGeoFence deleteGeoFence, CanCrudGeoFences canCrudGeoFences,
      CanCrudNotification canCrudNotification, LoadGeoFenceDetails loadGeoFenceDetails,
      CopyGeoFence copyGeoFence, AnalyticsPostEvent analyticsPostEvent,
      AnalyticsTrackScreen analyticsTrackScreen, EventSubscriber subscriber) {
    return new GeoFencesPresenter(navigator, getGeoFences, changeGeoFenceVisibility, deleteGeoFence, canCrudGeoFences, canCrudNotification, loadGeoFenceDetails, copyGeoFence, analyticsPostEvent, analyticsTrackScreen, subscriber);
  }
}
