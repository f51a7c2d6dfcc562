package app.crypto

import android.content.Context
import android.util.Base64
import android.util.Log
import keyseed.KeySeedUtil
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The purchase server's message cipher, as `com.solrelix.c_iap_lib.util.ZenraVelLogUtil` holds it:
 * AES/CBC over Base64, key and IV the two halves of the MD5 hex of [KeySeedUtil.getSeed].
 * A text that can't be handled gives "".
 */
object CryptoUtils {
    private fun cipher(context: Context, mode: Int): Cipher {
        val digest = MessageDigest.getInstance("MD5").digest(KeySeedUtil.getSeed(context).toByteArray())
        val hex = digest.joinToString("") { "%02x".format(it.toInt() and 0xff) }
        return Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
            init(mode, SecretKeySpec(hex.substring(0, 16).toByteArray(), "AES"), IvParameterSpec(hex.substring(16).toByteArray()))
        }
    }

    @JvmStatic
    fun encrypt(context: Context, text: String): String = try {
        Base64.encodeToString(cipher(context, Cipher.ENCRYPT_MODE).doFinal(text.toByteArray()), Base64.NO_WRAP)
    } catch (e: Exception) {
        Log.w("CryptoUtils", "encrypt", e)
        ""
    }

    @JvmStatic
    fun decrypt(context: Context, text: String): String = try {
        String(cipher(context, Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.DEFAULT)))
    } catch (e: Exception) {
        Log.w("CryptoUtils", "decrypt", e)
        ""
    }
}
