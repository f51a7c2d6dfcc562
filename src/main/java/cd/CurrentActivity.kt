package cd

import android.app.Activity

/** The activity last created or resumed, kept for the Flutter bridge. */
object CurrentActivity {
    @JvmStatic
    var activity: Activity? = null
}
