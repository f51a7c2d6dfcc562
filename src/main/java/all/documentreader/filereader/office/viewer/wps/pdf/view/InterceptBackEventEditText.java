/*
 * Lets the owner hear the back key while the soft keyboard is showing, because onKeyPreIme runs
 * before the input method gets the key. Only the key code is checked, so the listener fires for
 * both the press and the release of one back tap. The event is still passed to super, so the
 * keyboard closes as usual.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * @description:EditText拦截返回事件
 */

public class InterceptBackEventEditText extends AppCompatEditText {
    /**
     * Has to be set through setOnBackKeyClickListener before any back key reaches this view,
     * because onKeyPreIme calls it without a null check.
     */
    public OnBackKeyListener backKeyListener;

    public void setOnBackKeyClickListener(OnBackKeyListener backKeyListener) {
        this.backKeyListener = backKeyListener;
    }

    public InterceptBackEventEditText(Context context) {
        super(context);
    }

    public InterceptBackEventEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptBackEventEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            backKeyListener.onBackKey();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface OnBackKeyListener {
        void onBackKey();
    }
}
