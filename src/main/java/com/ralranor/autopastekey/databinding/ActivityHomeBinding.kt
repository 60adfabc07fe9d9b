package com.ralranor.autopastekey.databinding

import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** The main screen's view binding: its root and the views its code reads. */
class ActivityHomeBinding(val root: ConstraintLayout, val adContainer: FrameLayout, val emptyText: TextView)
