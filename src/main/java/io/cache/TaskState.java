/*
 * Mutable state of one timed task, with a selection flag and an index that deselection resets to
 * -1.
 */
package io.cache;

import app.scan.adjust.CropItem;

public final class TaskState {
    public CropItem handler;
    public String label;
    public long remainingMillis;
    public long startTime;
    public boolean exhausted = false;
    public boolean selected = false;
    public int index = -1;
    public String tag;

    /**
     * True once marked exhausted or once no time remains, including negative remaining time.
     */
    public final boolean isExpired() {
        return this.exhausted || this.remainingMillis <= 0;
    }

    public final void setSelected(boolean z5) {
        this.selected = z5;
        if (z5) {
            return;
        }
        this.index = -1;
    }
}
