package com.ralranor.autopastekey.databinding

import androidx.appcompat.widget.AppCompatEditText

/** The edit screen's view binding: the view its code reads. */
class ActivityNewEditBinding(val editText: AppCompatEditText)
