/*
 * Builds GeoFenceDetailsPresenter objects for a Dagger object graph. Nine Provider objects come in
 * through create or the constructor and are kept as final fields. On each get call every provider
 * is asked for a value, and the nine results go through newInstance into the presenter's
 * constructor. Callers that already hold the dependencies can call newInstance directly and bypass
 * the providers.
 */
package com.jalberix.wialon.presentation.geofences.geofencedetails;

import com.jalberix.wialon.domain.interactor.AnalyticsPostEvent;
import com.jalberix.wialon.domain.interactor.GetCurrentResourceMeasure;
import com.jalberix.wialon.domain.interactor.GetResourceMeasure;
import com.jalberix.wialon.domain.interactor.ResolveAddress;
import com.jalberix.wialon.domain.interactor.geofence.ChangeGeoFenceVisibility;
import com.jalberix.wialon.domain.interactor.geofence.CreateGeoFence;
import com.jalberix.wialon.domain.interactor.geofence.LoadGeoFenceDetails;
import com.jalberix.wialon.domain.interactor.geofence.UpdateGeoFence;
import com.jalberix.wialon.presentation.AppNavigator;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GeoFenceDetailsPresenter_Factory implements Factory<GeoFenceDetailsPresenter> {
  /**
   * Each provider field maps to one GeoFenceDetailsPresenter constructor parameter. The values are
   * fetched lazily, at presenter creation time rather than at factory creation time.
   */
  private final Provider<AppNavigator> navigatorProvider;

  private final Provider<LoadGeoFenceDetails> loadGeoFenceDetailsProvider;

  private final Provider<UpdateGeoFence> updateGeoFenceProvider;

  private final Provider<CreateGeoFence> createGeoFenceProvider;

  private final Provider<ResolveAddress> resolveAddressProvider;

  private final Provider<GetResourceMeasure> getResourceMeasureProvider;

  private final Provider<GetCurrentResourceMeasure> getCurrentResourceMeasureProvider;

  private final Provider<ChangeGeoFenceVisibility> changeGeoFenceVisibilityProvider;

  private final Provider<AnalyticsPostEvent> analyticsPostEventProvider;

  /**
   * Only assigns the fields; nothing is validated. A missing provider only shows up as a
   * NullPointerException when get first runs.
   */
  public GeoFenceDetailsPresenter_Factory(Provider<AppNavigator> navigatorProvider,
      Provider<LoadGeoFenceDetails> loadGeoFenceDetailsProvider,
      Provider<UpdateGeoFence> updateGeoFenceProvider,
      Provider<CreateGeoFence> createGeoFenceProvider,
      Provider<ResolveAddress> resolveAddressProvider,
      Provider<GetResourceMeasure> getResourceMeasureProvider,
      Provider<GetCurrentResourceMeasure> getCurrentResourceMeasureProvider,
      Provider<ChangeGeoFenceVisibility> changeGeoFenceVisibilityProvider,
      Provider<AnalyticsPostEvent> analyticsPostEventProvider) {
    this.navigatorProvider = navigatorProvider;
    this.loadGeoFenceDetailsProvider = loadGeoFenceDetailsProvider;
    this.updateGeoFenceProvider = updateGeoFenceProvider;
    this.createGeoFenceProvider = createGeoFenceProvider;
    this.resolveAddressProvider = resolveAddressProvider;
    this.getResourceMeasureProvider = getResourceMeasureProvider;
    this.getCurrentResourceMeasureProvider = getCurrentResourceMeasureProvider;
    this.changeGeoFenceVisibilityProvider = changeGeoFenceVisibilityProvider;
    this.analyticsPostEventProvider = analyticsPostEventProvider;
  }

  /**
   * Asks all nine providers for a value on every call, in declaration order, and always constructs
   * a new presenter. Any sharing of the navigator, the interactors or the analytics object between
   * presenters comes from the providers' scoping in the graph.
   */
  @Override
  public GeoFenceDetailsPresenter get() {
    return newInstance(navigatorProvider.get(), loadGeoFenceDetailsProvider.get(), updateGeoFenceProvider.get(), createGeoFenceProvider.get(), resolveAddressProvider.get(), getResourceMeasureProvider.get(), getCurrentResourceMeasureProvider.get(), changeGeoFenceVisibilityProvider.get(), analyticsPostEventProvider.get());
  }

  /**
   * Static factory method equivalent to the constructor. It gives the graph a uniform way to
   * obtain this factory.
   */
  public static GeoFenceDetailsPresenter_Factory create(Provider<AppNavigator> navigatorProvider,
      Provider<LoadGeoFenceDetails> loadGeoFenceDetailsProvider,
      Provider<UpdateGeoFence> updateGeoFenceProvider,
      Provider<CreateGeoFence> createGeoFenceProvider,
      Provider<ResolveAddress> resolveAddressProvider,
      Provider<GetResourceMeasure> getResourceMeasureProvider,
      Provider<GetCurrentResourceMeasure> getCurrentResourceMeasureProvider,
      Provider<ChangeGeoFenceVisibility> changeGeoFenceVisibilityProvider,
      Provider<AnalyticsPostEvent> analyticsPostEventProvider) {
    return new GeoFenceDetailsPresenter_Factory(navigatorProvider, loadGeoFenceDetailsProvider, updateGeoFenceProvider, createGeoFenceProvider, resolveAddressProvider, getResourceMeasureProvider, getCurrentResourceMeasureProvider, changeGeoFenceVisibilityProvider, analyticsPostEventProvider);
  }

  /**
   * Forwards arguments positionally to the GeoFenceDetailsPresenter constructor, so this parameter
   * list and the argument list in get must both track that constructor's order. Adding a
   * dependency means extending the field list, the constructor, create, get and this method
   * together.
   */
  public static GeoFenceDetailsPresenter newInstance(AppNavigator navigator,
      LoadGeoFenceDetails loadGeoFenceDetails, UpdateGeoFence updateGeoFence,
      CreateGeoFence createGeoFence, ResolveAddress resolveAddress,
      GetResourceMeasure getResourceMeasure,
      GetCurrentResourceMeasure getCurrentResourceMeasure,
      ChangeGeoFenceVisibility changeGeoFenceVisibility, AnalyticsPostEvent analyticsPostEvent) {
    return new GeoFenceDetailsPresenter(navigator, loadGeoFenceDetails, updateGeoFence, createGeoFence, resolveAddress, getResourceMeasure, getCurrentResourceMeasure, changeGeoFenceVisibility, analyticsPostEvent);
  }
}
