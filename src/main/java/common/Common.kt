package common

import android.graphics.Color
import android.graphics.drawable.ColorDrawable

/** The red strip behind a row swiped for deletion. */
class SwipeBackgroundDrawable : ColorDrawable(Color.parseColor("#E53935"))

/** Where a paywall is shown; id is the placement's name at the paywall service. */
enum class PaywallPlacement(val id: String) {
    DEFAULT("default"),
    ON_LAUNCH("on_launch")
}
