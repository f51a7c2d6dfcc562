package insets;

import android.os.Build;

/** Whether windows animate their insets (Android 11 and later): a closing window then clears its insets-animation callback. */
public final class InsetsConfig {
    public static boolean enabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;

    private InsetsConfig() {
    }
}
