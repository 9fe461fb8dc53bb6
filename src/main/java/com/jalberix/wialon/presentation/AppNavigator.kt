/*
 * Turns navigation requests from the presenters into router transactions. The login and root
 * screens replace the whole back stack with setRoot, and every other screen is pushed on top of
 * the current one through push. The router is not passed in but assigned after construction, so
 * every method here needs it set before the first call. The class also keeps the last long-clicked
 * map point, which editGeoFence falls back to, and builds the share text from the units
 * repository.
 */
package com.jalberix.wialon.presentation

import android.content.*
import com.bluelinelabs.conductor.*
import com.jalberix.wialon.domain.entities.geofences.*
import com.jalberix.wialon.domain.repository.*
import com.jalberix.wialon.presentation.dashboard.geofences.units.*
import com.jalberix.wialon.presentation.geofences.*
import com.jalberix.wialon.presentation.geofences.geofencedetails.*
import com.jalberix.wialon.presentation.login.*
import com.jalberix.wialon.presentation.model.*
import com.jalberix.wialon.presentation.notifications.*
import com.jalberix.wialon.presentation.notifications.details.*
import com.jalberix.wialon.presentation.notifications.notificationsettings.*
import com.jalberix.wialon.presentation.notifications.notificationsettings.notificationedit.*
import com.jalberix.wialon.presentation.reports.*
import com.jalberix.wialon.presentation.root.*
import com.jalberix.wialon.presentation.unitinfo.*

/** Moves between the screens on the activity's router and starts the share chooser. */
class AppNavigator(private val context: Context, private val unitsRepository: UnitsRepository) {
    // Assigned from outside once the activity has attached its router; because the property is
    // lateinit, any navigation call before that throws.
    lateinit var router: Router

    /** Where the map was long-clicked last; a geofence created from its menu starts there. */
    var longClickPoint: GeoFencePoint? = null

    // setRoot replaces the whole back stack, so the login screens cannot be reached with Back from
    // here.
    fun goToRoot() = router.setRoot(RouterTransaction.with(RootController()))

    // The three login entries differ only in the LoginController mode constant they pass, and each
    // one also clears the back stack.
    fun goToSingleLogin(singleLogin: Boolean) =
        router.setRoot(RouterTransaction.with(LoginController(LoginController.MODE_SINGLE)))

    fun goToAccountsList(accountsList: Boolean) =
        router.setRoot(RouterTransaction.with(LoginController(LoginController.MODE_ACCOUNTS)))

    fun goToAccountsListActiveLogin() =
        router.setRoot(RouterTransaction.with(LoginController(LoginController.MODE_ACTIVE)))

    /** Sends each unit's name and coordinates through the system's share chooser. */
    fun shareLocation(unitsIds: LongArray) {
        // A failed search counts as no units, so the chooser still opens, with empty text.
        val units = unitsRepository.searchUnits(unitsIds.toList()).either({ emptyList() }, { it })
        // Units missing either coordinate are left out; for example, two units with positions and
        // one without give two lines of the form name: latitude, longitude.
        val text = units.filter { it.latitude != null && it.longitude != null }
            .joinToString("\n") { "${it.name}: ${it.latitude}, ${it.longitude}" }
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // Wrapping the intent in a chooser shows the list of apps every time instead of going to a
        // remembered default.
        context.startActivity(Intent.createChooser(send, null))
    }

    /** The first id is a unit's, the second a group's; either may be null. */
    fun showReport(ids: List<Long?>) = push(ReportsController(ids.getOrNull(0), ids.getOrNull(1)))

    fun showUnitInfo(id: Long, name: String, fromMap: Boolean, unit: UnitModel?) =
        push(UnitInfoController(id, name, fromMap, unit))

    fun showGeoFenceUnits(geoFence: GeoFenceWithVisibleState) = push(GeoFencesUnitsController(geoFence))

    /** Edits the given geofence, or creates one at the point (or where the map was long-clicked). */
    fun editGeoFence(geoFence: GeoFenceWithVisibleState?, point: GeoFencePoint?, canCrud: Boolean, canCrudNot: Boolean) =
        push(GeoFenceDetailsController(geoFence, point ?: longClickPoint, canCrud, canCrudNot))

    // The map variant passes the coordinates, while showNotificationDetails below passes null for
    // both, so that details screen gets no position.
    fun showNotificationDetailsMap(unitId: Long, unitName: String, latitude: Double, longitude: Double,
                                   notificationName: String, notificationText: String, dateTimeString: String,
                                   userIconUrl: String) =
        push(NotificationDetailsController(unitId, unitName, latitude, longitude, notificationName,
            notificationText, dateTimeString, userIconUrl))

    fun showNotificationDetails(unitId: Long, unitName: String, notificationName: String, notificationText: String,
                                dateTimeString: String, userIconUrl: String) =
        push(NotificationDetailsController(unitId, unitName, null, null, notificationName,
            notificationText, dateTimeString, userIconUrl))

    fun showNotificationSettings() = push(NotificationSettingsController())

    fun showNotificationEditScreen(model: NotificationsTemplatesItemModel) = push(NotificationEditController(model))

    // Every screen that is not a root goes through here, so Back pops it and returns to the screen
    // below.
    private fun push(controller: Controller) = router.pushController(RouterTransaction.with(controller))
}
