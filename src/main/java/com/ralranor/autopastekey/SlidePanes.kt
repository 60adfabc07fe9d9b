/*
 * Fragments that each show nothing but a centred title. SlidePane builds its view in code as a
 * single 24sp TextView, with no layout file. The five subclasses differ only in the title they
 * pass up.
 */
package com.ralranor.autopastekey

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/** A plain slide that shows its title. */
open class SlidePane(private val title: String) : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply {
            text = title
            textSize = 24f
            gravity = Gravity.CENTER
        }
}

class FragmentWelcomePane : SlidePane("Welcome")
class FragmentTutorialPane : SlidePane("Tutorial")
class FragmentPrivacyPane : SlidePane("Privacy")
class FragmentSecurePane : SlidePane("Secure")
class FragmentFinalPane : SlidePane("All done")
