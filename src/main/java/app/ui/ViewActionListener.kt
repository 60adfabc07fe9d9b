package app.ui

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import com.ralranor.autopastekey.R
import com.ralranor.autopastekey.activities.MainActivity
import com.ralranor.autopastekey.activities.PaywallActivity
import common.AdFreeStatus
import config.RemoteConfigProvider
import controls.ActionController
import controls.ControlsAnimator
import controls.OptionViewHolder
import controls.TrackOptionsAdapter
import core.AppInstance
import engine.PlayerEngine
import shared.CommandChecker
import tracks.TrackParameters
import tracks.TrackParametersBuilder

/**
 * One click listener shared by several screens; action picks the branch and decides which type
 * owner must be, and a wrong pairing throws ClassCastException.
 */
class ViewActionListener(
    val owner: Any,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {

            0 -> {
                val act = owner as MainActivity
                // Users with ad-free access go straight to the editor and skip the ad and paywall
                // checks.
                if (AdFreeStatus.hasAdFreeAccess()) {
                    act.openEditActivity(null)
                    return
                }

                val app = AppInstance.getInstance()
                app.ensureActive()
                val remoteConfig =
                    (app.components.get(RemoteConfigProvider::class.java) as RemoteConfigProvider).defaultConfig()
                // With the remote flag off, the editor opens at once; with it on, the paywall
                // appears when no interstitial is loaded, and otherwise a dialog offers to watch
                // an ad.
                if (remoteConfig.getBoolean("android_ad_to_add_edit")) {
                    if (act.interstitialAd == null) {
                        val intent = Intent(act, PaywallActivity::class.java)
                        intent.putExtra("extra_placement", "DEFAULT")
                        act.startActivity(intent)
                    } else {
                        val message = "add a new sentence"

                        val built = AlertDialog.Builder(act)
                            .setTitle("Unlock Feature")
                            .setMessage("Watch a quick ad to $message")
                            .setNegativeButton("Cancel", DialogCancelListener(0))
                            .setPositiveButton("Watch Ad", WatchAdListener(act, null))
                            .create()
                        built.show()
                    }
                } else {
                    act.openEditActivity(null)
                }
            }

            1 -> {
                val controller = owner as ActionController
                ActionController.handleClick(controller)
            }

            2 -> {
                val selectActionForButton = owner as TrackOptionsAdapter
                val createThemeDialog = selectActionForButton.controller
                // Command 29 must be supported before track parameters are read or written;
                // otherwise the click does nothing and the popup stays open.
                if (createThemeDialog.player != null && (createThemeDialog.player as CommandChecker).supportsCommand(29)) {
                    val appCompatDelegate = (createThemeDialog.player as PlayerEngine).currentTrackParameters()
                    val appCompatDelegate2 = TrackParametersBuilder(appCompatDelegate)
                    // Overrides of type 1 are cleared before that type is disabled so no stale
                    // override remains alongside the disabled type.
                    appCompatDelegate2.clearOverridesOfType(1)
                    appCompatDelegate2.setTypeDisabled(1)
                    val newConfig = TrackParameters(appCompatDelegate2)
                    (createThemeDialog.player as PlayerEngine).applyTrackParameters(newConfig)
                    val themeName = createThemeDialog.resources.getString(2131886207)
                    // Slot 1 of the settings labels shows the text for track type 1, refreshed
                    // here to match the new state.
                    createThemeDialog.settingsAdapter.labels[1] = themeName
                    createThemeDialog.popupWindow.dismiss()
                }
            }

            3 -> {
                val holder = owner as OptionViewHolder
                val position = holder.position()
                val createThemeDialog2 = holder.controller
                val arrayAdapter = createThemeDialog2.anchorView
                // Rows 0 and 1 open sub-menus at the same anchor; any other row closes the popup.
                if (position == 0) {
                    createThemeDialog2.showAdapter(createThemeDialog2.primaryAdapter, arrayAdapter)
                } else if (position == 1) {
                    createThemeDialog2.showAdapter(createThemeDialog2.secondaryAdapter, arrayAdapter)
                } else {
                    createThemeDialog2.popupWindow.dismiss()
                }
            }

            4 -> {
                val selectActionForButton2 = owner as TrackOptionsAdapter
                val createThemeDialog3 = selectActionForButton2.controller
                if (createThemeDialog3.player != null && (createThemeDialog3.player as CommandChecker).supportsCommand(29)) {
                    val appCompatDelegate3 = (createThemeDialog3.player as PlayerEngine).currentTrackParameters()
                    val appCompatDelegate4 = TrackParametersBuilder(appCompatDelegate3)
                    appCompatDelegate4.clearOverridesOfType(3)
                    // Overwrites every flag with -3 instead of combining it with earlier flags.
                    appCompatDelegate4.flags = -3
                    val newConfig2 = TrackParameters(appCompatDelegate4)
                    (createThemeDialog3.player as PlayerEngine).applyTrackParameters(newConfig2)
                    createThemeDialog3.popupWindow.dismiss()
                }
            }

            else -> {
                val win21Dialog = owner as ControlsAnimator
                // The animation is prepared before either animator starts; a view with neither id
                // still gets prepared but nothing starts.
                win21Dialog.prepareAnimation()
                if (v.id == R.id.start_button) {
                    win21Dialog.startAnimator.start()
                } else if (v.id == R.id.end_button) {
                    win21Dialog.endAnimator.start()
                }
            }
        }
    }
}
