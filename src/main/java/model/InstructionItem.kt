package model

/** One numbered setup step: its text and icon. */
class InstructionItem(val name: String, val iconRes: Int)
