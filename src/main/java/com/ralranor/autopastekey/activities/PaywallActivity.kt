/*
 * Screen that fetches one placement's paywall and shows it. A loading dialog that cannot be
 * cancelled stays up while the paywall service is asked. PlacementCallback then passes the result
 * to PaywallResultHandler, which is given this activity.
 */
package com.ralranor.autopastekey.activities

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.ui.PaywallResultHandler
import bridge.PlacementCallback
import com.adapty.Adapty
import com.ralranor.autopastekey.R
import common.PaywallPlacement

/**
 * Shows the paywall of the placement in extra_placement (DEFAULT or ON_LAUNCH).
 */
class PaywallActivity : AppCompatActivity() {
    lateinit var placement: PaywallPlacement
    lateinit var loadingDialog: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paywall)
        // A missing extra falls back to DEFAULT, but any name that is not a PaywallPlacement
        // constant makes valueOf throw IllegalArgumentException.
        placement = PaywallPlacement.valueOf(intent.getStringExtra("extra_placement") ?: "DEFAULT")
        loadingDialog = AlertDialog.Builder(this).setMessage("Loading…").setCancelable(false).create()
        loadingDialog.show()
        Adapty.getPaywall(placement.id, callback = PlacementCallback(0, placement, PaywallResultHandler(this, 0)))
    }
}
