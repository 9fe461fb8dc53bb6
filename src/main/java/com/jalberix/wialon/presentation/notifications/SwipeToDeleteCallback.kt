/*
 * Handles swipe gestures on the notifications list. A swipe left or right deletes the row through
 * the adapter's deleteSingleItem, and dragging is turned off. While a row is being swiped, the
 * callback paints a red background over the uncovered area and a delete icon on that side. The
 * icon fades in over the first 120dp of travel. The 40% threshold and the raised fling velocity
 * make an accidental dismissal less likely.
 */
package com.jalberix.wialon.presentation.notifications

import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.jalberix.wialon.R
import com.jalberix.wialon.presentation.support.dpToPx
import kotlin.math.roundToInt

/**
 * Passing 0 drag directions turns off reordering, while LEFT or RIGHT allows swiping both ways.
 */
class SwipeToDeleteCallback(private val mAdapter: NotificationsController.NotificationsAdapter) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
    /**
     * mutate() keeps the alpha changes made while drawing from reaching other users of the same
     * drawable resource.
     */
    private val icon: Drawable? = ContextCompat.getDrawable(
        mAdapter.context,
        R.drawable.ic_notification_delete,
    )?.mutate()

    private val background = ColorDrawable(ContextCompat.getColor(mAdapter.context, R.color.notifications_delete_red))

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.adapterPosition
        mAdapter.deleteSingleItem(position)
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean,
    ) {
        // The base call moves the item view by dX, and the background and icon are then drawn on
        // the area it uncovers.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        var deltaX = dX
        val itemView = viewHolder.itemView
        val iconMargin = dpToPx(28f)
        // icon!! throws if the drawable failed to load. The icon is centred vertically, so a 200px
        // row with a 72px icon puts iconTop at itemView.top + 64.
        val iconTop = itemView.top + (itemView.height - icon!!.intrinsicHeight) / 2
        val iconBottom = iconTop + icon.intrinsicHeight
        // A positive dX is a rightward swipe, so the red area runs from the left edge to left + dX
        // and the icon sits 28dp in from the left.
        if (deltaX > 0) {
            val iconLeft = itemView.left + iconMargin
            val iconRight = itemView.left + iconMargin + icon.intrinsicWidth
            icon.setBounds(iconLeft, iconTop, iconRight, iconBottom)
            background.setBounds(itemView.left, itemView.top, itemView.left + deltaX.toInt(), itemView.bottom)
        } else if (deltaX < 0) {
            val iconLeft = itemView.right - iconMargin - icon.intrinsicWidth
            val iconRight = itemView.right - iconMargin
            icon.setBounds(iconLeft, iconTop, iconRight, iconBottom)
            background.setBounds(itemView.right + deltaX.toInt(), itemView.top, itemView.right, itemView.bottom)
        } else {
            // At zero offset the background bounds are emptied, so no red area is drawn.
            background.setBounds(0, 0, 0, 0)
        }
        if (deltaX < 0) deltaX *= -1
        // The alpha grows in a straight line with distance. If 120dp is 360px, a 180px swipe gives
        // about 0.708 × 180 = 127.5, which rounds to 128; past 120dp it stays at 255.
        val delta = 255f / dpToPx(120f)
        icon.alpha = if (deltaX > dpToPx(120f)) {
            255
        } else {
            (deltaX * delta).roundToInt()
        }
        background.draw(c)
        icon.draw(c)
    }

    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
        // A row counts as swiped only after it has moved 40% of its width.
        return 0.40f
    }

    override fun getSwipeEscapeVelocity(defaultValue: Float): Float {
        // A fling must be 6.5 times faster than the default escape velocity before it dismisses a
        // row.
        return defaultValue * 6.5f
    }
}
