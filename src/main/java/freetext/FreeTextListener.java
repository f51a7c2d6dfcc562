package freetext;

import android.view.View;

/**
 * Hears the free-text boxes of a page: a box focused (first or again), its editing started or
 * closed.
 */
public interface FreeTextListener {
    void onFirstTextFocused(int color, float fontSize);

    void onTextFocused(int color, float fontSize);

    void onTextEditStarted(int id, CharSequence text, View pageView);

    void onTextEditClosed();
}
