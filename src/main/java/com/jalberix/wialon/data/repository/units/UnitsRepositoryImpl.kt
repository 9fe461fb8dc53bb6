/*
 * Reads units and groups from the server through ServerSession and maps them to app units. Each
 * unit's position and state come from its last message.
 */
package com.jalberix.wialon.data.repository.units

import com.jalberix.wialon.data.repository.*
import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.domain.repository.*

class UnitsRepositoryImpl(private val server: ServerSession) : UnitsRepository {
    /** Each group with its units; units in no group are left out. */
    override fun getGroupedUnitsWithState() = server.call { sid ->
        val units = units(sid).associateBy { it.id }
        // Makes one units request and one groups request. Group unit ids missing from the unit
        // list are skipped, and a unit with no last message gets speed 0 and a null time.
        groups(sid).associate { g ->
            Group(g.id, g.name) to g.unitIds.mapNotNull { units[it] }.associate { it.toAppUnit() to UnitState(it.last?.speed ?: 0, it.last?.time) }
        }
    }

    override fun getAllUnits() = server.call { sid -> units(sid).map { it.toAppUnit() } }

    // Asks the server for just the given ids.
    override fun searchUnits(ids: List<Long>) = server.call { sid -> units(sid, ids).map { it.toAppUnit() } }

    override fun searchGroups(ids: List<Long>) = server.call { sid -> groups(sid, ids).map { Group(it.id, it.name) } }
}
