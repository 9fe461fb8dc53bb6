package com.jalberix.wialon.presentation.root

import android.view.*
import com.bluelinelabs.conductor.*
import com.jalberix.wialon.*
import com.jalberix.wialon.presentation.*
import com.jalberix.wialon.presentation.geofences.*
import com.jalberix.wialon.presentation.login.*
import com.jalberix.wialon.presentation.main.groups.*
import com.jalberix.wialon.presentation.map.*
import com.jalberix.wialon.presentation.notifications.*

/**
 * The signed-in screen: tabs Units, Map, Geofences and Notifications, each in its own child router,
 * made when first shown. Only the shown tab is in the window, so a tab's screen is attached while it
 * is shown (and tracks it then); a hidden one's view is released, and made again when it is shown.
 */
class RootController : BaseViewStateController<RootContract.ContractView, RootContract.Presenter,
        PlainViewState<RootContract.ContractView>>(), RootContract.ContractView {

    // The same order as the TAB_ constants: index i in containers and buttons belongs to tab i.
    private val containers = intArrayOf(R.id.unitsTab, R.id.mapTab, R.id.geoFencesTab, R.id.notificationsTab)
    private val buttons = intArrayOf(R.id.unitsButton, R.id.mapButton, R.id.geoFencesButton, R.id.notificationsButton)
    private lateinit var tabs: List<ViewGroup>
    private lateinit var routers: List<Router>
    // Stays -1 until the first tab is chosen; showCurrent then adds no container.
    private var current = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.controller_root, container, false)
        tabs = containers.map { view.findViewById<ViewGroup>(it)!! }
        routers = tabs.map { getChildRouter(it) }
        buttons.forEachIndexed { tab, id -> view.findViewById<View>(id)!!.setOnClickListener { showTab(tab) } }
        // A recreated view gets new containers and routers, and the current tab is put back into
        // it.
        showCurrent(view)
        return view
    }

    override fun createPresenter(): RootContract.Presenter = component.getRootPresenter()

    override fun createViewState() = PlainViewState<RootContract.ContractView>()

    override fun onNewViewStateInstance() {
        presenter.start()
        // Opening the app from a notification starts on the notifications tab.
        showTab(if (component.notificationNameFromIntent != null) TAB_NOTIFICATIONS else TAB_UNITS)
    }

    /** Shows the tab; the hidden one's router is marked to rebind its screen when it is shown again. */
    private fun showTab(tab: Int) {
        // Tapping the shown tab does nothing.
        if (tab == current) return
        // The leaving router is prepared before showCurrent removes its container from the window.
        if (current >= 0) routers[current].prepareForHostDetach()
        current = tab
        showCurrent(view!!)
        val router = routers[tab]
        if (!router.hasRootController()) router.setRoot(RouterTransaction.with(tabController(tab)))
        else if (router.backstack.last().controller().view == null) {
            tabs[tab].removeAllViews()
            router.rebindIfNeeded()
        }
    }

    private fun showCurrent(view: View) {
        view.findViewById<ViewGroup>(R.id.tabs)!!.apply {
            // Only one tab container is in the window at any time.
            removeAllViews()
            if (current >= 0) addView(tabs[current])
        }
        // The shown tab's button is disabled; all the others are enabled.
        buttons.forEachIndexed { tab, id -> view.findViewById<View>(id)!!.isEnabled = tab != current }
    }

    // TAB_NOTIFICATIONS and any other index fall to the else branch.
    private fun tabController(tab: Int): Controller = when (tab) {
        TAB_UNITS -> GroupsController()
        TAB_MAP -> MapController()
        TAB_GEOFENCES -> GeoFencesController()
        else -> NotificationsController()
    }

    companion object {
        const val TAB_UNITS = 0
        const val TAB_MAP = 1
        const val TAB_GEOFENCES = 2
        const val TAB_NOTIFICATIONS = 3
    }
}
