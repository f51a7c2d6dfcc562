/*
 * Returns a value chosen by kind, used as a lazy factory: a filled anti-aliased Paint, a
 * main-thread Handler, the constant 1, a device brand check or a parsed color, while kinds 0, 2 to
 * 6 and 8 return Unit.
 */
package app.pdf.actions

import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.core2.AppHelper

class InitProvider(val kind: Int) : () -> Any {
  override fun invoke(): Any {
    when (kind) {
      0 -> {}

      1 -> {
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        p.style = Paint.Style.FILL
        return p
      }

      2, 3, 4, 5, 6 -> return Unit
      7 -> return Handler(Looper.getMainLooper())
      8 -> {}
      9 -> return 1
      // True when either decoded string contains Build.BRAND, ignoring case.
      10 -> return arrayOf(
          AppHelper.decodeString("", ""),
          AppHelper.decodeString("", "")
      ).any { it.contains(Build.BRAND, true) }
      else -> return Color.parseColor(AppHelper.decodeString("", ""))
    }
    return Unit
  }
}
