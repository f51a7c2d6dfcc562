package app.transport

import android.content.Context
import app.crypto.CryptoUtils
import logging.Logger2

/** Seals the recall server's payloads as the purchase server's are (encrypted), and reads its answers. */
object RecallTransport {
    @JvmStatic
    fun prepare(context: Context, json: String): String? = CryptoUtils.encrypt(context, json)

    @JvmStatic
    fun send(context: Context, response: String) {
        if (response.isEmpty()) return
        Logger2.log("recall response " + CryptoUtils.decrypt(context, response))
    }
}
