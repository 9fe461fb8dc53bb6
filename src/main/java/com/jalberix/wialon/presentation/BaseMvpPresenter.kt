package com.jalberix.wialon.presentation

import com.hannesdorfmann.mosby3.mvp.*
import com.jalberix.wialon.domain.event.*

/**
 * A presenter that holds at most one subscription per event; all of them end when the view detaches.
 */
open class BaseMvpPresenter<V : MvpView>(private val eventSubscriber: EventSubscriber) : MvpBasePresenter<V>() {
    private val subscriptions = mutableMapOf<Event, String>()

    /** The block reruns the presenter's work after the data layer restored a dropped session. */
    fun setOnSessionRestored(action: () -> Unit) = subscribe(Event.SESSION_RESTORED, action)

    fun subscribe(event: Event, action: () -> Unit) {
        // Dropping the earlier subscription first keeps at most one subscription per event.
        unSubscribe(event)
        subscriptions[event] = eventSubscriber.subscribe(event, action)
    }

    fun unSubscribe(event: Event) {
        subscriptions.remove(event)?.let { eventSubscriber.unsubscribe(it) }
    }

    override fun detachView() {
        // The keys are copied first because unSubscribe removes entries from the map being
        // iterated.
        subscriptions.keys.toList().forEach { unSubscribe(it) }
        super.detachView()
    }
}
