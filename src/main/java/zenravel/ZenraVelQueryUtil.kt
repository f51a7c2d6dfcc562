/*
 * Asks the purchase server for the state of one subscription. sendIapQuery builds a small JSON
 * body, encrypts and URL-encodes it, and wraps it with buildQueryParams. It posts the result to
 * the info endpoint of the address stored in settings. It then hands the decrypted reply to
 * parseResponse, which turns it into a ZenraVelResult. Only the data part reaches the caller, and
 * every failure becomes null.
 */
package zenravel

import app.crypto.CryptoUtils
import app.errors.AppHelper
import app.runner.SubtitleUtils
import app.common.PrefsHelper

import android.content.Context
import android.util.Log

import org.json.JSONObject

import java.net.URLEncoder

object ZenraVelQueryUtil {
    /** The setting that holds the purchase server's address (ending with a slash); unset, no server is reached. */
    const val KEY_SERVER_URL = "iap_server_url"

    /**
     * The setting is read on every call, so a changed address applies from the next request
     * onward.
     */
    @JvmStatic
    fun getServerUrl(context: Context): String = PrefsHelper.getInstance(context).getString(KEY_SERVER_URL)

    /**
     * Returns null for a non-200 code, for a reply without a data object, for an empty or
     * malformed reply, and for any thrown error, so callers cannot tell these cases apart.
     */
    suspend fun sendIapQuery(context: Context, code: Int, data: ZenraVelQueryModel): ZenraVelQueryDataModel? {
        return try {
            val bodyJson = JSONObject()
            bodyJson.put("packageName", context.packageName)
            bodyJson.put("subscriptionId", data.subscriptionId)
            bodyJson.put("token", data.token)
            val requestData = bodyJson.toString()
            val encryptData = CryptoUtils.encrypt(context, requestData)
            val encodeData = URLEncoder.encode(encryptData, "UTF-8")
            val reqData = buildQueryParams(context, code, encodeData)
            val responseData = SubtitleUtils.httpPost(context,getServerUrl(context) + "api/v4/user/subscription/info",reqData)!!
            val decryptResponseData = CryptoUtils.decrypt(context,responseData)
            // As in the purchase report, code 1 suppresses this dump of the plaintext, the
            // ciphertext and the reply.
            if (code != 1) {
                logError("****************************************** Iap Server Query Begin ****************************************************")
                logError("data: $requestData")
                logError("encryptData: $encodeData")
                logError("requestData: $reqData")
                logError("responseData: $responseData")
                logError("decryptResponseData: $decryptResponseData")
                logError("****************************************** Iap Server Query End *******************************************************")
            }
            val result = parseResponse(decryptResponseData)
            result?.data
        } catch (throwable: Throwable) {
            AppHelper.logException("islu",throwable)
            null
        }
    }

    /**
     * This builds the same query format as ZenraVelLogUtil.buildQueryParams. The data must
     * already be URL-encoded, because only the package name and version are appended raw.
     */
    fun buildQueryParams(context: Context, code: Int, encryptData: String): String {
        val b = context.packageName
        val h = "modetype"
        var a = ""
        try {
            // If the lookup throws or versionName is null, the query ends in an empty version=.
            val v = context.packageManager.getPackageInfo(b, 0).versionName
            if (v != null) a=v
        } catch (throwable: Exception) {
            AppHelper.logException("isqucrd",throwable)
        }
        val c = "version"
        val d = "&data="
        val e = "&pkg="
        val eq = "="
        return h + eq + code + d + encryptData + e + b + "&" + c + eq + a
    }

    /**
     * An empty string gives null, and unparsable text is caught and also gives null. {"code":401}
     * gives ZenraVelResult(401, null). {"code":200,"data":{"orderId":"A","status":1}} gives code
     * 200 with orderId A, status 1, and every other field at its default of 0 or false.
     */
    fun parseResponse(decryptResponseData: String): ZenraVelResult? {
        var result: ZenraVelResult? = null
        try {
            if (decryptResponseData.isEmpty()) return null
            val jsonObject = JSONObject(decryptResponseData)
            // A missing or non-numeric code becomes -1 and is then handled like any other non-200
            // code.
            val code = jsonObject.optInt("code", -1)
            if (code != 200) return ZenraVelResult(code, null)
            val dataJson = jsonObject.optJSONObject("data")
            if (dataJson == null) return ZenraVelResult(code, null)
            // Apart from orderId, the reply uses snake_case keys. Any missing key falls back to an
            // empty string, 0 or false instead of failing.
            result = ZenraVelResult(
                code = code,
                data = ZenraVelQueryDataModel(
                    orderId = dataJson.optString("orderId", ""),
                    status = dataJson.optInt("status", 0),
                    startTimeMillis = dataJson.optLong("start_time_millis", 0),
                    expiryTimeMillis = dataJson.optLong("expiry_time_millis", 0),
                    isTrialPeriod = dataJson.optInt("is_trial_period", 0),
                    hasRenewed = dataJson.optInt("has_renewed", 0),
                    autoRenewing = dataJson.optBoolean("auto_renewing", false)
                )
            )
        } catch (throwable: Throwable) {
            AppHelper.logException("isqups",throwable)
        }
        return result
    }

    fun logError(messgae: String) {
        Log.e("ZenraVelQuery", messgae)
    }

    data class ZenraVelQueryModel(
        val subscriptionId: String,
        val token: String)
    /**
     * The trial and renewal flags are kept as the server's Int values, 0 when absent, not as
     * booleans.
     */
    data class ZenraVelQueryDataModel(
        val orderId: String,// 订单Id
        val status: Int,                        // 订阅的当前状态
        val startTimeMillis: Long,              // 订阅开始的时间，以毫秒为单位
        val expiryTimeMillis: Long,             // 订阅到期的时间
        val isTrialPeriod: Int,                 // 订阅是否处于免费试用期
        val hasRenewed: Int,                    // 订阅是否已经续期
        val autoRenewing: Boolean               // 订阅是否会在到期时自动续期
    )

    /**
     * data is non-null only when code is 200 and the reply held a data object.
     */
    data class ZenraVelResult(val code: Int,val data: ZenraVelQueryDataModel?)
}
