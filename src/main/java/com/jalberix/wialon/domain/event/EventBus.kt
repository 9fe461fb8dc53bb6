package com.jalberix.wialon.domain.event

/**
 * One bus for both sides: a post runs every action subscribed to that event at that moment.
 */
class EventBus : EventSubscriber, EventObservable {
    private val subscriptions = LinkedHashMap<String, Pair<Event, () -> Unit>>()
    private var nextId = 0

    override fun subscribe(event: Event, action: () -> Unit): String {
        // The id is the event name plus a counter, for example "UNIT_UPDATE#3". It is unique per
        // bus and never reused.
        val id = "${event.name}#${++nextId}"
        subscriptions[id] = event to action
        return id
    }

    override fun unsubscribe(id: String) {
        subscriptions.remove(id)
    }

    override fun post(event: Event) {
        // The matching ids are copied first, so an action may subscribe or unsubscribe during a
        // post. An action removed meanwhile is skipped, and one added meanwhile does not run.
        subscriptions.filterValues { it.first == event }.keys.forEach { id ->
            subscriptions[id]?.second?.invoke()
        }
    }
}
