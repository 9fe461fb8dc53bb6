/*
 * Lets the user change the name and text of one notification template, passed in the arguments as
 * a parcel, and shows its hint once the presenter has loaded geofences. Save sends a copy with the
 * new name and text and the other fields unchanged; delete sends the model as it came. The
 * presenter answers with notificationUpdated or notificationDeleted, and both hide the keyboard
 * and pop this screen.
 */
package com.jalberix.wialon.presentation.notifications.notificationsettings.notificationedit

import android.os.*
import android.view.*
import android.widget.*
import com.jalberix.wialon.*
import com.jalberix.wialon.domain.entities.geofences.*
import com.jalberix.wialon.presentation.*
import com.jalberix.wialon.presentation.login.*
import com.jalberix.wialon.presentation.notifications.*

/** Edits a template's name and text, shows its hint; saves or deletes it, then goes back. */
class NotificationEditController(args: Bundle) : BaseViewStateController<NotificationEditContract.ContractView,
        NotificationEditContract.Presenter, PlainViewState<NotificationEditContract.ContractView>>(args),
        NotificationEditContract.ContractView {

    constructor(model: NotificationsTemplatesItemModel) : this(Bundle().apply { putParcelable(KEY_MODEL, model) })

    @Suppress("DEPRECATION")
    private val model = args.getParcelable<NotificationsTemplatesItemModel>(KEY_MODEL)!!

    override fun createPresenter(): NotificationEditContract.Presenter = component.getNotificationEditPresenter()

    override fun createViewState() = PlainViewState<NotificationEditContract.ContractView>()

    override fun onNewViewStateInstance() = presenter.loadGeofences()

    // Geofences are loaded again for a restored view, since the hint is kept only in the view.
    override fun onViewStateInstanceRestored(instanceStateRetained: Boolean) = presenter.loadGeofences()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.controller_notification_edit, container, false)
        val nameField = view.findViewById<EditText>(R.id.editName)!!.apply { setText(model.name) }
        val textField = view.findViewById<EditText>(R.id.editText)!!.apply { setText(model.text) }
        view.findViewById<View>(R.id.editSave)!!.setOnClickListener {
            // A name that is blank after trimming shows editMessage and sends nothing; a valid
            // name hides it again.
            val newName = nameField.text.toString().trim()
            view.findViewById<View>(R.id.editMessage)!!.visibility = if (newName.isEmpty()) View.VISIBLE else View.GONE
            if (newName.isNotEmpty()) with(model) {
                // Copies every other field from the original, so flags, units and control settings
                // survive the edit.
                presenter.update(NotificationsTemplatesItemModel(id, newName, textField.text.toString(), flags, items, actions,
                    controlType, controlParameters, userMeasureSystem))
            }
        }
        view.findViewById<View>(R.id.editDelete)!!.setOnClickListener { presenter.delete(model) }
        return view
    }

    override fun onGeofencesLoaded(geofences: List<Geofence>) {
        // Does nothing if the view is gone when the geofences arrive.
        view?.findViewById<TextView>(R.id.editHint)?.text = model.getHint(view!!.context, geofences)
    }

    override fun onRestored() {}

    override fun notificationUpdated() = close()

    override fun notificationDeleted() = close()

    private fun close() {
        hideKeyboard()
        router.popController(this)
    }

    companion object {
        private const val KEY_MODEL = "model"
    }
}
