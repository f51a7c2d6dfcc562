/*
 * Reports a purchase to the purchase server. sendIapEvent has retrofitRequestData build a JSON
 * body, waiting for the Firebase app instance id along the way. It then encrypts that body,
 * URL-encodes it, wraps it with buildQueryParams and posts it to the pay endpoint of the
 * configured server. The reply is decrypted only for logging. The shared adId is read while the
 * body is built, so it must be set before sending or an empty value goes out.
 */
package zenravel

import app.crypto.CryptoUtils
import app.errors.AppHelper
import com.google.android.gms.tasks.OnCompleteListener
import app.runner.SubtitleUtils

import android.content.Context
import android.util.Log

import com.google.firebase.analytics.FirebaseAnalytics

import org.json.JSONObject

import java.net.URLEncoder

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object ZenraVelLogUtil {
    /**
     * Produces modetype=<code>&data=<data>&pkg=<package>&version=<versionName>. For code 2, data
     * X, package com.a and version 1.0, that is modetype=2&data=X&pkg=com.a&version=1.0. If the
     * version lookup throws or versionName is null, the string ends in version= with nothing after
     * it.
     */
    fun buildQueryParams(
        context: Context,
        code: Int,
        encryptData: String
    ): String {
        val b = context.packageName
        var a = ""
        try {
            val packageInfo = context.packageManager.getPackageInfo(b, 0)
            val version = packageInfo.versionName
            if (version != null) a=version
        } catch (exception: Exception) {
            AppHelper.logException("islucrd",exception)
        }
        val c = "version"; val d = "&data="; val e = "&pkg="; val eq = "="
        return "modetype" + eq + code + d + encryptData + e + b + "&" + c + eq + a
    }

    /**
     * Several fields are sent under other keys: buyFlag as tag, googleAdId as both g_ad_id and
     * idfa, anonymousAppDeviceGUID as fb_anon_id, and extInfo as fb_extinfo.
     */
    data class ZenraVelLogModel(
        val subscriptionId: String,           //传入订阅对应产品id
        val token: String,
        val orderId: String,                  //订单id
        val value: Long,
        val valueUSD: Long,                   //上面的美元价格
        val currency: String,                 //货币单位
        val isFree: Boolean,
        val type: String,
        val country: String,                  //国家名
        val buyFlag: String,
        val googleAdId: String,               //谷歌广告id
        val campaign: String,
        val anonymousAppDeviceGUID: String,   //app唯一id
        val campaignIDs: String?,
        val extInfo: String,
        val applicationTrackingEnable: Int,
        val advertiserTrackingEnabled: Int?
    )

    suspend fun retrofitRequestData(context: Context,data: ZenraVelLogModel): String {
        val bodyJson = JSONObject()
        bodyJson.put("packageName", context.packageName)
        bodyJson.put("subscriptionId", data.subscriptionId)
        bodyJson.put("token", data.token)
        bodyJson.put("orderId", data.orderId)
        // firebase instanceId
        val firebaseId = suspendCoroutine<String?> { cont ->
            FirebaseAnalytics.getInstance(context).appInstanceId.addOnCompleteListener(OnCompleteListener { task -> cont.resume(if (task.isSuccessful) task.result else null) })
        }
        bodyJson.put("appInstanceId", firebaseId)
        bodyJson.put("value", data.value)
        bodyJson.put("valueUSD", data.valueUSD)
        bodyJson.put("currency", data.currency)
        // google free
        bodyJson.put("isFree", if (data.isFree) 1 else 0)
        bodyJson.put("type", data.type)
        bodyJson.put("country", data.country)
        bodyJson.put("tag", data.buyFlag)
        //google Ad ID
        val googleAdId = data.googleAdId
        bodyJson.put("g_ad_id", googleAdId)
        // 传入的campain
        val campagin = data.campaign
        bodyJson.put("campaign", campagin)
        if (campagin.isNotEmpty()) {
            bodyJson.put("campaign", campagin)
        }
        bodyJson.put("fb_anon_id", data.anonymousAppDeviceGUID)

        /**
         * fb_campaign_ids and advertiser_tracking_enabled are put into the body only when their
         * values are non-null.
         */
        if (data.campaignIDs != null) {
            bodyJson.put("fb_campaign_ids", data.campaignIDs)
        }
        bodyJson.put("fb_extinfo", data.extInfo)

        val applicationTrackingEnable = data.applicationTrackingEnable
        bodyJson.put("application_tracking_enabled", applicationTrackingEnable)
        val isAdvertiserTrackingEnabled = data.advertiserTrackingEnabled
        if (isAdvertiserTrackingEnabled != null) {
            bodyJson.put("advertiser_tracking_enabled", isAdvertiserTrackingEnabled)
        }
        /**
         * adid comes from this object's adId field, not from the model, so it stays empty unless
         * adId was set earlier.
         */
        bodyJson.put("adid", adId)
        bodyJson.put("idfa", googleAdId)
        return bodyJson.toString()
    }

    /**
     * This value is shared by every caller because it lives in a singleton object. It defaults to
     * empty and is read when the body is built.
     */
    var adId = ""
    suspend fun sendIapEvent(context: Context, code: Int, data: ZenraVelLogModel) {
        try {
            val requestData = retrofitRequestData(context, data)
            val encryptData = CryptoUtils.encrypt(context, requestData)
            val encodeData = URLEncoder.encode(encryptData, "UTF-8")
            val reqData = buildQueryParams(context, code, encodeData)

            // A null reply from httpPost fails the !! check, and like every other failure here it
            // ends up in the catch below.
            val responseData = SubtitleUtils.httpPost(context, ZenraVelQueryUtil.getServerUrl(context) + "api/v1/subscription/pay", reqData)!!
            val decryptResponseData = CryptoUtils.decrypt(context, responseData)
            // Code 1 keeps this quiet. Any other code writes the plaintext body, the encoded
            // ciphertext, the full query and both forms of the reply to the error log.
            if (code != 1) {
                logError("****************************************** Iap Server Log Begin ****************************************************")
                logError("data: $requestData")
                logError("encryptData: $encodeData")
                logError("requestData: $reqData")
                logError("responseData: $responseData")
                logError("decryptResponseData: $decryptResponseData")
                logError("****************************************** Iap Server Log End *******************************************************")
            }
        } catch (throwable: Throwable) {
            // Failures are logged and not rethrown, so the caller gets no sign of whether the
            // report reached the server.
            AppHelper.logException("islu", throwable)
        }
    }

    fun logError(messgae: String) {
        Log.e("ZenraVelLog", messgae)
    }
}
