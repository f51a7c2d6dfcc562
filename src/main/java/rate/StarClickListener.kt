package rate

import android.view.View
import config.RateConfig

/** Shared by the five stars: the tapped star sets the dialog's mode (1..5) and the dialog redraws for it. */
class StarClickListener(
    private val dialog: RateDialog,
    private val config: RateConfig,
    private val state: RateState
) : View.OnClickListener {
    override fun onClick(v: View) {
        val index = listOf(dialog.star1, dialog.star2, dialog.star3, dialog.star4, dialog.star5).indexOf(v)
        if (index < 0) return
        // Reversed stars (RTL without forwardStars) count from the right.
        dialog.mode = if (config.isRtl && !config.forwardStars) 5 - index else index + 1
        dialog.refreshStage(v.context, config, state)
    }
}
