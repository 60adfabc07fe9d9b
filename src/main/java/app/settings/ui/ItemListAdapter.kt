/*
 * Shows a list of strings as rows with a title and an icon. setItems replaces the list's contents
 * and passes the computed DiffUtil changes to the adapter. When reorderable is true, each row's
 * icon gets a touch listener that holds this adapter; otherwise the icon is hidden.
 */
package app.settings.ui

import com.ralranor.autopastekey.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

class ItemListAdapter(val items: ArrayList<String>, val reorderable: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var isDragging = false

    fun setItems(list: ArrayList<String>) {
        // The diff compares the unchanged items with the new list, so it must run before items is
        // cleared.
        val diff = DiffUtil.calculateDiff(SentenceDiffCallback(items, list))
        // The new contents are in place before the adapter is notified.
        items.clear()
        items.addAll(list)
        diff.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only ever builds TitleIconHolder rows.
        holder as TitleIconHolder
        val item = items[position]
        holder.titleView.text = item
        if (reorderable) {
            holder.iconView.setOnTouchListener(DragHandleTouchListener(this))
        }
        else
            holder.iconView.visibility = View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TitleIconHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_title_icon, parent, false)
        )
    }
}
