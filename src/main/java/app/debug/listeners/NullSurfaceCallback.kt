/*
 * Implements RateActionListener with all four callbacks (low rating, high rating, confirmation and
 * dismissal) returning without acting.
 */
package app.debug.listeners

import config.RateConfig
import rate.RateActionListener

class NullSurfaceCallback() : RateActionListener {
    override fun onRatingLow(rating: Int) {
        return
    }

    override fun onRateConfirmed(config: RateConfig) {
        return
    }

    override fun onRatingHigh(rating: Int) {
        return
    }

    override fun onDismissed() {
        return
    }
}
