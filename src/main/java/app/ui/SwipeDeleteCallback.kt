/*
 * Lets the main list's rows be reordered by dragging and deleted by swiping left. After each
 * change it keeps the shared SavedTexts.items list, the adapter and the stored data in step. While
 * a row is swiped, onChildDraw paints a background and a delete icon in the area the row uncovers,
 * then lets the base class draw the moved row.
 */
package app.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.ralranor.autopastekey.R
import com.ralranor.autopastekey.activities.MainActivity
import common.SwipeBackgroundDrawable
import java.util.Collections
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.core.content.ContextCompat

open class SwipeDeleteCallback(
    val activity: AppCompatActivity,
    val recyclerView: RecyclerView
) : ItemTouchHelper.Callback() {

    val background = SwipeBackgroundDrawable()
    /**
     * The icon's intrinsic size is read once here and used to place it on every draw.
     */
    val icon: Drawable = ContextCompat.getDrawable(activity, R.drawable.ic_delete)!!
    val iconWidth = icon.intrinsicWidth
    val iconHeight = icon.intrinsicHeight
    /**
     * Paint in CLEAR mode, used for the rectangle drawn when a swipe is cancelled.
     */
    val clearPaint = Paint().apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    /** Dragging swaps the row with its neighbour and stores the new order. */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val from = viewHolder.bindingAdapterPosition
        val to = target.bindingAdapterPosition
        // The list is swapped before the adapter is notified and the data saved, so both see the
        // new order. For example, dragging row 2 onto row 1 swaps items 2 and 1.
        Collections.swap(SavedTexts.items, from, to)
        recyclerView.adapter?.notifyItemMoved(from, to)
        (activity as MainActivity).saveData()
        return true
    }

    /** A row swiped away is removed and the list stored; an empty list shows the empty text. */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val main = activity as MainActivity
        val position = viewHolder.bindingAdapterPosition
        // The item is removed from the list before notifyItemRemoved, so the adapter's count
        // matches the list.
        SavedTexts.items.removeAt(position)
        recyclerView.adapter?.notifyItemRemoved(position)
        main.saveData()
        main.binding.emptyText.visibility = if (SavedTexts.items.isEmpty()) View.VISIBLE else View.INVISIBLE
    }

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        // Rows are dragged up and down and swiped left.
        return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.LEFT)
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val itemView = viewHolder.itemView
        val top = itemView.top
        val itemHeight = itemView.bottom - top
        // A zero offset with no active touch means the row has come back to rest.
        val isCancelled = dX == 0f && !isCurrentlyActive
        val dXInt = dX.toInt()
        val dYInt = dY.toInt()
        // During a purely leftward swipe the background starts 50 further left than the row's
        // moved edge. For example, right 1080 and dX -200 give bounds 1080 - 200 - 50 = 830.
        val offset = if (dXInt < 0 && dYInt == 0) 50 else 0

        val bounds = itemView.right + dXInt - offset

        // A cancelled swipe skips the background and icon, and only the clear rectangle and the
        // base drawing run.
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

        // The icon is centred vertically and inset from the right edge by the same margin. For
        // example, row height 200 and icon height 48 give a margin of 76, so the icon spans top+76
        // to top+124.
        val vertical = (itemHeight - iconHeight) / 2
        val iconTop = top + vertical
        val iconRight = itemView.right - vertical
        val iconLeft = iconRight - iconWidth
        val iconBottom = iconTop + iconHeight

        // A rightward or zero offset gives the icon empty bounds, so it draws nothing.
        if (dXInt >= 0) {
            icon.setBounds(0, 0, 0, 0)
        } else {
            icon.setBounds(iconLeft, iconTop, iconRight, iconBottom)
        }

        icon.draw(c)

        // The base class then applies the dX and dY translation to the row itself.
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
