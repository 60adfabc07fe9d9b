package com.ralranor.autopastekey.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.ralranor.autopastekey.R

/** The end of setup: its button opens the main list and closes setup. */
class FragmentSetupComplete : Fragment(R.layout.fragment_setup_complete) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.start_button).setOnClickListener {
            val target = requireActivity()
            target.startActivity(Intent(target, MainActivity::class.java))
            target.finish()
        }
    }
}
