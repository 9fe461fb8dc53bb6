/*
 * Pages notification messages from the server per notification name, keeping in memory which
 * messages each list has loaded, so the next page's offset is that count. Messages handed out are
 * also remembered, together with the newest time among them, so getNew returns only messages not
 * handed out yet. A removal on the server is followed by pruning the loaded sets. Templates are
 * translated to and from the server's form, and all calls go through ServerSession.
 */
package com.jalberix.wialon.data.repository.notifications

import com.jalberix.wialon.data.repository.*
import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.domain.repository.*
import com.jalberix.wialon.stubs.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class NotificationsRepositoryImpl(private val server: ServerSession) : NotificationsRepository {
    /** The (time, unit id) of the messages loaded per name ("" for all): the next page starts after them. */
    private val loaded = HashMap<String, MutableSet<Pair<Long, Long>>>()
    /** The (time, unit id) of each message handed out, and the newest time among them. */
    private val handed = HashSet<Pair<Long, Long>>()
    /**
     * Time in seconds of the newest handed-out message; 0 before any has been handed out.
     */
    private var newest = 0L

    /**
     * Drops the name's loaded set first, so the page starts at offset 0 and holds PAGE messages.
     */
    override fun refresh(name: String) = server.call { sid -> loaded.remove(name); page(sid, name, PAGE) }

    override fun next(name: String, count: Int) = server.call { sid -> page(sid, name, count) }

    /**
     * The offset is the number of distinct keys loaded for the name; for example, after 20 loaded
     * messages, next asks from offset 20. Keys go into a set, so a message seen twice does not
     * move the offset.
     */
    private fun FleetServer.page(sid: String, name: String, count: Int) = convert(sid, messages(sid, name, loaded[name]?.size ?: 0, count)
        .onEach { loaded.getOrPut(name) { HashSet() } += it.time to it.unitId })

    /**
     * Fetches all messages and keeps those at or after the newest handed-out time that were not
     * handed out yet. Equal times pass the time check, and the pair check rules out repeats.
     */
    override fun getNew() = server.call { sid ->
        convert(sid, messages(sid, "", 0, Int.MAX_VALUE).filter { it.time >= newest && (it.time to it.unitId) !in handed }.onEach { m ->
            // They join the loaded lists, so the next pages go on after them.
            for (key in listOf("", m.name)) loaded[key]?.add(m.time to m.unitId)
        })
    }

    /** Removed messages leave the loaded lists, so no page skips a message. */
    private fun FleetServer.dropRemoved(sid: String) = messages(sid, "", 0, Int.MAX_VALUE).map { it.time to it.unitId }.toSet()
        .let { live -> loaded.values.forEach { it.retainAll(live) } }

    /**
     * Every converted message is marked as handed out and can raise newest, so messages returned
     * by refresh and next are never returned again by getNew.
     */
    private fun FleetServer.convert(sid: String, messages: List<NMessage>): List<NotificationMessage> {
        val units = units(sid).associateBy { it.id }
        // Times are shown in the server's zone, taken from the second part of serverTime. Each
        // conversion makes one units request and one serverTime request.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone(serverTime(sid).second) }
        return messages.map { m ->
            handed += m.time to m.unitId
            newest = maxOf(newest, m.time)
            // Message times are in seconds, so multiplying by 1000 gives the milliseconds Date
            // expects. A unit missing from the unit list gives a null unit.
            NotificationMessage(m.time, units[m.unitId]?.toAppUnit(), m.name, m.text, format.format(Date(m.time * 1000)), m.lat, m.lon)
        }
    }

    override fun getAllNames() = server.call { names(it) }

    override fun getUnreadNames() = server.call { unreadNames(it) }

    override fun markAllAsRead(name: String) = server.call { markRead(it, name) }

    /**
     * After the removal, dropRemoved refetches all messages and keeps only the live keys in every
     * loaded set, so the offsets shrink by the number of removed messages.
     */
    override fun markRemoved(ids: List<Pair<Long, Long>>?, all: Boolean, name: String?) = server.call { remove(it, ids, all, name); dropRemoved(it) }

    override fun markRemovedExcept(ids: List<Pair<Long, Long>>, name: String?) = server.call { removeExcept(it, ids, name); dropRemoved(it) }

    override fun getTemplates() = server.call { sid ->
        val units = units(sid).associateBy { it.id }
        // Unit ids not found in the unit list are dropped, and a control type that matches no
        // NotificationType name becomes null.
        resources(sid).flatMap { r ->
            r.templates.map { t ->
                NotificationTemplate(t.id, t.name, t.text, t.flags, t.unitIds.mapNotNull { units[it]?.toAppUnit() }, t.actions,
                    NotificationType.values().find { it.name == t.controlType }, t.controlParameters, r.measure, t.enabled)
            }
        }
    }

    /** Goes to the first resource where the user may edit notifications. */
    override fun create(template: NotificationTemplate) = server.call { createTemplate(it, template.toServer()); Unit }

    override fun update(template: NotificationTemplate) = server.call { updateTemplate(it, template.toServer()) }

    override fun delete(template: NotificationTemplate) = server.call { deleteTemplate(it, template.id) }

    override fun enable(template: NotificationTemplate, enable: Boolean) = server.call { enableTemplate(it, template.id, enable) }

    /**
     * True when any resource grants the notifications right; with no resources the result is
     * false.
     */
    override fun canCrudNotification() = server.call { sid -> rights(sid).values.any { it.notifications } }

    override fun checkPushes(appName: String, appId: String, device: String) = server.call { checkPushes(it, appName, appId, device) }

    /**
     * Unit entities are reduced to their ids, and the type is reduced to its name.
     */
    private fun NotificationTemplate.toServer() = Template(id, name, text, flags, units.map { it.id }.toMutableList(), actions,
        controlType?.name, controlParameters, enabled)

    companion object {
        // Page size used by refresh.
        const val PAGE = 20
    }
}
