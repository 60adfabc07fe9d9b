/*
 * A fragment whose whole view is a vertical RecyclerView made in code and filled by a
 * SettingsAdapter built with the fragment's context. How the rows read and store their values is
 * left to that adapter.
 */
package ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings.ui.SettingsAdapter

/** The keyboard's settings, stored where the keyboard reads them. */
class SettingsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = SettingsAdapter(context)
        }
}
