/*
 * Produces IfDeviceRootedSendAnalyticsEvent objects for Dagger from two providers, one for
 * AnalyticsRepository and one for AppSettingsRepository. create stores the providers without
 * reading them. get resolves both each time it runs and hands them to newInstance, which calls the
 * constructor with them in the same order. Nothing is cached, so every get call returns a new
 * object.
 */
package com.jalberix.wialon.domain.interactor;

import com.jalberix.wialon.domain.repository.AnalyticsRepository;
import com.jalberix.wialon.domain.repository.AppSettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IfDeviceRootedSendAnalyticsEvent_Factory implements Factory<IfDeviceRootedSendAnalyticsEvent> {
  private final Provider<AnalyticsRepository> repositoryProvider;

  private final Provider<AppSettingsRepository> appSettingsRepositoryProvider;

  public IfDeviceRootedSendAnalyticsEvent_Factory(Provider<AnalyticsRepository> repositoryProvider,
      Provider<AppSettingsRepository> appSettingsRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.appSettingsRepositoryProvider = appSettingsRepositoryProvider;
  }

  @Override
  public IfDeviceRootedSendAnalyticsEvent get() {
    // The argument order must match the constructor: the analytics repository first, then the
    // settings repository.
    return newInstance(repositoryProvider.get(), appSettingsRepositoryProvider.get());
  }

  public static IfDeviceRootedSendAnalyticsEvent_Factory create(
      Provider<AnalyticsRepository> repositoryProvider,
      Provider<AppSettingsRepository> appSettingsRepositoryProvider) {
    return new IfDeviceRootedSendAnalyticsEvent_Factory(repositoryProvider, appSettingsRepositoryProvider);
  }

  public static IfDeviceRootedSendAnalyticsEvent newInstance(AnalyticsRepository repository,
      AppSettingsRepository appSettingsRepository) {
    return new IfDeviceRootedSendAnalyticsEvent(repository, appSettingsRepository);
  }
}
