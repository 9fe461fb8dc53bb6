/*
 * Creates LoginWithAuthHash objects for Dagger from a SessionRepository provider and an
 * AnalyticsRepository provider. create stores the providers, and they are only queried inside get.
 * get then delegates to newInstance, so the constructor call lives in one place. Each get call
 * returns a new LoginWithAuthHash built from whatever the providers supply at that moment.
 */
package com.jalberix.wialon.domain.interactor.auth;

import com.jalberix.wialon.domain.repository.AnalyticsRepository;
import com.jalberix.wialon.domain.repository.SessionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginWithAuthHash_Factory implements Factory<LoginWithAuthHash> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<AnalyticsRepository> analyticsRepositoryProvider;

  public LoginWithAuthHash_Factory(Provider<SessionRepository> sessionRepositoryProvider,
      Provider<AnalyticsRepository> analyticsRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.analyticsRepositoryProvider = analyticsRepositoryProvider;
  }

  @Override
  public LoginWithAuthHash get() {
    return newInstance(sessionRepositoryProvider.get(), analyticsRepositoryProvider.get());
  }

  public static LoginWithAuthHash_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<AnalyticsRepository> analyticsRepositoryProvider) {
    return new LoginWithAuthHash_Factory(sessionRepositoryProvider, analyticsRepositoryProvider);
  }

  /**
   * Takes repositories that are already resolved, so a caller that holds them needs no Provider
   * wrappers.
   */
  public static LoginWithAuthHash newInstance(SessionRepository sessionRepository,
      AnalyticsRepository analyticsRepository) {
    return new LoginWithAuthHash(sessionRepository, analyticsRepository);
  }
}
