package com.ralranor.autopastekey.databinding

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText

/** The edit screen's view binding: its root and the views its code reads. */
class ActivityNewEditBinding(val root: View, val adContainer: FrameLayout, val editText: AppCompatEditText)
