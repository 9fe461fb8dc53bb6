/*
 * Supplies an AnalyticsRepository to Dagger's object graph by delegating to the module's
 * provideAnalyticsRepository method. Each call to get pulls a Context, a SessionLocal and an
 * AppSettingsLocal from their providers and passes them, with the held module, to the static
 * helper. That helper rejects a null result. The factory caches no repository, so whether one
 * instance is shared depends on the providers and any enclosing scope.
 */
package com.jalberix.wialon.di.module;

import android.content.Context;

import com.jalberix.wialon.data.repository.application.AppSettingsLocal;
import com.jalberix.wialon.data.repository.session.SessionLocal;
import com.jalberix.wialon.domain.repository.AnalyticsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoriesModule_ProvideAnalyticsRepositoryFactory implements Factory<AnalyticsRepository> {
  private final RepositoriesModule module;

  private final Provider<Context> contextProvider;

  private final Provider<SessionLocal> sessionLocalProvider;

  private final Provider<AppSettingsLocal> appSettingsLocalProvider;

  public RepositoriesModule_ProvideAnalyticsRepositoryFactory(RepositoriesModule module,
      Provider<Context> contextProvider, Provider<SessionLocal> sessionLocalProvider,
      Provider<AppSettingsLocal> appSettingsLocalProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sessionLocalProvider = sessionLocalProvider;
    this.appSettingsLocalProvider = appSettingsLocalProvider;
  }

  @Override
  public AnalyticsRepository get() {
    // The providers are queried only when get runs, not when the factory is built, and they are
    // queried in the order of the module method's parameters.
    return provideAnalyticsRepository(module, contextProvider.get(), sessionLocalProvider.get(), appSettingsLocalProvider.get());
  }

  public static RepositoriesModule_ProvideAnalyticsRepositoryFactory create(RepositoriesModule module,
      Provider<Context> contextProvider, Provider<SessionLocal> sessionLocalProvider,
      Provider<AppSettingsLocal> appSettingsLocalProvider) {
    return new RepositoriesModule_ProvideAnalyticsRepositoryFactory(module, contextProvider, sessionLocalProvider, appSettingsLocalProvider);
  }

  public static AnalyticsRepository provideAnalyticsRepository(RepositoriesModule instance,
      Context context, SessionLocal sessionLocal, AppSettingsLocal appSettingsLocal) {
    // If the module method returns null, this throws NullPointerException with the given message,
    // so null never reaches an injection site.
    return Preconditions.checkNotNull(instance.provideAnalyticsRepository(context, sessionLocal, appSettingsLocal), "Cannot return null from a non-@Nullable @Provides method");
  }
}
