package com.jalberix.wialon.presentation.notifications.notificationsettings

import com.jalberix.wialon.domain.core.*
import com.jalberix.wialon.domain.core.failure.*
import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.presentation.notifications.*

/** The list is loaded again after a create, done or refused. */
fun createNewTemplateCallback(presenter: NotificationSettingsPresenter) =
    { _: Either<Failure, Unit> -> presenter.getNotificationsTemplates() }

/** The list is loaded again, so a refused switch goes back. */
fun setNotificationEnableCallback(presenter: NotificationSettingsPresenter) =
    { _: Either<Failure, Unit> -> presenter.getNotificationsTemplates() }

fun loadDataCallback(presenter: NotificationSettingsPresenter) = { result: Either<Failure, Boolean> ->
    result.either({}, { canCrud ->
        presenter.view?.showCrudControls(canCrud)
        presenter.getNotificationsTemplates()
        // The update subscription starts only after the rights are known and a first load has been
        // asked for.
        presenter.subscribeTemplatesUpdate()
    })
}

/** Templates in natural name order; the geofences for their hints are loaded next (none if that fails). */
fun getNotificationsTemplatesCallback(presenter: NotificationSettingsPresenter) = { result: Either<Failure, List<NotificationTemplate>> ->
    result.either({}, { templates ->
        val models = templates.map { it.toItemModel() }.sortedWith { a, b -> NaturalOrderComparator().compare(a.name, b.name) }
        // The templates wait for the geofences, so they are shown once and already with their
        // hints.
        presenter.getGeoFences.execute { geofences ->
            presenter.view?.showTemplates(models, geofences.either({ emptyList() }, { it }))
        }
    })
}

/** Shows nothing when the view is gone. */
fun NotificationSettingsPresenter.checkPushesCallback(): (Either<Failure, Boolean>) -> Unit = { result ->
    result.either({}, { view?.showPushes(it) })
}
