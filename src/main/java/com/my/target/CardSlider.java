/*
 * Declares a card slider that reports visible cards, keeps Parcelable state and can be disposed.
 */
package com.my.target;

import android.os.Parcelable;

public interface CardSlider {
  int[] getVisibleCardNumbers();

  void setPromoCardSliderListener(CardSliderListener cardSliderListener);

  void restoreState(Parcelable state);

  Parcelable getState();

  void dispose();

  interface CardSliderListener {
  }
}
