/*
 * Supplies ReportsPresenter objects through Dagger's Factory interface by keeping twelve Provider
 * references. On each get() it resolves them all and passes the values to newInstance, which
 * invokes the presenter constructor. The static create method and the public constructor build the
 * same factory. newInstance lets a caller that already holds the twelve dependencies construct a
 * presenter without going through providers. Argument order is positional throughout, so the field
 * order, the parameter lists of create and the constructor, and the presenter constructor's
 * signature must stay aligned.
 */
package com.jalberix.wialon.presentation.reports;

import com.jalberix.wialon.domain.event.EventObservable;
import com.jalberix.wialon.domain.event.EventSubscriber;
import com.jalberix.wialon.domain.interactor.AnalyticsPostEvent;
import com.jalberix.wialon.domain.interactor.AnalyticsTrackScreen;
import com.jalberix.wialon.domain.interactor.GetServerTimeWithZone;
import com.jalberix.wialon.domain.interactor.SearchGroups;
import com.jalberix.wialon.domain.interactor.SearchUnits;
import com.jalberix.wialon.domain.interactor.reports.CheckReport;
import com.jalberix.wialon.domain.interactor.reports.GenerateReport;
import com.jalberix.wialon.domain.interactor.reports.GetReport;
import com.jalberix.wialon.domain.interactor.reports.GetTemplates;
import com.jalberix.wialon.presentation.AppNavigator;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReportsPresenter_Factory implements Factory<ReportsPresenter> {
  private final Provider<EventSubscriber> subscriberProvider;

  private final Provider<GetServerTimeWithZone> serverTimeProvider;

  private final Provider<GenerateReport> generateReportProvider;

  private final Provider<GetTemplates> getTemplatesProvider;

  /**
   * Despite its name this provider yields a SearchUnits instance, which becomes the presenter's
   * fifth argument; getMonitoringGroupsProvider likewise yields SearchGroups for the sixth.
   */
  private final Provider<SearchUnits> getMonitoringUnitsProvider;

  private final Provider<SearchGroups> getMonitoringGroupsProvider;

  private final Provider<GetReport> getReportProvider;

  private final Provider<AppNavigator> navigatorProvider;

  private final Provider<CheckReport> checkReportProvider;

  private final Provider<AnalyticsPostEvent> analyticsPostEventProvider;

  /**
   * EventObservable is supplied separately from the EventSubscriber held in subscriberProvider;
   * the two reach the presenter as its eleventh and first arguments.
   */
  private final Provider<EventObservable> eventObservableProvider;

  private final Provider<AnalyticsTrackScreen> analyticsTrackScreenProvider;

  /**
   * Only assigns the twelve fields: providers are neither called nor null-checked here, so
   * resolution, and any failure from a null provider, is deferred to get().
   */
  public ReportsPresenter_Factory(Provider<EventSubscriber> subscriberProvider,
      Provider<GetServerTimeWithZone> serverTimeProvider,
      Provider<GenerateReport> generateReportProvider,
      Provider<GetTemplates> getTemplatesProvider,
      Provider<SearchUnits> getMonitoringUnitsProvider,
      Provider<SearchGroups> getMonitoringGroupsProvider,
      Provider<GetReport> getReportProvider,
      Provider<AppNavigator> navigatorProvider,
      Provider<CheckReport> checkReportProvider,
      Provider<AnalyticsPostEvent> analyticsPostEventProvider,
      Provider<EventObservable> eventObservableProvider,
      Provider<AnalyticsTrackScreen> analyticsTrackScreenProvider) {
    this.subscriberProvider = subscriberProvider;
    this.serverTimeProvider = serverTimeProvider;
    this.generateReportProvider = generateReportProvider;
    this.getTemplatesProvider = getTemplatesProvider;
    this.getMonitoringUnitsProvider = getMonitoringUnitsProvider;
    this.getMonitoringGroupsProvider = getMonitoringGroupsProvider;
    this.getReportProvider = getReportProvider;
    this.navigatorProvider = navigatorProvider;
    this.checkReportProvider = checkReportProvider;
    this.analyticsPostEventProvider = analyticsPostEventProvider;
    this.eventObservableProvider = eventObservableProvider;
    this.analyticsTrackScreenProvider = analyticsTrackScreenProvider;
  }

  @Override
  public ReportsPresenter get() {
    // Each call resolves the providers left to right, from subscriberProvider to
    // analyticsTrackScreenProvider, and builds a new ReportsPresenter. Nothing is cached, so two
    // calls give two presenters, and whether their dependencies are shared depends only on what
    // each provider returns. A throw from any provider aborts construction after the providers to
    // its left have already run.
    return newInstance(subscriberProvider.get(), serverTimeProvider.get(), generateReportProvider.get(), getTemplatesProvider.get(), getMonitoringUnitsProvider.get(), getMonitoringGroupsProvider.get(), getReportProvider.get(), navigatorProvider.get(), checkReportProvider.get(), analyticsPostEventProvider.get(), eventObservableProvider.get(), analyticsTrackScreenProvider.get());
  }

  /**
   * Equivalent to calling the constructor with the same twelve providers in the same order.
   */
  public static ReportsPresenter_Factory create(Provider<EventSubscriber> subscriberProvider,
      Provider<GetServerTimeWithZone> serverTimeProvider,
      Provider<GenerateReport> generateReportProvider,
      Provider<GetTemplates> getTemplatesProvider,
      Provider<SearchUnits> getMonitoringUnitsProvider,
      Provider<SearchGroups> getMonitoringGroupsProvider,
      Provider<GetReport> getReportProvider,
      Provider<AppNavigator> navigatorProvider,
      Provider<CheckReport> checkReportProvider,
      Provider<AnalyticsPostEvent> analyticsPostEventProvider,
      Provider<EventObservable> eventObservableProvider,
      Provider<AnalyticsTrackScreen> analyticsTrackScreenProvider) {
    return new ReportsPresenter_Factory(subscriberProvider, serverTimeProvider, generateReportProvider, getTemplatesProvider, getMonitoringUnitsProvider, getMonitoringGroupsProvider, getReportProvider, navigatorProvider, checkReportProvider, analyticsPostEventProvider, eventObservableProvider, analyticsTrackScreenProvider);
  }

  /**
   * Parameter names follow the factory fields rather than the types, so getMonitoringUnits is a
   * SearchUnits; the presenter receives all twelve positionally.
   */
  public static ReportsPresenter newInstance(EventSubscriber subscriber,
      GetServerTimeWithZone serverTime, GenerateReport generateReport, GetTemplates getTemplates,
      SearchUnits getMonitoringUnits, SearchGroups getMonitoringGroups, GetReport getReport,
      AppNavigator navigator, CheckReport checkReport, AnalyticsPostEvent analyticsPostEvent,
      EventObservable eventObservable, AnalyticsTrackScreen analyticsTrackScreen) {
    return new ReportsPresenter(subscriber, serverTime, generateReport, getTemplates, getMonitoringUnits, getMonitoringGroups, getReport, navigator, checkReport, analyticsPostEvent, eventObservable, analyticsTrackScreen);
  }
}
