package app.runner;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsAnimationCompat;

import java.util.WeakHashMap;

/** View helpers over androidx ViewCompat: the views' running animations and their window-insets animation callback. */
public final class ViewUtils {
    public static final WeakHashMap<View, ViewAnimation> animators = new WeakHashMap<>();

    private ViewUtils() {
    }

    public static final class Impl {
        private Impl() {
        }

        /** Sets (or with null, clears) the view's window-insets animation callback. */
        public static void setCallback(View view, WindowInsetsAnimationCompat.Callback callback) {
            ViewCompat.setWindowInsetsAnimationCallback(view, callback);
        }
    }
}
