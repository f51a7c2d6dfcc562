package pages;

import android.view.View;

/** Receives a click on a card's view: clickType 2 for the card's own view, 1 for any other. */
public interface PageViewHolder {
    void onItemClick(int clickType, View view);
}
