/*
 * Reads the app's signing certificate and ends the process when it does not match a stored value.
 * readSignatureHex returns an empty string when the package manager's inner object is a dynamic
 * proxy, when the application class is not named ProApplication, or when an ancestor class name
 * contains "Killer". Otherwise it returns the first signature as characters. verifySignature cuts
 * a fixed range from that string and compares it with the stored value; a mismatch or any
 * exception calls terminate.
 */
package app.integrity

import android.app.Activity
import kotlin.random.Random

import android.content.pm.PackageManager

import java.lang.reflect.Proxy

import kotlin.system.exitProcess

object SignatureVerifier {

    /**
     * Seeded from the clock when the object is first used; it only supplies the prefix length for
     * the partial comparison.
     */
    @JvmField
    val launchTime: Random = Random(System.currentTimeMillis())

    @JvmStatic
    fun terminate(): Nothing {
        exitProcess(0)
    }

    @JvmStatic
    fun readSignatureHex(activity: Activity): String {
        try {
            // Hook check
            val pkgManager = activity.getPackageManager()
            // If the mPM field is missing, the exception is printed and the second check still
            // runs.
            val field = pkgManager::class.java.getDeclaredField("mPM")
            field.setAccessible(true)
            val mPM = field.get(pkgManager)
            if (Proxy.isProxyClass(mPM::class.java)) {
                return ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // Hook check 2
            val app = activity.getApplicationContext()
            if (app::class.java.getSimpleName() != "ProApplication") return ""
            var appCls: Class<*>? = app::class.java.getSuperclass()
            // Walks the superclasses from the application's parent up to android.app.Application,
            // stopping if the chain ends first.
            while (appCls != null && appCls.name != "android.app.Application") {
                if (appCls.name.contains("Killer", false)) return ""
                appCls = appCls.superclass
            }

            val packageInfo = activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_SIGNATURES)
            return packageInfo.signatures[0].toCharsString()
        } catch (e: Exception) {
            // Any failure while reading the signature yields an empty result
        }
        return ""
    }

    @JvmStatic
    fun verifySignature(activity: Activity) {
        try {
            // An empty or too short result makes substring throw, which the catch below turns into
            // terminate. The range 484 to 515 yields 31 characters, the same length as the
            // expected string.
            val signatureHex = readSignatureHex(activity).substring(484, 515)
            val signatureBytes = signatureHex.toByteArray(Charsets.UTF_8)
            val expectedBytes = "0603550407130d4d6f756e7461696e2".toByteArray(Charsets.UTF_8)

            // On even milliseconds only a randomly sized prefix is compared
            if (System.currentTimeMillis() % 2L == 0L) {
                var result = 0x8000000

                // The range is inclusive. With 31 bytes, size/2 is 15, so nextInt gives 0 to 14
                // and 1 to 15 leading bytes are compared.
                for (i in 0..launchTime.nextInt(0, signatureBytes.size / 2)) {
                    if (signatureBytes[i] != expectedBytes[i]) {
                        result = 16
                        break
                    }
                }

                // result stays 0x8000000 only if every compared byte matched, making the xor 0. A
                // mismatch sets it to 16, so the xor is nonzero and terminate runs.
                if ((result xor 0x8000000) != 0) {
                    terminate()
                }
                return
            }

            // On odd milliseconds the whole byte arrays must be equal.
            if (!expectedBytes.contentEquals(signatureBytes)) {
                terminate()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            terminate()
        }
    }
}
