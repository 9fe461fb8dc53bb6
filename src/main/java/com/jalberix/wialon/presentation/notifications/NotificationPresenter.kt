/*
 * Drives the notifications screen: it loads messages and notification names through domain
 * interactors, renders them as a list with name chips and unread badges, and forwards removals,
 * read-marking and analytics to the domain layer. Loading runs as a callback chain: refresh all
 * messages, then server time, then all names, then unread names, which updates badges and calls
 * handleData to render. The presenter keeps the all-tab message cache, the chip names, the
 * selected tab and a pending name from a system notification as shared mutable state, which list
 * actions, tab clicks and incoming-message events read and change. Session restore and
 * connectivity restore re-run either the selected tab's load or the full start chain.
 */
package com.jalberix.wialon.presentation.notifications

import com.jalberix.wialon.domain.entities.AnalyticsEvent
import com.jalberix.wialon.domain.entities.NotificationMessage
import com.jalberix.wialon.domain.event.Event
import com.jalberix.wialon.domain.event.EventSubscriber
import com.jalberix.wialon.domain.interactor.AnalyticsPostEvent
import com.jalberix.wialon.domain.interactor.AnalyticsTrackScreen
import com.jalberix.wialon.domain.interactor.GetServerTimeWithZone
import com.jalberix.wialon.domain.interactor.notifications.GetAllNotificationNames
import com.jalberix.wialon.domain.interactor.notifications.GetNewNotificationMessages
import com.jalberix.wialon.domain.interactor.notifications.GetNextNotificationMessages
import com.jalberix.wialon.domain.interactor.notifications.GetUnreadNotificationNames
import com.jalberix.wialon.domain.interactor.notifications.MarkAllNotificationMessagesAsRead
import com.jalberix.wialon.domain.interactor.notifications.MarkNotificationsRemoved
import com.jalberix.wialon.domain.interactor.notifications.MarkNotificationsRemovedExcept
import com.jalberix.wialon.domain.interactor.notifications.RefreshNotificationMessages
import com.jalberix.wialon.presentation.AppNavigator
import com.jalberix.wialon.presentation.BaseMvpPresenter
import com.jalberix.wialon.e
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import javax.inject.Inject

class NotificationPresenter @Inject constructor(
        subscriber: EventSubscriber,
        private val navigator: AppNavigator,
        private val refreshNotificationMessages: RefreshNotificationMessages,
        private val getNextNotificationMessages: GetNextNotificationMessages,
        private val getServerTimeWithZone: GetServerTimeWithZone,
        private val getAllNotificationNames: GetAllNotificationNames,
        private val getNewNotificationMessages: GetNewNotificationMessages,
        private val markAllNotificationMessagesAsRead: MarkAllNotificationMessagesAsRead,
        private val markNotificationsRemoved: MarkNotificationsRemoved,
        private val markNotificationsRemovedExcept: MarkNotificationsRemovedExcept,
        private val getUnreadNotificationNames: GetUnreadNotificationNames,
        private val analyticsTrackScreen: AnalyticsTrackScreen,
        private val analyticsPostEvent: AnalyticsPostEvent)
    : BaseMvpPresenter<NotificationContract.ContractView>(subscriber), NotificationContract.Presenter {

    /**
     * Name handed in by start; null means the screen was opened normally, and handleData clears it
     * once the matching chip has been selected.
     */
    private var nameFromSystemNotification: String? = null
    /**
     * Local cache of the all-tab list only; per-tab loads never write here, and null means the
     * first refresh has not finished.
     */
    private var allNotifications: MutableList<NotificationMessage>? = null
    /**
     * Chip labels, kept sorted case-insensitively when merged in updateNameListIfNeeded.
     */
    private var notificationNames: List<String>? = null
    /**
     * Set by the view; null or empty is treated as the all tab when deciding whether to reload a
     * single tab.
     */
    private var currentSelectedTabName: String? = null
    //for badges
    private var unreadNotificationNames: List<String>? = null

    companion object {
        /**
         * Page size requested each time the list reaches its bottom.
         */
        private const val LOAD_NEXT_NOTIFICATIONS_COUNT = 10
        /**
         * Empty name used throughout as the key of the all tab, both for interactor params and for
         * chip selection.
         */
        private const val TAB_SHOW_ALL = ""
    }

    /**
     * The qualified super call picks the NotificationContract.Presenter implementation of this
     * member.
     */
    override fun postAnalyticsEvent(name: String) {
        super<NotificationContract.Presenter>.postAnalyticsEvent(name)
    }

    override fun trackScreen() {
        // Screen tracking result is ignored; the empty callback only starts execution.
        analyticsTrackScreen
                .params("path_notifications")
                .execute({})
    }

    override fun setCurrentSelectedTab(tabName: String?) {
        currentSelectedTabName = tabName
    }

    override fun markNotificationsAsRemoved(ids: List<Pair<Long, Long>>?) {
        // Each pair is (time, unit id); the cache drops every message matching both, and unit!! is
        // reached only after the time already matched. A null ids list leaves the cache untouched
        // but is still passed to the interactor.
        ids?.forEach { pair -> allNotifications?.removeAll { it.time == pair.first && it.unit!!.id == pair.second } }
        markNotificationsRemoved.params(ids)
                .execute({})
    }

    override fun markAllNotificationsAsRemovedExcept(ids: List<Pair<Long, Long>>) {
        val messagesToRetain: MutableList<NotificationMessage> = mutableListOf()
        ids.forEach { pair ->
            allNotifications?.filterTo(messagesToRetain) { it.time == pair.first && it.unit!!.id == pair.second }
        }
        // The whole cache is emptied here, not just the unretained messages, so the next all-tab
        // click reloads from the interactor.
        allNotifications?.clear()
        markNotificationsRemovedExcept.params(ids)
                .execute({})
    }

    override fun markNotificationsAsRemovedByNameExcept(selectedName: String, ids: List<Pair<Long, Long>>) {
        val messagesToRetain: MutableList<NotificationMessage> = mutableListOf()
        ids.forEach { pair ->
            allNotifications?.filterTo(messagesToRetain) { it.notificationName == selectedName && it.time == pair.first && it.unit!!.id == pair.second }
        }
        // As above, the cache is cleared and the interactor receives the retained ids together
        // with the chip name that scopes the removal.
        allNotifications?.clear()
        markNotificationsRemovedExcept.params(ids, selectedName)
                .execute({})
    }

    override fun markNotificationsAsRemovedByName(notificationName: String) {
        // Clearing the cache forces onTabClicked and NewMessagesAction to take their reload paths
        // afterwards.
        allNotifications?.clear()
        markNotificationsRemoved.params(null, false, notificationName)
                .execute({})
    }

    override fun checkChipsAfterNotificationRemove() {
        // Re-fetches names after a removal so emptied chips disappear; handleData then re-renders
        // from the already-cleared cache. Failures are silently ignored.
        getAllNotificationNames.execute({ result ->
            ifViewAttached {
                result.either(
                        { },
                        { names ->
                            notificationNames = names
                            handleData()
                        }
                )
            }
        })
    }

    override fun markAllNotificationsAsRemoved() {
        // Same cache-clearing rule as the other removal methods before the interactor call.
        allNotifications?.clear()
        markNotificationsRemoved.params(null, true)
                .execute({})
    }

    private fun handleNotificationNames() {
        ifViewAttached {
            notificationNames?.let { nameList ->
                if (nameList.isNotEmpty()) {
                    // Case-insensitive order, e.g. ["speed", "Alarm", "fuel"] becomes ["Alarm",
                    // "fuel", "speed"].
                    val sortedList = nameList.sortedWith(Comparator<String> { first, second -> first.compareTo(second, ignoreCase = true) })
                    it.showChipsItemsList(sortedList)
                    it.showProgressBar(false)
                    return@ifViewAttached
                }
            }
            // Reached when names are null or empty; the chips are hidden and the empty state is
            // shown.
            it.showNoNotificationsFound()
            it.showProgressBar(false)
            it.hideChips()
        }
    }

    private fun handleData() {
        // Null selects the bottom-navigation path; a non-empty name selects the
        // system-notification path; an empty string takes neither branch and only the chips are
        // rendered.
        val isExecutedFromBottomNav = nameFromSystemNotification == null
        val isExecutedAfterSystemNotification = !nameFromSystemNotification.isNullOrEmpty()
        ifViewAttached {
            handleNotificationNames()
            if (isExecutedFromBottomNav) {
                allNotifications?.let { notifications ->
                    if (notifications.isNotEmpty()) {
                        it.hideNoNotificationsFound()
                        it.showNotificationList(notifications)
                        // With exactly one name the chip for that name is selected, otherwise the
                        // all tab; "WithoutAction" keeps this from triggering onTabClicked.
                        if (notificationNames != null && notificationNames!!.size == 1) {
                            it.selectFirstTabWithoutAction(notificationNames!![0])
                        } else {
                            it.selectFirstTabWithoutAction(TAB_SHOW_ALL)
                        }
                        // Showing the all-tab list counts as reading it, so everything is marked
                        // read without waiting for the result.
                        markAllNotificationMessagesAsRead.
                                params(TAB_SHOW_ALL).
                                execute({})
                        it.showProgressBar(false)
                        return@ifViewAttached
                    }
                }
                // Reached when the cache is null or empty.
                it.selectFirstTabWithoutAction(TAB_SHOW_ALL)
                it.showNoNotificationsFound()
                it.showProgressBar(false)
            }

            if (isExecutedAfterSystemNotification) {
                it.selectChipWithName(nameFromSystemNotification!!)
                // Cleared so later handleData calls, e.g. from checkChipsAfterNotificationRemove,
                // fall through to the bottom-navigation path instead of reselecting the same chip.
                nameFromSystemNotification = null
                it.showProgressBar(false)
                return@ifViewAttached
            }
        }
    }


    override fun start(nameFromSystemNotification: String?) {
        this.nameFromSystemNotification = nameFromSystemNotification
        ifViewAttached { it.showProgressBar(true) }
        // On error only a log line is written, so the progress bar shown above stays visible.
        refreshNotificationMessages
                .params(TAB_SHOW_ALL)
                .execute({ either ->
                    either.either(
                            { _ -> e("handle error") },
                            { notificationMessages ->
                                allNotifications = notificationMessages.toMutableList()
                                // The server time result is discarded; the call only has to finish
                                // before names are loaded.
                                getServerTimeWithTimezone()
                            })
                })
    }

    private fun getAllNotificationNames() {
        getAllNotificationNames.execute({ either ->
            either.either(
                    { _ -> e("handle error") },
                    { names ->
                        notificationNames = names
                        // Continues the start chain; the final step renders.
                        getUnreadNotificationNames()
                    })
        })
    }

    private fun getServerTimeWithTimezone() {
        getServerTimeWithZone.execute({ either ->
            either.either(
                    { _ -> e("handle error") },
                    { _ -> getAllNotificationNames() })
        })
    }

    /**
     * Final step of start: badges come first, then handleData renders with all three pieces of
     * state set.
     */
    private fun getUnreadNotificationNames() {
        getUnreadNotificationNames.execute({ either ->
            either.either(
                    { _ -> e("handle error") },
                    { names ->
                        unreadNotificationNames = names
                        updateBadges(names)
                        handleData()
                    })
        })
    }

    override fun onListScrolledToBottom(notificationName: String) {
        // The tab name is sent so paging continues within the visible filter.
        getNextNotificationMessages.params(notificationName, LOAD_NEXT_NOTIFICATIONS_COUNT)
                .execute({ either ->
                    either.either(
                            { _ -> e("handle error") },
                            { notificationMessages ->
                                if (notificationName == TAB_SHOW_ALL) allNotifications?.addAll(notificationMessages)
                                // Only the all tab's pages are cached, because the cache mirrors
                                // that tab alone; other tabs just append in the view.
                                ifViewAttached { it.showNextNotifications(notificationMessages) }
                            })
                })
    }

    override fun onTabClicked(notificationName: String) {
        analyticsPostEvent.params(AnalyticsEvent("path_notifications_filter")).execute({})
        // Fast path: a non-empty cache is shown without a network call, then marked read and
        // badges refreshed once marking succeeds.
        if (notificationName == TAB_SHOW_ALL) {
            allNotifications?.let {
                if (it.isNotEmpty()) {
                    ifViewAttached { view ->
                        view.showNotificationList(it)
                        markAllNotificationMessagesAsRead.
                                params(notificationName).
                                execute({ either ->
                                    either.either({ }, { getBadges() })
                                })
                    }
                    return
                }
            }
        }
        // A progress bar is shown only for the all tab; named tabs reload without one.
        if (notificationName == TAB_SHOW_ALL) {
            ifViewAttached { it.showProgressBar(true) }
        }

        refreshNotificationMessages
                .params(notificationName)
                .execute({ either ->
                    either.either(
                            { _ -> e("handle error") },
                            { notificationMessages ->
                                ifViewAttached {
                                    // An empty result shows the empty state and skips
                                    // read-marking.
                                    if (notificationMessages.isEmpty()) {
                                        it.showNoNotificationsFound()
                                    } else {
                                        it.hideNoNotificationsFound()
                                        it.showNotificationList(notificationMessages)
                                        markAllNotificationMessagesAsRead.
                                                params(notificationName).
                                                execute({ either -> either.either({ }, { getBadges() }) })
                                    }
                                    it.showProgressBar(false)
                                }
                            })
                })
    }

    override fun onAttach() {
        setOnSessionRestored {
            // A non-empty selected tab reloads just that tab; otherwise the lambda after ?: runs
            // the full start with any pending system-notification name.
            currentSelectedTabName.takeIf { !it.isNullOrEmpty() }?.let {
                onTabClicked(it)
            } ?: {
                start(nameFromSystemNotification)
            }.invoke()
        }
        // Same recovery rule as session restore, so a dropped connection reloads what is on
        // screen.
        subscribe(Event.CONNECTIVITY_RESTORED) {
            currentSelectedTabName.takeIf { !it.isNullOrEmpty() }?.let {
                onTabClicked(it)
            } ?: {
                start(nameFromSystemNotification)
            }.invoke()
        }
        subscribe(Event.NEW_NOTIFICATION_MESSAGE_RECEIVED) {
            // Errors are ignored; fetched messages are merged by NewMessagesAction, which runs
            // only if a view is attached.
            getNewNotificationMessages.execute({ either ->
                either.either(
                        { },
                        { messages -> ifViewAttached(NewMessagesAction(this, messages)) })
            })
        }
    }

    /**
     * checks if new received messages need to be inserted into chips list
     */
    private fun updateNameListIfNeeded(newNotifications: List<NotificationMessage>) {
        // Until the name list has loaded there is nothing to merge into; its load shows the chips.
        val names = notificationNames ?: return
        // Collects names not yet known, each once: known [Alarm, speed] with new messages named
        // Fuel, Alarm, Fuel gives [Fuel], so the chips become [Alarm, Fuel, speed].
        val uniqueNotificationsNames = mutableListOf<String>()
        newNotifications.forEach { notificationMessage ->
            if (!names.contains(notificationMessage.notificationName)
                    && !uniqueNotificationsNames.contains(notificationMessage.notificationName)) {
                uniqueNotificationsNames.add(notificationMessage.notificationName)
            }
        }

        // No unknown names means the chips and badges stay as they are.
        if (uniqueNotificationsNames.isEmpty()) return

        notificationNames = notificationNames?.let {
            (it + uniqueNotificationsNames).sortedWith(Comparator<String> { first, second -> first.compareTo(second, ignoreCase = true) })
        }
        // New names usually carry unread messages, so badges are re-fetched alongside the chip
        // redraw.
        getBadges()
        ifViewAttached {
            it.showChipsItemsList(notificationNames!!)
            // Redrawing the chip list requires reselecting the current tab so the selection
            // survives.
            it.selectChipWithName(currentSelectedTabName!!)
        }
    }

    private fun getBadges() {
        // Failures leave the previous badges shown.
        getUnreadNotificationNames.execute({ either ->
            either.either({ }, { names -> updateBadges(names) })
        })
    }

    // the currently selected tab gets no badge
    private fun updateBadges(listOfNames: List<String>) {
        ifViewAttached {
            // Only the first occurrence is removed: ["A", "B"] with "A" selected shows a badge on
            // "B" alone.
            val selectedName = listOfNames.find { name -> name == currentSelectedTabName }
            if (selectedName != null) {
                val namesWithoutSelected = listOfNames.toMutableList()
                namesWithoutSelected.remove(selectedName)
                it.showBadges(namesWithoutSelected)
            } else {
                it.showBadges(listOfNames)
            }
        }
    }

    override fun onItemClicked(notification: NotificationMessage) {
        analyticsPostEvent.params(AnalyticsEvent("path_notifications_view")).execute({})
        with (notification) {
            // Local copies let the nullable coordinates be smart-cast for the map call.
            val latitude = latitude
            val longitude = longitude
            // A message without a unit, or a unit without an icon URL, throws here or at
            // userIconUrl.
            val unit = unit!!
            // The map screen is used only when both coordinates are present; otherwise the
            // text-only details screen opens.
            if (latitude != null && longitude != null) {
                navigator.showNotificationDetailsMap(
                        unitId = unit.id,
                        unitName = unit.name,
                        latitude = latitude,
                        longitude = longitude,
                        notificationName = this.notificationName,
                        notificationText = this.text,
                        dateTimeString = formattedTime,
                        userIconUrl = unit.iconUrl!!
                )
            } else {
                navigator.showNotificationDetails(
                        unitId = unit.id,
                        unitName = unit.name,
                        notificationName = this.notificationName,
                        notificationText = this.text,
                        dateTimeString = formattedTime,
                        userIconUrl = unit.iconUrl!!
                )
            }
        }
    }

    override fun showNotificationSettings() {
        // The analytics event is posted before navigation and its result is ignored.
        analyticsPostEvent.params(AnalyticsEvent("path_notifications_settings")).execute({})
        navigator.showNotificationSettings()
    }

    /**
     * adds received messages to the notification list, keeping it sorted by time descending<br>
     * updates view depending on tab state
     */
    internal class NewMessagesAction(private val presenter: NotificationPresenter,
                                     private val messages: List<NotificationMessage>): MvpBasePresenter.ViewAction<NotificationContract.ContractView> {
        override fun run(view: NotificationContract.ContractView) {
            // With no cache there is no sorted list to merge into, so the whole start chain
            // reloads, with no system-notification name.
            if (presenter.allNotifications.isNullOrEmpty()) {
                presenter.start(null)
            } else {
                with (presenter) {
                    allNotifications?.addAll(messages)
                    //maybe sorting can be unoptimal so it can be done manually
                    allNotifications?.takeIf { it.size > 1 }?.run { sortByDescending { it.time } }
                    // Must run before the view update so chips for new names exist when the
                    // messages appear.
                    updateNameListIfNeeded(messages)
                    when(currentSelectedTabName) {
                        // The all tab shows every new message; a named tab shows only messages
                        // whose name matches it, possibly none.
                        TAB_SHOW_ALL -> view.addNewNotifications(messages)
                        else -> {
                            val filtered = messages.filter { it.notificationName == currentSelectedTabName }
                            view.addNewNotifications(filtered)
                        }
                    }
                    // A null selection is treated as the all tab; badges refresh only after
                    // marking succeeds.
                    markAllNotificationMessagesAsRead.
                            params(currentSelectedTabName ?: "").
                            execute({ either -> either.either({ }, { getBadges() }) })
                }
            }
        }
    }
}
