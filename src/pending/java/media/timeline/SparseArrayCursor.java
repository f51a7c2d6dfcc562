/*
 * Finds the value whose key is the largest one not above a time, and caches that index between
 * calls.
 */
package media.timeline;

import app.callbacks2.e_2;

import android.util.SparseArray;

public final class SparseArrayCursor<V> {

   public final e_2 clock;
   public final SparseArray<V> values = new SparseArray<>();
   public int currentIndex;

   public SparseArrayCursor(e_2 clock) {
      this.clock = clock;
      currentIndex = -1;
   }

   public final V findValue(int time) {
      if (currentIndex == -1) {
         currentIndex = 0;
      }

      // Keys 0, 100, 200 with time 150, starting from index 0, step forward once and return the
      // value at key 100. A time below the first key returns the first value.
      while (currentIndex > 0 && time < this.values.keyAt(currentIndex)) {
         --currentIndex;
      }

      while (currentIndex < this.values.size() - 1
          && time >= this.values.keyAt(currentIndex + 1)) {
         ++currentIndex;
      }

      return this.values.valueAt(currentIndex);
   }
}
