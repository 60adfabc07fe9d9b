/*
 * A FrameLayout holding one TextView made in code. setNativeAd puts the ad's headline there and
 * makes the whole view visible, so the view can stay hidden until an ad arrives.
 */
package com.ralranor.autopastekey.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd

/** Shows a native ad's headline. */
class TemplateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val headlineView = TextView(context).also { addView(it) }

    fun setNativeAd(ad: NativeAd) {
        headlineView.text = ad.headline
        visibility = View.VISIBLE
    }
}
