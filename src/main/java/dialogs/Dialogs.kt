/*
 * Two alert dialogs built as DialogFragments. Each positive button runs a listener taken from a
 * field, and each negative button only closes the dialog. RatingDialog takes its title and message
 * from its arguments, while AdDialogFragment uses fixed text.
 */
package dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** Asks whether the user enjoys the app; the positive button runs positiveAction. */
class RatingDialog : DialogFragment() {
    /**
     * Read only when the dialog is built, so it must be set before show. A fragment the system
     * re-creates has it null, and Yes then just closes.
     */
    var positiveAction: DialogInterface.OnClickListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws when the fragment has no arguments; a missing title or message key leaves that
        // part empty.
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString("title"))
            .setMessage(args.getString("message"))
            .setPositiveButton("Yes", positiveAction)
            .setNegativeButton("Not now", null)
            .create()
    }
}

/** Offers an ad in return for saving; Watch Ad runs onConfirm. */
class AdDialogFragment : DialogFragment() {
    var onConfirm: DialogInterface.OnClickListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle("Unlock Feature")
            .setMessage("Watch a quick ad to save this sentence")
            .setPositiveButton("Watch Ad", onConfirm)
            .setNegativeButton("Cancel", null)
            .create()
}
