/*
 * Declares the MVP contract for the notifications screen: ContractView lists the rendering
 * commands the presenter can issue, and Presenter lists the user and lifecycle events the view
 * forwards to it. The presenter is bound to a ContractView through Mosby's MvpPresenter and also
 * takes on AnalyticsPresenter. These two sets of calls carry the notification list, the filter
 * chips with their badges, removals, paging on scroll, and the server time between the two sides.
 */
package com.jalberix.wialon.presentation.notifications

import com.jalberix.wialon.domain.entities.NotificationMessage
import com.jalberix.wialon.domain.entities.ServerTime
import com.jalberix.wialon.presentation.AnalyticsPresenter
import com.jalberix.wialon.presentation.BaseMvpView
import com.hannesdorfmann.mosby3.mvp.MvpPresenter

interface NotificationContract {

    /**
     * View side of the contract, built on BaseMvpView; every method here is a command the
     * presenter issues with data it has already prepared.
     */
    interface ContractView : BaseMvpView {
        fun onRestored()
        fun addNewNotifications(notifications: List<NotificationMessage>)
        fun showChipsItemsList(names: List<String>)
        fun selectChipWithName(name: String)
        fun showBadges(listOfNames: List<String>)
        fun showNotificationList(notifications: List<NotificationMessage>)
        fun selectFirstChip()
        fun selectFirstTabWithoutAction(chipName: String)
        fun showProgressBar(show: Boolean)
        fun showNoNotificationsFound()
        fun hideNoNotificationsFound()
        fun showChips()
        fun hideChips()
        fun setServerTime(serverTime: ServerTime)
        fun showNextNotifications(notifications: List<NotificationMessage>)
        fun removeBadgeFromChip(templateName: String)
    }

    /**
     * Mosby's MvpPresenter supplies attachView and detachView, so a presenter holds at most one
     * ContractView at a time.
     */
    interface Presenter : MvpPresenter<ContractView>, AnalyticsPresenter {

        fun onAttach()
        fun onListScrolledToBottom(chosenChipName: String)
        /**
         * Each Pair is the (time, unit id) of one notification to keep.
         */
        fun markAllNotificationsAsRemovedExcept(ids: List<Pair<Long, Long>>)
        fun markAllNotificationsAsRemoved()
        fun checkChipsAfterNotificationRemove()
        /**
         * Takes the same (time, unit id) pairs as markAllNotificationsAsRemovedExcept but works
         * only on notifications with the given name.
         */
        fun markNotificationsAsRemovedByNameExcept(
            notificationName: String,
            ids: List<Pair<Long, Long>>,
        )

        fun markNotificationsAsRemovedByName(notificationName: String)
        /**
         * Removes the notifications given by (time, unit id).
         */
        fun markNotificationsAsRemoved(ids: List<Pair<Long, Long>>?)
        fun onItemClicked(notification: NotificationMessage)
        fun showNotificationSettings()

        /**
         * tabName is nullable, so implementations must handle a call that carries no tab.
         */
        fun setCurrentSelectedTab(tabName: String?)
        fun onTabClicked(name: String)
        /**
         * The name passed in is nullable and is handed over as it stands, with no check here.
         */
        fun start(nameFromSystemNotification: String?)
    }
}
