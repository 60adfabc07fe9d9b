package app.settings.ui

import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import prefs.saveInt

enum class SettingType { SWITCH, SEEKBAR, TEXT }

/** The paste speed, 0 (slowest) to 10 (fastest). */
class SeekBarSetting : SettingItem(SettingType.SEEKBAR, "Paste Speed", "paste_speed", "", 3) {
    val maxValue = 10
}

/** A settings row with a title and a value text. */
interface SettingHolder {
    val titleView: TextView
    val valueView: TextView
}

/** Saves a seek bar's progress under the setting's key. */
class PrefSeekBarListener(private val owner: SettingsAdapter, private val key: String) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        owner.prefs.saveInt(progress, key)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}

/** Pressing a row's handle starts dragging that row with the list's ItemTouchHelper. */
class DragHandleTouchListener(private val adapter: ItemListAdapter) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.actionMasked != MotionEvent.ACTION_DOWN) return false
        var parent = view.parent
        while (parent != null && parent !is RecyclerView) parent = parent.parent
        val list = parent as? RecyclerView ?: return false
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }
            .filterIsInstance<ItemTouchHelper>().firstOrNull() ?: return false
        adapter.isDragging = true
        helper.startDrag(list.findContainingViewHolder(view) ?: return false)
        return true
    }
}
