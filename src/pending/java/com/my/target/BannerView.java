/*
 * Contract for a view that shows banner data and takes a listener.
 */
package com.my.target;

import ad.core.BannerData;

public interface BannerView {
  void setBanner(BannerData banner);

  void setListener(BannerListener listener);

  interface BannerListener {
  }
}
