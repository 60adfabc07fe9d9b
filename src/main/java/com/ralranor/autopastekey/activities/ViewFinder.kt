/*
 * Static helpers, callable from Java, that find a view by id under a root, giving null when it is
 * absent, and resolve a color resource.
 */
package com.ralranor.autopastekey.activities

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat

/**
 * View lookups for the screens' bindings.
 */
object ViewFinder {
    @JvmStatic
    fun <T : View> findChildViewById(root: View, id: Int): T? = root.findViewById(id)

    @JvmStatic
    fun resolveColor(context: Context, id: Int): Int = ContextCompat.getColor(context, id)
}
