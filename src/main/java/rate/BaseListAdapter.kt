package rate

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bt.producelib.rate.RateStars
import com.bt.producelib.rate.StarCheckView
import java.util.Locale

/** The rate dialog's views and state: the chosen mode (0 = no star yet), the star row and the dialog itself. */
open class BaseListAdapter {
    @JvmField var mode: Int = 0
    lateinit var stars: RateStars
    lateinit var dialog: AppCompatDialog
    lateinit var iconView: AppCompatImageView
    lateinit var starsLayout: LinearLayout
    lateinit var actionButton: AppCompatTextView
    lateinit var titleView: AppCompatTextView
    lateinit var subtitleView: AppCompatTextView
    lateinit var star1: StarCheckView
    lateinit var star2: StarCheckView
    lateinit var star3: StarCheckView
    lateinit var star4: StarCheckView
    lateinit var star5: StarCheckView

    fun setIcon(resId: Int) {
        iconView.setImageResource(resId)
    }

    companion object {
        /** True for a locale written right to left. */
        @JvmStatic
        fun isRtl(locale: Locale?): Boolean =
            locale != null && TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL
    }
}
