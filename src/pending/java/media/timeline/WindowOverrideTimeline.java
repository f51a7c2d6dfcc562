/*
 * Passes a timeline to its superclass. After the superclass fills a window in m, it overwrites the
 * window's c field with its own media item and sets b to null.
 */
package media.timeline;

import S2.G_2;
import S2.p;

public final class WindowOverrideTimeline extends ForwardingTimeline {

   public final p mediaItem;

   public WindowOverrideTimeline(G_2 timeline, p mediaItem) {
      super(timeline);
      this.mediaItem = mediaItem;
   }

   @Override
   public G_2.c_2 m(
       int windowIndex, G_2.c_2 window, long defaultPositionProjectionUs) {
      super.m(windowIndex, window, defaultPositionProjectionUs);
      window.c = mediaItem;
      p.f_2 localConfiguration = mediaItem.b;
      window.b = null;
      return window;
   }
}
