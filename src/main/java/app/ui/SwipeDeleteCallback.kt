package app.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import com.ralranor.autopastekey.activities.MainActivity
import common.SwipeBackgroundDrawable
import recycler.ItemHolder
import recycler.SwipeCallbackBase
import resources.ResourceCompat

/**
 * Swipe-to-delete for the main list, drawing a background and an icon behind the row as it slides
 * left.
 */
class SwipeDeleteCallback(
    val activity: MainActivity,
    val recyclerView: RecyclerView
) : SwipeCallbackBase() {

    val background = SwipeBackgroundDrawable()
    val icon: Drawable = ResourceCompat.getDrawable(activity, 2131230936)!!
    val iconWidth = icon.intrinsicWidth
    val iconHeight = icon.intrinsicHeight
    val clearPaint = Paint().apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    init {
        // Sets the cached value inherited from the base class to -1 before any drawing.
        this.cachedValue = -1
    }

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: ItemHolder
    ): Int {
        // packed movement flags
        return 197639
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: ItemHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val itemView = viewHolder.itemView
        val top = itemView.top
        val itemHeight = itemView.bottom - top
        val isCancelled = dX == 0f && !isCurrentlyActive
        val dXInt = dX.toInt()
        val dYInt = dY.toInt()
        // A pure leftward swipe gets 50 extra pixels of background, so the gap under the rounded
        // row edge is filled too.
        val offset = if (dXInt < 0 && dYInt == 0) 50 else 0

        val bounds = itemView.right + dXInt - offset

        // When a swipe is let go at zero offset, the leftover strip is cleared with a CLEAR paint
        // so no earlier background remains.
        if (isCancelled) {
            c.drawRect(
                itemView.right + dX - offset,
                top.toFloat(),
                itemView.right.toFloat(),
                (top + itemHeight).toFloat(),
                clearPaint
            )
            super.onChildDraw(
                c,
                recyclerView,
                viewHolder,
                dX,
                dY,
                actionState,
                isCurrentlyActive
            )
            return
        }

        background.setBounds(bounds, top, itemView.right, itemView.bottom)
        background.draw(c)

        // The icon is centered vertically and inset from the right edge by the same margin; for
        // example, a 100 px row with a 40 px icon gives a 30 px inset.
        val vertical = (itemHeight - iconHeight) / 2
        val iconTop = top + vertical
        val iconRight = itemView.right - vertical
        val iconLeft = iconRight - iconWidth
        val iconBottom = iconTop + iconHeight

        if (dXInt >= 0) {
            // A zero-size bound hides the icon during a rightward or zero swipe.
            icon.setBounds(0, 0, 0, 0)
        } else {
            icon.setBounds(iconLeft, iconTop, iconRight, iconBottom)
        }

        icon.draw(c)

        super.onChildDraw(
            c,
            recyclerView,
            viewHolder,
            dX,
            dY,
            actionState,
            isCurrentlyActive
        )
    }
}
