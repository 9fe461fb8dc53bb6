package com.jalberix.wialon.presentation.notifications

import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.presentation.model.*

/** The flag bit the server sets on a disabled notification; the item model keeps the switch in it. */
const val FLAG_DISABLED = 0x2

/**
 * Infix and binds tighter than ==, so this reads (flags and FLAG_DISABLED) == 0.
 */
val NotificationsTemplatesItemModel.enabled get() = flags and FLAG_DISABLED == 0

fun NotificationsTemplatesItemModel.toDomain() = NotificationTemplate(id, name, text, flags,
    items.map { AppUnit(it.id, it.name) }, actions, controlType, controlParameters, userMeasureSystem, enabled)

fun NotificationTemplate.toItemModel() = NotificationsTemplatesItemModel(id, name, text,
    if (enabled) flags and FLAG_DISABLED.inv() else flags or FLAG_DISABLED,
    units.map { ItemModel(it.id, it.name) }.toMutableList(), actions, controlType, controlParameters, measureSystem)
