/*
 * Gives a RecyclerView's rows tap, long-press and finger-up callbacks. It wires listeners onto
 * each row view as it attaches, so rows created later are covered too. The listener fields are
 * read when an event happens, so a listener set after rows exist still takes effect. Each callback
 * receives the row's current adapter position.
 */
package touch

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralranor.autopastekey.R

/**
 * Tap, hold and release support for a list's rows, kept on the list under R.id.item_touch_helper
 * so that the list has one, however often it is asked for.
 */
class ItemClicks(private val recyclerView: RecyclerView) {

    fun interface OnItemClickListener {
        fun onItemClicked(position: Int)
    }

    fun interface OnItemHoldListener {
        fun onItemHeld(position: Int)
    }

    fun interface OnItemReleaseListener {
        fun onItemReleased(position: Int)
    }

    /** Called when a row is tapped. */
    var itemListener: OnItemClickListener? = null
    private var holdListener: OnItemHoldListener? = null
    private var releaseListener: OnItemReleaseListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemListener = listener
    }

    fun setOnItemHoldListener(listener: OnItemHoldListener) {
        holdListener = listener
    }

    fun setOnItemReleaseListener(listener: OnItemReleaseListener) {
        releaseListener = listener
    }

    /**
     * While the adapter is being updated this can be RecyclerView.NO_POSITION, which is -1.
     */
    private fun positionOf(view: View) = recyclerView.getChildViewHolder(view).bindingAdapterPosition

    private val attachListener = object : RecyclerView.OnChildAttachStateChangeListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onChildViewAttachedToWindow(view: View) {
            view.setOnClickListener { itemListener?.onItemClicked(positionOf(view)) }
            // With no hold listener the long press is left unconsumed. Returning true means
            // lifting the finger does not also fire a tap.
            view.setOnLongClickListener {
                val listener = holdListener ?: return@setOnLongClickListener false
                listener.onItemHeld(positionOf(view))
                true
            }
            // Returning false lets the view's own touch handling, which produces clicks and long
            // presses, still run. Release fires on lift and on cancel, for example when the list
            // takes the gesture over for a scroll.
            view.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                    releaseListener?.onItemReleased(positionOf(view))
                }
                false
            }
        }

        override fun onChildViewDetachedFromWindow(view: View) {}
    }

    /**
     * The attach listener only sees rows that attach after this runs, so rows already on screen
     * are wired only when they re-attach.
     */
    init {
        recyclerView.setTag(R.id.item_touch_helper, this)
        recyclerView.addOnChildAttachStateChangeListener(attachListener)
    }
}
