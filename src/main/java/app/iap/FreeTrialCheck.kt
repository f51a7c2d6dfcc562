/*
 * Asks a remote service through ZenraVelQueryUtil whether a purchase is in its trial period, then
 * stores the answer on the repo and in preferences.
 */
package app.iap

import zenravel.ZenraVelQueryUtil
import logging.Logger2
import app.common.PrefsHelper

internal suspend fun checkFreeTrail(productId: String, purchaseToken: String, iapRepo: IapRepo) {
    val isTrialPeriod: Boolean
    try {
        val queryModel = ZenraVelQueryUtil.ZenraVelQueryModel(productId, purchaseToken)
        iapRepo.loadPurchasedProductIds(iapRepo.context)
        val queryResult =
            ZenraVelQueryUtil.sendIapQuery(iapRepo.context, 1, queryModel)
        // A null result leaves trialPeriod and the stored flag unchanged. Status 1 means a trial
        // and any other status means no trial, so a status of 0 stores false.
        if (queryResult != null) {
            if (queryResult.status != 1) {
                isTrialPeriod = false
            } else {
                isTrialPeriod = true
            }
            iapRepo.trialPeriod = isTrialPeriod
            PrefsHelper.getInstance(iapRepo.context).putBoolean("iap_ps_it", isTrialPeriod)
            Logger2.log("iap checkFreeTrail isTrialPeriod = $isTrialPeriod")
        }
    } catch (e: Throwable) {
        app.errors.AppHelper.logException("ircft", e)
    }
}
