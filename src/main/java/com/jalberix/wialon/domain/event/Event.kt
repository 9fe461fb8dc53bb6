package com.jalberix.wialon.domain.event

/**
 * The kinds of news posted on the bus. Each subscription listens to exactly one kind.
 */
enum class Event {
    UNIT_UPDATE,
    LOCATION_UPDATE,
    USER_UPDATE,
    SESSION_RESTORED,
    CONNECTIVITY_RESTORED,
    NEW_NOTIFICATION_MESSAGE_RECEIVED,
    NOTIFICATION_TEMPLATES_CHANGED,
    RESOURCE_ACCESS_UPDATE
}

/** The side that listens: subscribe returns an id that unsubscribe takes back. */
interface EventSubscriber {
    fun subscribe(event: Event, action: () -> Unit): String
    fun unsubscribe(id: String)
}

/** The side that posts. */
interface EventObservable {
    fun post(event: Event)
}
