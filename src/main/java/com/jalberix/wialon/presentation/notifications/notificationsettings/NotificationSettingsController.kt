/*
 * Lists the notification templates as rows with name, hint and enable switch, and offers create
 * and edit when rights allow. load runs on every new or restored view state and asks the presenter
 * for rights, templates and push status. The answers come back through showCrudControls,
 * showTemplates and showPushes, and each of these does nothing when no view exists.
 */
package com.jalberix.wialon.presentation.notifications.notificationsettings

import android.os.*
import android.view.*
import android.widget.*
import com.jalberix.wialon.*
import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.domain.entities.geofences.*
import com.jalberix.wialon.presentation.*
import com.jalberix.wialon.presentation.login.*
import com.jalberix.wialon.presentation.notifications.*

/** The notification templates with their hints and enable switches; create and edit where rights allow. */
class NotificationSettingsController : BaseViewStateController<NotificationSettingsContract.ContractView,
        NotificationSettingsContract.Presenter, PlainViewState<NotificationSettingsContract.ContractView>>(),
        NotificationSettingsContract.ContractView {

    // False until the presenter reports rights, so rows cannot open the editor before then.
    private var canCrud = false

    override fun createPresenter(): NotificationSettingsContract.Presenter = component.getNotificationSettingsPresenter()

    override fun createViewState() = PlainViewState<NotificationSettingsContract.ContractView>()

    override fun onNewViewStateInstance() = load()

    /** The view is made again after the edit screen, so it loads again too. */
    override fun onViewStateInstanceRestored(instanceStateRetained: Boolean) = load()

    private fun load() {
        presenter.trackScreen()
        presenter.loadData()
        // Needs an attached activity; it passes the app's display name, package id and device
        // model.
        presenter.checkPushes(activity!!.getString(R.string.app_name), BuildConfig.APPLICATION_ID, Build.MODEL)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.controller_notification_settings, container, false)
        view.findViewById<View>(R.id.settingsCreate)!!.setOnClickListener {
            // The new template has empty text, no units, the SOS type and empty JSON parameters;
            // the list is reloaded afterwards whether the create succeeds or not.
            presenter.createNewTemplate(NotificationsTemplatesItemModel(name = it.context.getString(R.string.notification_settings_new_name),
                text = "", items = mutableListOf(), controlType = NotificationType.SOS, controlParameters = "{}"))
        }
        return view
    }

    override fun showCrudControls(canCrud: Boolean) {
        this.canCrud = canCrud
        view?.findViewById<View>(R.id.settingsCreate)?.visibility = if (canCrud) View.VISIBLE else View.GONE
    }

    override fun showTemplates(templates: List<NotificationsTemplatesItemModel>, geofences: List<Geofence>) {
        val list = view?.findViewById<ViewGroup>(R.id.settingsTemplates) ?: return
        list.removeAllViews()
        templates.forEach { model ->
            val row = LayoutInflater.from(list.context).inflate(R.layout.item_notification_template, list, false)
            row.findViewById<TextView>(R.id.templateName)!!.text = model.name
            row.findViewById<TextView>(R.id.templateHint)!!.text = model.getHint(list.context, geofences)
            row.findViewById<Switch>(R.id.templateEnabled)!!.apply {
                isChecked = model.enabled
                // The listener is set after isChecked, so filling the row does not reach the
                // presenter; a refused switch goes back when the list reloads.
                setOnCheckedChangeListener { _, checked -> presenter.setNotificationEnable(model, checked) }
            }
            // canCrud is read at tap time, so rows built before rights arrive still open once it
            // turns true.
            row.setOnClickListener { if (canCrud) presenter.showEditScreen(model) }
            list.addView(row)
        }
    }

    override fun showPushes(enabled: Boolean) {
        view?.findViewById<TextView>(R.id.settingsPushes)?.setText(
            if (enabled) R.string.notification_settings_pushes_on else R.string.notification_settings_pushes_off)
    }
}
