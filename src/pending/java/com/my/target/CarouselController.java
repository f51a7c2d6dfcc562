/*
 * Records which carousel cards are on screen when the controller is built: it attaches a listener
 * to the view, then keeps each visible banner and sends it a "show" stat.
 */
package com.my.target;

import androidx.annotation.Nullable;

import ad.core.AdBanner;
import ad.core.BannerData;
import ad.core.StatsSender;

import java.util.ArrayList;

public final class CarouselController {

  public final ArrayList cards = new ArrayList<>();
  public final CarouselView carouselView;

  @Nullable public CarouselPresenter.CarouselChangeListener changeListener;

  public CarouselController(ArrayList banners, CarouselView carouselView) {
    this.carouselView = carouselView;
    carouselView.setCarouselListener(new CarouselListener());
    int[] activeCards = carouselView.getNumbersOfCurrentShowingCards();
    for (int position : activeCards) {
      // Positions outside 0 to size minus one are skipped, so with two banners a reported position
      // 2 adds nothing and sends no stat.
      if (position < banners.size() && position >= 0) {
        AdBanner banner = (BannerData) banners.get(position);
        cards.add(banner);
        StatsSender.send(banner.statHolder, "show", 1, carouselView.getView().getContext());
      }
    }
  }

  public final class CarouselListener implements CarouselView.CarouselEventListener {
  }
}
