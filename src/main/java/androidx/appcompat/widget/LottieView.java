package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;

/** The app's frame around a Lottie animation ({@link #a}), which plays the asset that {@link #setLottiePath} names. */
public class LottieView extends FrameLayout {
    public final LottieAnimationView a;

    public LottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        a = new LottieAnimationView(context);
        addView(a, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setLottiePath(String path) {
        a.setAnimation(path);
    }
}
