/*
 * Reports an in-app purchase event to a remote endpoint. sendIapEvent has retrofitRequestData
 * gather the purchase model, Firebase app instance ID and advertising ID into JSON, encrypts it
 * with encryptData, wraps it with buildQueryString, posts it, and decrypts the reply with
 * decryptData. Both cipher methods derive the same AES key and IV from the MD5 hex digest of the
 * KeySeedUtil seed. No state is kept, and most failures become empty strings, placeholders or log
 * output instead of exceptions.
 */
package com.solrelix.c_iap_lib.util

import android.content.Context
import android.util.Base64
import android.util.Log
import com.zaldadex.pdfscanner.loglib.toErrorPrintLn
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.analytics.FirebaseAnalytics
import http.IntentKeys
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import keyseed.KeySeedUtil
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import logging.RemoteLogger
import org.json.JSONObject

object ZenraVelLogUtil {

    // Lowercase hex MD5 of the given text; empty when MD5 is unavailable.
    private fun md5Hex(source: String): String {
        return try {
            val digest = MessageDigest.getInstance("MD5")
            digest.update(source.toByteArray(), 0, source.toByteArray().size)
            val bytes = digest.digest()
            if (bytes != null) {
                val buffer = StringBuffer(bytes.size * 2)
                for (b in bytes) {
                    // Each byte gives two chars, high nibble first; the and 0xf mask keeps the
                    // index in 0..15 even for negative bytes, so a 16-byte digest yields 32 chars.
                    buffer.append("0123456789abcdef"[b.toInt() shr 4 and 0xf])
                    buffer.append("0123456789abcdef"[b.toInt() and 0xf])
                }
                buffer.toString()
            } else {
                ""
            }
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            ""
        }
    }

    fun decryptData(context: Context, str: String): String {
        var dec = ""

        // The first 16 hex chars are the AES key, the rest the IV.
        val key = md5Hex(KeySeedUtil.getSeed(context))

        // iv gets chars 0..15 and is used as the key, and keySpec gets chars 16..31 and is used as
        // the IV. Each is 16 ASCII bytes, so this is AES-128. An empty digest makes substring
        // throw here, outside the try.
        val iv = key.substring(0, 16)
        val keySpec = key.substring(16)
        try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            val key = SecretKeySpec(iv.toByteArray(), "AES")
            cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(keySpec.toByteArray()))
            // Bad Base64, a wrong key or a padding mismatch is logged remotely, and the method
            // returns the empty string.
            val base64 = Base64.decode(str, Base64.DEFAULT)
            val raw = cipher.doFinal(base64)
            dec = String(raw)
        } catch (t: Exception) {
            RemoteLogger.getInstance().logException(t)
        }
        return dec
    }

    fun encryptData(context: Context, str: String): String {
        var enc = ""

        // The first 16 hex chars are the AES key, the rest the IV.
        val key = md5Hex(KeySeedUtil.getSeed(context))

        val iv = key.substring(0, 16)
        val keySpec = key.substring(16)
        try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            val key = SecretKeySpec(iv.toByteArray(), "AES")
            cipher.init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(keySpec.toByteArray()))
            // NO_WRAP keeps the Base64 on one line. On failure enc stays empty, and so does the
            // encoded result.
            enc = Base64.encodeToString(cipher.doFinal(str.toByteArray()), Base64.NO_WRAP)
        } catch (t: Exception) {
            RemoteLogger.getInstance().logException(t)
        }
        // URL-encoding keeps Base64 '+', '/' and '=' intact inside the query string.
        return URLEncoder.encode(enc, "UTF-8")
    }

    fun buildQueryString(context: Context, modeType: Int, data: String): String {
        val versionName: String = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (t: Exception) {
            t.toErrorPrintLn("islig")
            ""
        }
        // data is inserted verbatim, so callers pass text that is already URL-encoded, such as
        // encryptData's output. versionName is empty if the lookup failed.
        return "modetype=$modeType&data=$data&pkg=${context.packageName}&version=$versionName"
    }

    data class ZenraVelLogModel(
        val subscriptionId: String,
        val token: String?,
        val value: Long,
        val valueUSD: Long,
        val currency: String,
        val isFree: Boolean,
        val type: String,
        val country: String?,
        val tag: String
    )

    suspend fun retrofitRequestData(context: Context, iapModel: ZenraVelLogModel): String {
        val jsonObject = JSONObject()
        jsonObject.put("packageName", context.packageName)
        jsonObject.put("subscriptionId", iapModel.subscriptionId)

        jsonObject.put("token", iapModel.token)

        /**
         * Suspends until the Firebase task completes; a failed task resumes with null.
         * JSONObject.put with a null value omits the key, as for a null token or country.
         */
        val appInstanceId = suspendCoroutine<String?> { continuation ->
            FirebaseAnalytics.getInstance(context).getAppInstanceId().addOnCompleteListener { task ->
                continuation.resume(if (task.isSuccessful) task.result else null)
            }
        }
        jsonObject.put("appInstanceId", appInstanceId)
        jsonObject.put("value", iapModel.value)
        jsonObject.put("valueUSD", iapModel.valueUSD)
        jsonObject.put("currency", iapModel.currency)
        jsonObject.put("isFree", if (iapModel.isFree) 1 else 0)
        jsonObject.put("type", iapModel.type)

        jsonObject.put("country", iapModel.country)
        jsonObject.put("tag", iapModel.tag)

        // ad info
        try {
            // Blocking Play services call; any exception, including one from running on the main
            // thread, stores the literal unknown instead.
            val advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            jsonObject.put("g_ad_id", advertisingIdInfo.id)
        } catch (e: Exception) {
            jsonObject.put("g_ad_id", "unknown")
            e.toErrorPrintLn("isluf")
        }

        return jsonObject.toString()
    }

    suspend fun sendIapEvent(context: Context, modeType: Int, iapModel: ZenraVelLogModel) {
        try {
            // The server receives only the encrypted, URL-encoded JSON in the data parameter, so
            // encryption must come before buildQueryString.
            val data = retrofitRequestData(context, iapModel)
            val encryptData = encryptData(context, data)
            val requestData = buildQueryString(context, modeType, encryptData)

            val responseData = IntentKeys.post(context, "https://pay.server.example/api/v1/subscription/pay", requestData)

            // log
            val decryptResponseData = decryptData(context, responseData)

            // modeType 1 suppresses the dump. Any other value writes the plaintext, ciphertext and
            // reply to Logcat.
            if (modeType != 1) {
                Log.e("ZenraVelLog", "****************************************** Iap Server Log Begin ****************************************************")
                Log.e("ZenraVelLog", "data: $data")
                Log.e("ZenraVelLog", "encryptData: $encryptData")
                Log.e("ZenraVelLog", "requestData: $requestData")
                Log.e("ZenraVelLog", "responseData: $responseData")
                Log.e("ZenraVelLog", "decryptResponseData: $decryptResponseData")
                Log.e("ZenraVelLog", "****************************************** Iap Server Log End *******************************************************")
            }


        } catch (e: Throwable) {
            // Any Throwable, including network errors from post, is printed and swallowed, so
            // callers never see a failure.
            e.toErrorPrintLn("islu")
        }
    }
}
