/*
 * Shows InstructionItem entries as numbered rows, each with a name and an icon, inflated from
 * row_title_rank into a RankHolder. The adapter keeps the list it is given and reads it again on
 * every bind.
 */
package app.settings.ui

import com.ralranor.autopastekey.R
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import model.InstructionItem

class RankAdapter(private val items: ArrayList<InstructionItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun getItemCount() = items.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as RankHolder
        val item = items[position]

        // Numbering starts at one, so position 0 shows "1." and position 2 shows "3.".
        holder.indexView.text = "${position + 1}."
        holder.nameView.text = item.name
        holder.iconView.setImageResource(item.iconRes)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Inflating against the parent, without attaching, applies the row's layout params from XML.
        val view = inflater.inflate(R.layout.row_title_rank, parent, false)
        return RankHolder(view)
    }

}
