package com.google.android.gms.internal.ads

import android.view.View
import androidx.recyclerview.widget.DiffUtil

/**
 * A screen's view binding (root, F and G, the views its code reads) and the diff callback between
 * two sentence lists; each constructor fills one role.
 */
class dj private constructor(
    @JvmField val root: View?,
    @JvmField val F: Any?,
    @JvmField val G: Any?,
    private val oldItems: List<String>,
    private val newItems: List<String>
) : DiffUtil.Callback() {

    constructor(root: View, F: Any?, G: Any?) : this(root, F, G, emptyList(), emptyList())

    constructor(oldItems: List<String>, newItems: List<String>) : this(null, null, null, oldItems, newItems)

    override fun getOldListSize() = oldItems.size

    override fun getNewListSize() = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldItems[oldItemPosition] == newItems[newItemPosition]

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldItems[oldItemPosition] == newItems[newItemPosition]
}
