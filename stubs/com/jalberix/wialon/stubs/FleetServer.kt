// Stands in for the fleet server's remote API (the one BuildConfig.SDK_URL names, a server that
// commands trackers): in-process, with only the calls the data layer makes. Its state is read with
// gson from the file the system property fleet.data names, else from the sample fleet-data.json,
// and every call works on it for real. Message times <= 0 in the file count from the moment it is
// loaded (-3600: an hour before).
package com.jalberix.wialon.stubs

import com.google.gson.Gson
import java.io.File
import java.util.Locale
import java.util.UUID
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/** A refused call. Codes: 1 no session, 4 invalid input, 6 not found, 7 access denied, 8 wrong user or password, 9 invalid token or auth hash. */
class FleetException(val code: Int) : Exception("fleet server error $code")

class Rights(var geofences: Boolean = false, var notifications: Boolean = false)
/** rights: per resource id; the user sees the resources named there. A blocked user may not log in. */
class Account(var user: String = "", var password: String = "", var userId: Long = 0, var blocked: Boolean = false,
              var rights: MutableMap<Long, Rights> = mutableMapOf())
class Msg(var time: Long = 0, var lat: Double = 0.0, var lon: Double = 0.0, var speed: Int = 0)
class Vehicle(var id: Long = 0, var name: String = "", var iconUrl: String = "", var messages: MutableList<Msg> = mutableListOf()) {
    /** The last message: the unit's position. */
    val last get() = messages.lastOrNull()
}
class UnitGroup(var id: Long = 0, var name: String = "", var unitIds: MutableList<Long> = mutableListOf())
class ZonePoint(var lat: Double = 0.0, var lon: Double = 0.0, var radius: Int = 0)
/** A geofence; type 1 line (wParam: its width in meters), 2 polygon, 3 circle (the first point's radius). */
class Zone(var id: Long = 0, var name: String = "", var description: String = "", var color: Int = 0, var type: Int = 3,
           var points: MutableList<ZonePoint> = mutableListOf(), var wParam: Int = 0, var minZoom: Int = 0, var maxZoom: Int = 19)
class Template(var id: Long = 0, var name: String = "", var text: String = "", var flags: Int = 0,
               var unitIds: MutableList<Long> = mutableListOf(), var actions: String = "", var controlType: String? = null,
               var controlParameters: String = "{}", var enabled: Boolean = true)
class ReportTpl(var id: Long = 0, var name: String = "")
/** measure: 0 metric, 1 US, 2 imperial, 3 metric with gallons. */
class Resource(var id: Long = 0, var name: String = "", var measure: Int = 0, var geofences: MutableList<Zone> = mutableListOf(),
               var templates: MutableList<Template> = mutableListOf(), var reports: MutableList<ReportTpl> = mutableListOf())
/** A notification message; name is its notification's name. */
class NMessage(var time: Long = 0, var unitId: Long = 0, var name: String = "", var text: String = "",
               var lat: Double? = null, var lon: Double? = null, var read: Boolean = false, var removed: Boolean = false)
class Place(var name: String = "", var lat: Double = 0.0, var lon: Double = 0.0, var radius: Double = 0.0)
class Push(var appName: String = "", var appId: String = "", var device: String = "")
/** The whole state; tokens and authHashes map to user names. */
class FleetData(var timeZone: String = "UTC", var accounts: MutableList<Account> = mutableListOf(),
                var tokens: MutableMap<String, String> = mutableMapOf(), var authHashes: MutableMap<String, String> = mutableMapOf(),
                var units: MutableList<Vehicle> = mutableListOf(), var groups: MutableList<UnitGroup> = mutableListOf(),
                var resources: MutableList<Resource> = mutableListOf(), var messages: MutableList<NMessage> = mutableListOf(),
                var places: MutableList<Place> = mutableListOf(), var pushes: MutableList<Push> = mutableListOf())

enum class ServerEvent { UNIT_UPDATE, NEW_NOTIFICATION_MESSAGE_RECEIVED, NOTIFICATION_TEMPLATES_CHANGED, RESOURCE_ACCESS_UPDATE }
class Login(val sid: String, val token: String, val user: String, val userId: Long)
class ReportTable(val name: String, val columns: List<String>, val rows: List<List<String>>)

class FleetServer private constructor(val data: FleetData) {
    private class Session(val user: String) {
        val events = LinkedHashSet<ServerEvent>()
    }

    private val sessions = LinkedHashMap<String, Session>()
    val now get() = System.currentTimeMillis() / 1000

    // Sign-in and sessions

    /** The sign-in page: user and password give a one-time auth hash. */
    fun signIn(user: String, password: String): String {
        val account = data.accounts.find { it.user == user && it.password == password } ?: throw FleetException(8)
        return key().also { data.authHashes[it] = account.user }
    }

    fun loginToken(token: String) = login(data.tokens[token], token)

    fun loginAuthHash(hash: String): Login {
        val user = data.authHashes.remove(hash) ?: throw FleetException(9)
        return login(user, data.tokens.entries.find { it.value == user }?.key ?: key().also { data.tokens[it] = user })
    }

    private fun login(user: String?, token: String): Login {
        val account = data.accounts.find { it.user == user } ?: throw FleetException(9)
        if (account.blocked) throw FleetException(7)
        return Login(key().also { sessions[it] = Session(account.user) }, token, account.user, account.userId)
    }

    /** The user of a session. */
    fun checkSession(sid: String) = session(sid).user

    fun logout(sid: String) {
        sessions.remove(sid) ?: throw FleetException(1)
    }

    fun dropAllSessions() = sessions.clear()

    private fun key() = UUID.randomUUID().toString().replace("-", "")
    private fun session(sid: String) = sessions[sid] ?: throw FleetException(1)
    private fun account(sid: String) = session(sid).let { s -> data.accounts.find { it.user == s.user } ?: throw FleetException(1) }

    // Units, resources, rights

    fun units(sid: String, ids: List<Long>? = null) = session(sid).let { data.units.filter { ids == null || it.id in ids } }
    fun groups(sid: String, ids: List<Long>? = null) = session(sid).let { data.groups.filter { ids == null || it.id in ids } }
    fun rights(sid: String): Map<Long, Rights> = account(sid).rights
    fun resources(sid: String) = rights(sid).let { rights -> data.resources.filter { it.id in rights } }
    fun measure(sid: String, resourceId: Long) = resource(sid, resourceId).measure

    private fun resource(sid: String, id: Long) = resources(sid).find { it.id == id } ?: throw FleetException(6)
    private fun allowed(sid: String, zones: Boolean) =
        resources(sid).filter { r -> rights(sid)[r.id]?.let { if (zones) it.geofences else it.notifications } == true }
    private fun allowed(sid: String, zones: Boolean, id: Long) =
        allowed(sid, zones).find { it.id == id } ?: throw FleetException(if (resources(sid).any { it.id == id }) 7 else 6)

    // Geofences

    fun zone(sid: String, resourceId: Long, id: Long) = resource(sid, resourceId).geofences.find { it.id == id } ?: throw FleetException(6)

    /** Creates the zone (its id is given here) in the first resource where the user may edit geofences; gives that resource's id. */
    fun createZone(sid: String, zone: Zone): Pair<Long, Zone> {
        val r = allowed(sid, true).firstOrNull() ?: throw FleetException(7)
        r.geofences += valid(zone).apply { id = newId() }
        return r.id to zone
    }

    fun updateZone(sid: String, resourceId: Long, zone: Zone) {
        val list = allowed(sid, true, resourceId).geofences
        val i = list.indexOfFirst { it.id == zone.id }
        if (i < 0) throw FleetException(6)
        list[i] = valid(zone, list[i])
    }

    fun deleteZone(sid: String, resourceId: Long, id: Long) {
        if (!allowed(sid, true, resourceId).geofences.removeIf { it.id == id }) throw FleetException(6)
    }

    fun copyZone(sid: String, resourceId: Long, id: Long): Zone {
        val r = allowed(sid, true, resourceId)
        val copy = gson.fromJson(gson.toJson(zone(sid, resourceId, id)), Zone::class.java).apply {
            this.id = newId()
            name += " (copy)"
        }
        r.geofences += copy
        return copy
    }

    /** The units whose last position is inside the zone. */
    fun unitsInside(sid: String, resourceId: Long, id: Long): List<Vehicle> {
        val zone = zone(sid, resourceId, id)
        return data.units.filter { u -> u.last?.let { inside(zone, it.lat, it.lon) } == true }
    }

    private fun valid(z: Zone, old: Zone? = null) = z.apply {
        if (name.isBlank() || points.size < (if (type == 1) 2 else if (type == 2) 3 else 1)) throw FleetException(4)
        if (type == 3 && points[0].radius <= 0) points[0].radius = old?.points?.firstOrNull()?.radius?.takeIf { it > 0 } ?: 100
    }

    private fun newId() = (data.resources.flatMap { r -> r.geofences.map { it.id } + r.templates.map { it.id } }.maxOrNull() ?: 0) + 1

    private fun inside(z: Zone, lat: Double, lon: Double): Boolean {
        val p = z.points
        return when (z.type) {
            3 -> distance(p[0].lat, p[0].lon, lat, lon) <= p[0].radius
            2 -> {
                var c = false
                var j = p.size - 1
                for (i in p.indices) {
                    if ((p[i].lat > lat) != (p[j].lat > lat) &&
                        lon < (p[j].lon - p[i].lon) * (lat - p[i].lat) / (p[j].lat - p[i].lat) + p[i].lon) c = !c
                    j = i
                }
                c
            }
            else -> p.zipWithNext().any { (a, b) ->
                // Meters on a local flat projection with the point at the origin.
                val k = cos(Math.toRadians(lat)) * 111320
                val ax = (a.lon - lon) * k
                val ay = (a.lat - lat) * 110540
                val dx = (b.lon - lon) * k - ax
                val dy = (b.lat - lat) * 110540 - ay
                val t = if (dx == 0.0 && dy == 0.0) 0.0 else (-(ax * dx + ay * dy) / (dx * dx + dy * dy)).coerceIn(0.0, 1.0)
                hypot(ax + t * dx, ay + t * dy) <= z.wParam.coerceAtLeast(1) / 2.0
            }
        }
    }

    // Notification templates

    /** Creates the template (its id is given here) in the first resource where the user may edit notifications. */
    fun createTemplate(sid: String, template: Template): Template {
        val r = allowed(sid, false).firstOrNull() ?: throw FleetException(7)
        if (template.name.isBlank()) throw FleetException(4)
        r.templates += template.apply { id = newId() }
        changeTemplates()
        return template
    }

    fun updateTemplate(sid: String, template: Template) {
        if (template.name.isBlank()) throw FleetException(4)
        templates(sid, template.id).replaceAll { if (it.id == template.id) template else it }
        changeTemplates()
    }

    fun deleteTemplate(sid: String, id: Long) {
        templates(sid, id).removeIf { it.id == id }
        changeTemplates()
    }

    fun enableTemplate(sid: String, id: Long, enable: Boolean) {
        templates(sid, id).first { it.id == id }.enabled = enable
        changeTemplates()
    }

    private fun templates(sid: String, id: Long) =
        allowed(sid, false, resources(sid).find { r -> r.templates.any { it.id == id } }?.id ?: throw FleetException(6)).templates

    // Notification messages; the name "" stands for all

    private fun live(name: String) = data.messages.filter { !it.removed && (name.isEmpty() || it.name == name) }

    /** Not removed messages of the name, newest first, from offset. */
    fun messages(sid: String, name: String, offset: Int, count: Int) =
        session(sid).let { live(name).sortedByDescending { it.time }.drop(offset).take(count) }

    fun markRead(sid: String, name: String) = session(sid).let { live(name).forEach { it.read = true } }

    /** Removes everything (all), or the messages given by (time, unit id), or those of a name. */
    fun remove(sid: String, ids: List<Pair<Long, Long>>?, all: Boolean, name: String?) = session(sid).let {
        live("").filter { m -> all || ids?.contains(m.time to m.unitId) ?: (name != null && (name.isEmpty() || m.name == name)) }
            .forEach { it.removed = true }
    }

    fun removeExcept(sid: String, ids: List<Pair<Long, Long>>, name: String?) =
        session(sid).let { live(name ?: "").filter { (it.time to it.unitId) !in ids }.forEach { it.removed = true } }

    fun names(sid: String) = session(sid).let { live("").map { it.name }.distinct() }
    fun unreadNames(sid: String) = session(sid).let { live("").filter { !it.read }.map { it.name }.distinct() }

    // Other calls

    /** The time now (seconds) and the server's time zone id. */
    fun serverTime(sid: String) = session(sid).let { now to data.timeZone }

    /** The name of a place whose radius covers the point, else its coordinates. */
    fun address(sid: String, lat: Double, lon: Double) = session(sid).let {
        data.places.find { distance(it.lat, it.lon, lat, lon) <= it.radius }?.name ?: String.format(Locale.US, "%.5f, %.5f", lat, lon)
    }

    fun checkPushes(sid: String, appName: String, appId: String, device: String) =
        session(sid).let { data.pushes.any { it.appName == appName && it.appId == appId && it.device == device } }

    /** Per unit of the object (a unit, or a group's units) with messages within [from, to]: their count, distance and top speed. */
    fun runReport(sid: String, resourceId: Long, templateId: Long, objectId: Long, from: Long, to: Long): ReportTable {
        val template = resource(sid, resourceId).reports.find { it.id == templateId } ?: throw FleetException(6)
        val ids = if (data.units.any { it.id == objectId }) listOf(objectId)
        else data.groups.find { it.id == objectId }?.unitIds ?: throw FleetException(4)
        val rows = ids.mapNotNull { id -> data.units.find { it.id == id } }.filter { u -> u.messages.any { it.time in from..to } }.map { u ->
            val m = u.messages.filter { it.time in from..to }
            val km = m.zipWithNext { a, b -> distance(a.lat, a.lon, b.lat, b.lon) }.sum() / 1000
            listOf(u.name, m.size.toString(), String.format(Locale.US, "%.2f", km), (m.maxOfOrNull { it.speed } ?: 0).toString())
        }
        return ReportTable(template.name, listOf("Unit", "Messages", "Distance, km", "Max speed, km/h"), rows)
    }

    // Events

    /** What happened since the last poll of this session. */
    fun pollEvents(sid: String) = session(sid).events.let { events -> events.toList().also { events.clear() } }

    private fun queue(event: ServerEvent, user: String? = null) =
        sessions.values.filter { user == null || it.user == user }.forEach { it.events += event }

    /** A new position of a unit, now. */
    fun moveUnit(unitId: Long, lat: Double, lon: Double, speed: Int) {
        unit(unitId).messages += Msg(now, lat, lon, speed)
        queue(ServerEvent.UNIT_UPDATE)
    }

    /** A notification message about a unit, now, at its position. */
    fun deliverMessage(unitId: Long, notificationName: String, text: String) {
        val last = unit(unitId).last
        data.messages += NMessage(now, unitId, notificationName, text, last?.lat, last?.lon)
        queue(ServerEvent.NEW_NOTIFICATION_MESSAGE_RECEIVED)
    }

    /** Tells every session that templates changed (after a change made to data directly, too). */
    fun changeTemplates() = queue(ServerEvent.NOTIFICATION_TEMPLATES_CHANGED)

    fun changeAccess(user: String, resourceId: Long, geofences: Boolean, notifications: Boolean) {
        (data.accounts.find { it.user == user } ?: throw FleetException(6)).rights[resourceId] = Rights(geofences, notifications)
        queue(ServerEvent.RESOURCE_ACCESS_UPDATE, user)
    }

    private fun unit(id: Long) = data.units.find { it.id == id } ?: throw FleetException(6)

    companion object {
        private val gson = Gson()
        private var current: FleetServer? = null

        /** The server in use; the first use loads fleet.data's file or the sample. */
        val instance: FleetServer get() = current ?: load(
            System.getProperty("fleet.data")?.takeIf { it.isNotBlank() && !it.startsWith("\${") }?.let { File(it).readText() }
                ?: FleetServer::class.java.getResource("/fleet-data.json")?.readText()
                ?: File("stubs/fleet-data.json").readText()
        )

        /** Replaces the state (and drops every session). */
        fun load(json: String): FleetServer {
            val data = gson.fromJson(json, FleetData::class.java)
            val t0 = System.currentTimeMillis() / 1000
            data.units.forEach { u ->
                u.messages.forEach { if (it.time <= 0) it.time += t0 }
                u.messages.sortBy { it.time }
            }
            data.messages.forEach { if (it.time <= 0) it.time += t0 }
            return FleetServer(data).also { current = it }
        }

        /** Meters between two points (haversine). */
        fun distance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
            val h = sin(Math.toRadians(lat2 - lat1) / 2).pow(2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(Math.toRadians(lon2 - lon1) / 2).pow(2)
            return 2 * 6371000.0 * asin(sqrt(h))
        }
    }
}
