package holder;

import android.view.View;

/** Holds the page view whose reader view receives the text editor's events. */
public class PageViewHolder {
   public final View pageView;

   public PageViewHolder(View pageView) {
      this.pageView = pageView;
   }
}
