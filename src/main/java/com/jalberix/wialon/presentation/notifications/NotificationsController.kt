package com.jalberix.wialon.presentation.notifications

import android.content.*
import android.graphics.Color
import android.view.*
import android.widget.*
import androidx.recyclerview.widget.*
import com.jalberix.wialon.*
import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.domain.event.*
import com.jalberix.wialon.presentation.*
import com.jalberix.wialon.presentation.login.*

/**
 * The root screen's Notifications tab: a chip per notification name ("" is the all chip) with unread
 * badges, the messages of the selected chip, paging, swipe to delete. What it shows is kept here, so
 * a view made again (after a screen pushed on top) shows the same.
 */
class NotificationsController : BaseViewStateController<NotificationContract.ContractView,
        NotificationContract.Presenter, PlainViewState<NotificationContract.ContractView>>(),
        NotificationContract.ContractView {

    // This state lives on the controller, not the view, so it outlives a view made again. The
    // adapter reads items directly.
    private val items = mutableListOf<NotificationMessage>()
    private var names = listOf<String>()
    private val badges = mutableSetOf<String>()
    // selected is null until a chip is first selected. onViewStateInstanceRestored uses that to
    // tell whether the first load ran.
    private var selected: String? = null
    private var chipsShown = true
    private var emptyShown = false
    private var progressShown = false

    override fun createPresenter(): NotificationContract.Presenter = component.getNotificationPresenter()

    override fun createViewState() = PlainViewState<NotificationContract.ContractView>()

    override fun onNewViewStateInstance() {
        presenter.onAttach()
        presenter.start(component.notificationNameFromIntent)
        // The name from the intent is used once, so a later restore does not select it again.
        component.notificationNameFromIntent = null
    }

    /** The presenter drops its event subscriptions when the view goes; they are made again, and messages that came meanwhile fetched; a first load no view showed runs again. */
    override fun onViewStateInstanceRestored(instanceStateRetained: Boolean) {
        presenter.onAttach()
        if (selected == null) presenter.start(null) else component.eventBus.post(Event.NEW_NOTIFICATION_MESSAGE_RECEIVED)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.controller_notifications, container, false)
        val adapter = NotificationsAdapter(view.context)
        view.findViewById<RecyclerView>(R.id.notificationsList)!!.apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
            ItemTouchHelper(SwipeToDeleteCallback(adapter)).attachToRecyclerView(this)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // dy > 0 skips layout passes and upward scrolls. While at the bottom this can
                    // fire on several scroll steps. Before any chip is selected, the all chip ""
                    // is paged.
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) presenter.onListScrolledToBottom(selected ?: "")
                }
            })
        }
        view.findViewById<View>(R.id.notificationsDeleteAll)!!.setOnClickListener {
            presenter.markAllNotificationsAsRemoved()
            presenter.checkChipsAfterNotificationRemove()
        }
        view.findViewById<View>(R.id.notificationsDeleteName)!!.setOnClickListener {
            presenter.markNotificationsAsRemovedByName(selected ?: "")
            // start(null) reloads as on a first load, with no chip name from an intent.
            presenter.start(null)
        }
        view.findViewById<View>(R.id.notificationsSettings)!!.setOnClickListener { presenter.showNotificationSettings() }
        render(view)
        return view
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        presenter.trackScreen()
    }

    /** Shows every chip and state; the list's rows are bound by the adapter. */
    private fun render(view: View? = this.view) {
        view ?: return
        // All three visibilities come from the stored flags, so a new view shows them as they
        // were.
        mapOf(R.id.notificationsChipsRow to chipsShown, R.id.notificationsEmpty to emptyShown, R.id.notificationsProgress to progressShown)
            .forEach { (id, shown) -> view.findViewById<View>(id)!!.visibility = if (shown) View.VISIBLE else View.GONE }
        val chips = view.findViewById<LinearLayout>(R.id.notificationsChips)!!
        // Chips are rebuilt on every render. New views have no background, so only the selected
        // chip needs one set.
        chips.removeAllViews()
        (listOf("") + names).forEach { name ->
            chips.addView(TextView(chips.context).apply {
                val title = name.ifEmpty { context.getString(R.string.notifications_all) }
                // A badged chip shows its title followed by a filled bullet.
                text = if (name in badges) "$title ${context.getString(R.string.filled_bullet)}" else title
                setPadding(CHIP_PADDING, CHIP_PADDING, CHIP_PADDING, CHIP_PADDING)
                if (name == selected) setBackgroundColor(Color.LTGRAY)
                setOnClickListener { select(name, true) }
            })
        }
    }

    /** Selects the chip; with action, as when the user picks it, its messages are loaded. */
    private fun select(name: String, action: Boolean) {
        selected = name
        // Selecting a chip clears its badge.
        badges -= name
        presenter.setCurrentSelectedTab(name)
        render()
        if (action) presenter.onTabClicked(name)
    }

    // By default at is the end, which is used for paging. With at 0 new messages go on top, and
    // clear replaces the whole list.
    private fun showItems(notifications: List<NotificationMessage>, at: Int = items.size, clear: Boolean = false) {
        if (clear) items.clear()
        items.addAll(at, notifications)
        // The whole list is refreshed because both top inserts and clears happen. With no view,
        // only items change, and the next view's adapter shows them.
        view?.findViewById<RecyclerView>(R.id.notificationsList)?.adapter?.notifyDataSetChanged()
    }

    override fun onRestored() = render()

    // New messages are put above the ones already shown.
    override fun addNewNotifications(notifications: List<NotificationMessage>) = showItems(notifications, 0)

    override fun showChipsItemsList(names: List<String>) {
        this.names = names
        showChips()
    }

    /** Selecting the chip already selected does nothing, as with a checked chip in a group. */
    override fun selectChipWithName(name: String) {
        if (name != selected) select(name, true)
    }

    override fun showBadges(listOfNames: List<String>) {
        badges.clear()
        badges += listOfNames
        render()
    }

    override fun showNotificationList(notifications: List<NotificationMessage>) = showItems(notifications, 0, true)

    override fun selectFirstChip() = select("", true)

    override fun selectFirstTabWithoutAction(chipName: String) = select(chipName, false)

    override fun showProgressBar(show: Boolean) {
        progressShown = show
        render()
    }

    override fun showNoNotificationsFound() {
        emptyShown = true
        // The list is emptied as well, so old rows do not show under the empty message.
        showItems(emptyList(), 0, true)
        render()
    }

    override fun hideNoNotificationsFound() {
        emptyShown = false
        render()
    }

    override fun showChips() {
        chipsShown = true
        render()
    }

    override fun hideChips() {
        chipsShown = false
        render()
    }

    /** Messages come with their time already written in the server's zone. */
    override fun setServerTime(serverTime: ServerTime) {}

    override fun showNextNotifications(notifications: List<NotificationMessage>) = showItems(notifications)

    override fun removeBadgeFromChip(templateName: String) {
        badges -= templateName
        render()
    }

    /** The rows of the list: name, text, unit and time; a tap opens the details. */
    inner class NotificationsAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val message = items[position]
            with(holder.itemView) {
                findViewById<TextView>(R.id.notificationName)!!.text = message.notificationName
                findViewById<TextView>(R.id.notificationText)!!.text = message.text
                findViewById<TextView>(R.id.notificationInfo)!!.text =
                    listOfNotNull(message.unit?.name, message.formattedTime).joinToString(" · ")
                // The position is read at tap time, because rows shift after a swipe delete
                // without being bound again.
                setOnClickListener { presenter.onItemClicked(items[holder.bindingAdapterPosition]) }
            }
        }

        /** Removes the row and the message, found by its time and unit id. */
        fun deleteSingleItem(position: Int) {
            val message = items.removeAt(position)
            // The item is removed before the notify, so the adapter's count already matches.
            notifyItemRemoved(position)
            presenter.markNotificationsAsRemoved(listOf(message.time to message.unit!!.id))
        }
    }

    companion object {
        /**
         * setPadding takes pixels, so this is 24 px on every screen density.
         */
        private const val CHIP_PADDING = 24
    }
}
