/*
 * Builds AnalyticsTrackScreen instances for Dagger by passing the AnalyticsRepository from its
 * provider into the constructor. create only wraps the provider. newInstance builds from a
 * repository that is already resolved. get combines the two and resolves the provider on every
 * call.
 */
package com.jalberix.wialon.domain.interactor;

import com.jalberix.wialon.domain.repository.AnalyticsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnalyticsTrackScreen_Factory implements Factory<AnalyticsTrackScreen> {
  private final Provider<AnalyticsRepository> repositoryProvider;

  public AnalyticsTrackScreen_Factory(Provider<AnalyticsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AnalyticsTrackScreen get() {
    return newInstance(repositoryProvider.get());
  }

  public static AnalyticsTrackScreen_Factory create(
      Provider<AnalyticsRepository> repositoryProvider) {
    return new AnalyticsTrackScreen_Factory(repositoryProvider);
  }

  public static AnalyticsTrackScreen newInstance(AnalyticsRepository repository) {
    return new AnalyticsTrackScreen(repository);
  }
}
