/*
 * Callback contract the rating dialog reports to: dismissal, low or high star choice, and
 * confirmation with the config.
 */
package rate

import config.RateConfig

interface RateActionListener {
    /**
     * 评分对话框关闭时的回调
     */
    fun onDismissed()

    /**
     * 用户评分较低时的回调 (<=4星)
     */
    fun onRatingLow(stars: Int)

    /**
     * 用户评分较高时的回调 (>4星)
     */
    fun onRatingHigh(stars: Int)

    /**
     * 用户给出高分并点击确认按钮后的回调
     */
    fun onRateConfirmed(config: RateConfig)
}
