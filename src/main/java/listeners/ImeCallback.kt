package listeners

import com.ralranor.autopastekey.services.PasteKeyboardIME
import touch.ItemClicks

/**
 * The keyboard's row gestures: a tap pastes the sentence once, a hold pastes it again and again,
 * and letting go stops that.
 */
class ImeCallback(private val ime: PasteKeyboardIME) :
    ItemClicks.OnItemClickListener, ItemClicks.OnItemHoldListener, ItemClicks.OnItemReleaseListener {

    override fun onItemClicked(position: Int) {
        ime.pasteText(ime.savedText[position])
    }

    override fun onItemHeld(position: Int) {
        ime.textToPaste = ime.savedText[position]
        ime.startPasting()
    }

    override fun onItemReleased(position: Int) {
        ime.stopPasting()
    }
}
