/*
 * Computes a new bounding box for a text block from drag offsets and writes it into boxRect. Flags
 * set before layout pick the mode: a single edge, a corner resize that keeps the aspect ratio with
 * the named corner held fixed, or a plain move when no flag is set. layout then clamps the box to
 * a minimum size, to maxWidth and maxHeight, and to a padding margin. One shared instance lives in
 * Holder, and its flags stay set until reset clears them.
 */
package app.editor.task;

import android.graphics.Matrix;
import android.graphics.RectF;

public final class TextBlockLayout {
    /**
     * Cleared by reset; layout neither reads nor writes it.
     */
    public boolean active;
    /**
     * Output of layout; read it after each call, since the next call overwrites it in place.
     */
    public final RectF boxRect = new RectF();
    /**
     * These rectangles are not touched by layout, and neither are matrix and cornerPoints. reset
     * empties the rectangles only.
     */
    public final RectF startRect = new RectF();
    public final RectF endRect = new RectF();
    public final RectF selectRect = new RectF();
    public final RectF handleRect = new RectF();
    public final RectF oldRect = new RectF();
    public final RectF baseRect = new RectF();
    public final RectF clipRect = new RectF();
    public final RectF minRect = new RectF();
    public final Matrix matrix = new Matrix();
    public final float[] cornerPoints = new float[32];
    /**
     * Size computed for a corner resize, kept between calls; reset does not clear it.
     */
    public float width;
    public float height;

    /**
     * Set from the input rectangle on every corner resize; it stays -1 until the first one and is
     * not cleared by reset.
     */
    public float aspectRatio = -1f;

    /**
     * Edge flags: when several are set, left wins over right, then top, then bottom, and any edge
     * flag wins over the corner flags in choosing the box.
     */
    public boolean dragLeft;
    public boolean dragRight;
    public boolean dragTop;
    public boolean dragBottom;
    /**
     * Corner flags name the corner that stays fixed; the opposite corner follows the offsets while
     * the width-to-height ratio is kept.
     */
    public boolean anchorTopLeft;
    public boolean anchorTopRight;
    public boolean anchorBottomLeft;
    public boolean anchorBottomRight;

    /**
     * Clears every flag and every rectangle field; width, height and aspectRatio keep their
     * values.
     */
    public final void reset() {
        this.dragLeft = false;
        this.dragRight = false;
        this.dragTop = false;
        this.dragBottom = false;
        this.anchorTopLeft = false;
        this.anchorTopRight = false;
        this.anchorBottomLeft = false;
        this.anchorBottomRight = false;
        this.active = false;
        this.boxRect.setEmpty();
        this.startRect.setEmpty();
        this.endRect.setEmpty();
        this.selectRect.setEmpty();
        this.handleRect.setEmpty();
        this.oldRect.setEmpty();
        this.baseRect.setEmpty();
        this.clipRect.setEmpty();
        this.minRect.setEmpty();
    }

    /**
     * moveX and moveY are offsets applied to rectF. min is the smallest allowed side. maxWidth and
     * maxHeight are both the largest size and the right and bottom limits of the area, with zero
     * or less meaning no limit. padding is the margin kept from the sides.
     */
    public final void layout(float moveX, float moveY, RectF rectF, float min, float maxWidth, float maxHeight, float padding) {
        // A null input clears all state and leaves boxRect empty.
        if (rectF == null) {
            reset();
            return;
        } else {
            // Corner mode first works out the new size with the ratio kept; placement happens
            // below.
            if (this.anchorBottomRight || this.anchorBottomLeft || this.anchorTopLeft || this.anchorTopRight) {
                float dirX = 1f;
                float dirY = 1f;
                // Flip the offsets so that a positive value always grows the box: with the
                // bottom-right fixed, moving left and up enlarges it. Flags are checked
                // bottom-right, bottom-left, top-left, top-right, so only the first set one
                // counts.
                if (this.anchorBottomRight) {
                    dirY = -1f;
                    dirX = -1f;
                } else if (this.anchorBottomLeft) {
                    dirY = -1f;
                } else if (!this.anchorTopLeft && this.anchorTopRight) {
                    dirX = -1f;
                }
                moveX *= dirX;
                moveY *= dirY;
                // The input rectangle needs a non-zero height here, or the ratio is not finite.
                this.aspectRatio = rectF.width() / rectF.height();
                // Only the height is held to min at this point; the width is checked after the
                // ratio is applied.
                this.width = rectF.width() + moveX;
                this.height = Math.max(rectF.height() + moveY, min);
                // Keep whichever proposed side is larger relative to the ratio and derive the
                // other. A 200 by 100 box (ratio 2) with offsets 40 and 10 gives 240 by 110;
                // 240/110 is above 2, so the height becomes 120.
                if (this.width / this.height > this.aspectRatio) {
                    this.height = this.width / this.aspectRatio;
                } else {
                    this.width = this.height * this.aspectRatio;
                }

                // Width limits come first and height limits last, so when both cannot hold, the
                // height bound wins and the width follows from it.
                if (this.width < min) {
                    this.width = min;
                    this.height = this.width / this.aspectRatio;
                } else if (maxWidth > 0f && this.width > maxWidth) {
                    this.width = maxWidth;
                    this.height = this.width / this.aspectRatio;
                }
                if (this.height < min) {
                    this.height = min;
                    this.width = this.height * this.aspectRatio;
                } else if (maxHeight > 0f && this.height > maxHeight) {
                    this.height = maxHeight;
                    this.width = this.height * this.aspectRatio;
                }
            }
            // Edge mode moves one side only, keeping the opposite side fixed and limiting the size
            // to min and to maxWidth or maxHeight.
            if (this.dragLeft) {
                this.boxRect.set(rectF.left + moveX, rectF.top, rectF.right, rectF.bottom);
                if (this.boxRect.width() < min) {
                    this.boxRect.left = this.boxRect.right - min;
                } else if (maxWidth > 0f && this.boxRect.width() > maxWidth) {
                    this.boxRect.left = this.boxRect.right - maxWidth;
                }

            } else if (this.dragRight) {
                this.boxRect.set(rectF.left, rectF.top, rectF.right + moveX, rectF.bottom);
                if (this.boxRect.width() < min) {
                    this.boxRect.right = this.boxRect.left + min;
                } else if (maxWidth > 0f && this.boxRect.width() > maxWidth) {
                    this.boxRect.right = this.boxRect.left + maxWidth;
                }
            } else if (this.dragTop) {
                this.boxRect.set(rectF.left, rectF.top + moveY, rectF.right, rectF.bottom);
                if (this.boxRect.height() < min) {
                    this.boxRect.top = this.boxRect.bottom - min;
                } else if (maxHeight > 0f && this.boxRect.height() > maxHeight) {
                    this.boxRect.top = this.boxRect.bottom - maxHeight;
                }
            } else if (this.dragBottom) {
                this.boxRect.set(rectF.left, rectF.top, rectF.right, rectF.bottom + moveY);
                if (this.boxRect.height() < min) {
                    this.boxRect.bottom = this.boxRect.top + min;
                } else if (maxHeight > 0f && this.boxRect.height() > maxHeight) {
                    this.boxRect.bottom = this.boxRect.top + maxHeight;
                }
            } else if (this.anchorBottomRight) {
                // Corner placement: hold the anchored corner and lay the computed width and height
                // out from it.
                this.boxRect.set(rectF.right - this.width, rectF.bottom - this.height, rectF.right, rectF.bottom);
            } else if (this.anchorBottomLeft) {
                this.boxRect.set(rectF.left, rectF.bottom - this.height, rectF.left + this.width, rectF.bottom);
            } else if (this.anchorTopLeft) {
                this.boxRect.set(rectF.left, rectF.top, rectF.left + this.width, rectF.top + this.height);
            } else if (this.anchorTopRight) {
                this.boxRect.set(rectF.right - this.width, rectF.top, rectF.right, rectF.top + this.height);
            } else {
                // Plain move: shift the whole box, keeping its size.
                this.boxRect.set(rectF.left + moveX, rectF.top + moveY, rectF.right + moveX, rectF.bottom + moveY);
                // A box off the left or top edge snaps to 0 with its original size.
                if (this.boxRect.left < 0f) {
                    this.boxRect.left = 0f;
                    this.boxRect.right = rectF.width();
                }
                if (this.boxRect.top < 0f) {
                    this.boxRect.top = 0f;
                    this.boxRect.bottom = rectF.height();
                }
                // A box past maxWidth or maxHeight is pushed back so its far edge sits on the
                // limit. These checks run after the ones for 0, so they win when the box is larger
                // than the area.
                if (maxWidth > 0f && this.boxRect.right > maxWidth) {
                    this.boxRect.right = maxWidth;
                    this.boxRect.left = maxWidth - rectF.width();
                }
                if (maxHeight > 0f && this.boxRect.bottom > maxHeight) {
                    this.boxRect.bottom = maxHeight;
                    this.boxRect.top = maxHeight - rectF.height();
                }
            }
            RectF rectF1 = this.boxRect;
            if (rectF1 == null) {
                return;
            } else {
                // From here the limits shrink by padding; hasMaxWidth and hasMaxHeight turn off a
                // limit whose padded value is zero or less.
                float maxWidthPadding = maxWidth - padding;
                boolean hasMaxWidth = maxWidthPadding > 0f;
                float maxHeightPadding = maxHeight - padding;
                boolean hasMaxHeight = maxHeightPadding > 0f;

                // Corner refit: if the grown box crosses a limit on a moving side, it shrinks to
                // fit while keeping aspectRatio. The limits here are 0, maxWidth and maxHeight;
                // padding applies later.
                if (this.anchorBottomRight || this.anchorBottomLeft || this.anchorTopLeft || this.anchorTopRight) {
                    if (this.aspectRatio > 0f) {
                        // With the top-left fixed, the box can only cross the right or bottom
                        // limit.
                        if (this.anchorTopLeft) {
                            // Room left on each side, capped at the current size.
                            float tempWidth = hasMaxWidth ? Math.min(maxWidth - rectF1.left, rectF1.width()) : rectF1.width();
                            float tempHeight = hasMaxHeight ? Math.min(maxHeight - rectF1.top, rectF1.height()) : rectF1.height();
                            float adjustedWidth = rectF1.width();
                            float adjustedHeight = rectF1.height();
                            // adjustedWidth and adjustedHeight take the room only on a side that
                            // overflows.
                            if (hasMaxWidth && rectF1.right > maxWidth) {
                                adjustedWidth = tempWidth;
                            }
                            if (hasMaxHeight && rectF1.bottom > maxHeight) {
                                adjustedHeight = tempHeight;
                            }
                            // The size each side would force on the other at the kept ratio.
                            float heightForWidth = adjustedWidth / this.aspectRatio;
                            float widthForHeight = this.aspectRatio * adjustedHeight;
                            // Width overflow: fit the width to the room and derive the height. If
                            // that height would still cross the bottom, keep the clipped height
                            // and derive the width from it instead. Example: maxWidth 500 and a
                            // 200 by 100 box at left 400 give room 100 and height 50, so the box
                            // becomes 100 by 50.
                            if (hasMaxWidth && rectF1.right > maxWidth) {
                                if (hasMaxHeight && rectF1.top + heightForWidth > maxHeight) {
                                    tempWidth = widthForHeight;
                                } else {
                                    tempWidth = Math.min(adjustedWidth, tempWidth);
                                    tempHeight = heightForWidth;
                                }
                            } else if (!hasMaxHeight || !(rectF1.bottom > maxHeight)) {
                                tempWidth = adjustedWidth;
                                tempHeight = adjustedHeight;
                            } else if (!hasMaxWidth || !(rectF1.left + widthForHeight > maxWidth)) {
                                tempHeight = Math.min(adjustedHeight, tempHeight);
                                tempWidth = widthForHeight;
                            } else {
                                tempHeight = heightForWidth;
                            }
                            // After fitting, a side below min is raised to min and the other side
                            // re-derived; the height check runs last.
                            if (tempWidth < min) {
                                tempHeight = min / this.aspectRatio;
                                tempWidth = min;
                            }
                            if (tempHeight < min) {
                                tempWidth = min * this.aspectRatio;
                                tempHeight = min;
                            }
                            // Grow from the fixed top-left corner.
                            rectF1.right = rectF1.left + tempWidth;
                            rectF1.bottom = rectF1.top + tempHeight;
                        } else if (this.anchorBottomRight) {
                            // With the bottom-right fixed, the same steps are mirrored, using 0 as
                            // the limit for the moving left and top sides.
                            float tempWidth = hasMaxWidth ? Math.min(rectF1.right, rectF1.width()) : rectF1.width();
                            float tempHeight = hasMaxHeight ? Math.min(rectF1.bottom, rectF1.height()) : rectF1.height();
                            float adjustedWidth = rectF1.width();
                            float adjustedHeight = rectF1.height();
                            if (rectF1.left < 0f) {
                                adjustedWidth = tempWidth;
                            }
                            if (rectF1.top < 0f) {
                                adjustedHeight = tempHeight;
                            }
                            float heightForWidth = adjustedWidth / this.aspectRatio;
                            float widthForHeight = this.aspectRatio * adjustedHeight;
                            if (rectF1.left < 0f) {
                                if (rectF1.bottom - heightForWidth < 0f) {
                                    tempWidth = widthForHeight;
                                } else {
                                    tempWidth = Math.min(adjustedWidth, tempWidth);
                                    tempHeight = heightForWidth;
                                }
                            } else if (!(rectF1.top < 0f)) {
                                tempWidth = adjustedWidth;
                                tempHeight = adjustedHeight;
                            } else if (!(rectF1.right - widthForHeight < 0f)) {
                                tempHeight = Math.min(adjustedHeight, tempHeight);
                                tempWidth = widthForHeight;
                            } else {
                                tempHeight = heightForWidth;
                            }
                            if (tempWidth < min) {
                                tempHeight = min / this.aspectRatio;
                                tempWidth = min;
                            }
                            if (tempHeight < min) {
                                tempWidth = this.aspectRatio * min;
                                tempHeight = min;
                            }
                            rectF1.left = rectF1.right - tempWidth;
                            rectF1.top = rectF1.bottom - tempHeight;
                        } else if (this.anchorBottomLeft) {
                            // With the bottom-left fixed, the right side is tested against
                            // maxWidth and the top against 0.
                            float tempWidth = hasMaxWidth ? Math.min(maxWidth - rectF1.left, rectF1.width()) : rectF1.width();
                            float tempHeight = hasMaxHeight ? Math.min(rectF1.bottom, rectF1.height()) : rectF1.height();
                            float adjustedWidth = rectF1.width();
                            float adjustedHeight = rectF1.height();
                            if (hasMaxWidth && rectF1.right > maxWidth) {
                                adjustedWidth = tempWidth;
                            }
                            if (rectF1.top < 0f) {
                                adjustedHeight = tempHeight;
                            }
                            float heightForWidth = adjustedWidth / this.aspectRatio;
                            float widthForHeight = this.aspectRatio * adjustedHeight;
                            if (hasMaxWidth && rectF1.right > maxWidth) {
                                if (rectF1.bottom - heightForWidth < 0f) {
                                    tempWidth = widthForHeight;
                                } else {
                                    tempWidth = Math.min(adjustedWidth, tempWidth);
                                    tempHeight = heightForWidth;
                                }
                            } else if (!(rectF1.top < 0f)) {
                                tempWidth = adjustedWidth;
                                tempHeight = adjustedHeight;
                            } else if (!hasMaxWidth || !(rectF1.left + widthForHeight > maxWidth)) {
                                tempHeight = Math.min(adjustedHeight, tempHeight);
                                tempWidth = widthForHeight;
                            } else {
                                tempHeight = heightForWidth;
                            }
                            if (tempWidth < min) {
                                tempHeight = min / this.aspectRatio;
                                tempWidth = min;
                            }
                            if (tempHeight < min) {
                                tempWidth = min * this.aspectRatio;
                                tempHeight = min;
                            }
                            rectF1.right = rectF1.left + tempWidth;
                            rectF1.top = rectF1.bottom - tempHeight;
                        } else if (this.anchorTopRight) {
                            // With the top-right fixed, the left side is tested against 0 and the
                            // bottom against maxHeight.
                            float tempWidth = hasMaxWidth ? Math.min(rectF1.right, rectF1.width()) : rectF1.width();
                            float tempHeight = hasMaxHeight ? Math.min(maxHeight - rectF1.top, rectF1.height()) : rectF1.height();
                            float adjustedWidth = rectF1.width();
                            float adjustedHeight = rectF1.height();
                            if (rectF1.left < 0f) {
                                adjustedWidth = tempWidth;
                            }
                            if (hasMaxHeight && rectF1.bottom > maxHeight) {
                                adjustedHeight = tempHeight;
                            }
                            float heightForWidth = adjustedWidth / this.aspectRatio;
                            float widthForHeight = this.aspectRatio * adjustedHeight;
                            if (rectF1.left < 0f) {
                                if (hasMaxHeight && rectF1.top + heightForWidth > maxHeight) {
                                    tempWidth = widthForHeight;
                                } else {
                                    tempWidth = Math.min(adjustedWidth, tempWidth);
                                    tempHeight = heightForWidth;
                                }
                            } else if (!hasMaxHeight || !(rectF1.bottom > maxHeight)) {
                                tempWidth = adjustedWidth;
                                tempHeight = adjustedHeight;
                            } else if (!(rectF1.right - widthForHeight < 0f)) {
                                tempHeight = Math.min(adjustedHeight, tempHeight);
                                tempWidth = widthForHeight;
                            } else {
                                tempHeight = heightForWidth;
                            }
                            if (tempWidth < min) {
                                tempHeight = min / this.aspectRatio;
                                tempWidth = min;
                            }
                            if (tempHeight < min) {
                                tempWidth = this.aspectRatio * min;
                                tempHeight = min;
                            }
                            rectF1.left = rectF1.right - tempWidth;
                            rectF1.bottom = rectF1.top + tempHeight;
                        }
                    }
                }
                // Padding pass: each edge that moved in this mode is kept inside the padded area,
                // then min and the far limit are applied to the opposite edge. Edges are clamped
                // one at a time, so aspectRatio is not applied again here.
                if ((this.dragLeft || this.anchorBottomRight || this.anchorTopRight) && rectF1.left < padding) {
                    rectF1.left = padding;
                    if (rectF1.width() < min) {
                        rectF1.right = rectF1.left + (float) min;
                    }
                    if (hasMaxWidth && rectF1.right > maxWidthPadding) {
                        rectF1.right = maxWidthPadding;
                    }
                }
                // The right edge, moved by dragRight or a left-side anchor, is pulled in to
                // maxWidth minus padding. The left edge then moves to satisfy min, but never past
                // padding.
                if ((this.dragRight || this.anchorBottomLeft || this.anchorTopLeft) && hasMaxWidth && rectF1.right > maxWidthPadding) {
                    rectF1.right = maxWidthPadding;
                    if (rectF1.width() < min) {
                        rectF1.left = rectF1.right - (float) min;
                    }
                    if (rectF1.left < padding) {
                        rectF1.left = padding;
                    }
                }
                // The top edge, moved by dragTop or a bottom anchor, follows the left-edge rule.
                if ((this.dragTop || this.anchorBottomRight || this.anchorBottomLeft) && rectF1.top < padding) {
                    rectF1.top = padding;
                    if (rectF1.height() < min) {
                        rectF1.bottom = rectF1.top + (float) min;
                    }
                    if (hasMaxHeight && rectF1.bottom > maxHeightPadding) {
                        rectF1.bottom = maxHeightPadding;
                    }
                }
                // The bottom edge, moved by dragBottom or a top anchor, follows the right-edge
                // rule.
                if ((this.dragBottom || this.anchorTopRight || this.anchorTopLeft) && hasMaxHeight && rectF1.bottom > maxHeightPadding) {
                    rectF1.bottom = maxHeightPadding;
                    if (rectF1.height() < min) {
                        rectF1.top = rectF1.bottom - (float) min;
                    }
                    if (rectF1.top < padding) {
                        rectF1.top = padding;
                    }
                }
                // Plain move: slide the box inside the padded area without changing its size. With
                // padding 10 and maxWidth 500, a box from 480 to 560 shifts by 70 to 410 to 490.
                // The right and bottom shifts run last, so a box larger than the area ends aligned
                // to those sides.
                if (!this.dragLeft && !this.dragRight && !this.dragTop && !this.dragBottom && !this.anchorBottomRight && !this.anchorBottomLeft && !this.anchorTopLeft && !this.anchorTopRight) {
                    if (rectF1.left < padding) {
                        float diff = padding - rectF1.left;
                        rectF1.left = padding;
                        rectF1.right += diff;
                    }
                    if (rectF1.top < padding) {
                        float diff = padding - rectF1.top;
                        rectF1.top = padding;
                        rectF1.bottom += diff;
                    }
                    if (hasMaxWidth && rectF1.right > maxWidthPadding) {
                        float diff = rectF1.right - maxWidthPadding;
                        rectF1.right = maxWidthPadding;
                        rectF1.left -= diff;
                    }
                    if (hasMaxHeight && rectF1.bottom > maxHeightPadding) {
                        float diff = rectF1.bottom - maxHeightPadding;
                        rectF1.bottom = maxHeightPadding;
                        rectF1.top -= diff;
                    }
                }
                // Final size floor for every mode, skipped when min is zero or less.
                if (min > 0f) {
                    if (rectF1.width() < min) {
                        // Widen about the centre, then slide inside the padding: centre 15, min 40
                        // and padding 10 give -5 to 35, moved to 10 to 50.
                        float centerX = rectF1.centerX();
                        rectF1.left = centerX - (min / 2f);
                        rectF1.right = centerX + (min / 2f);
                        if (rectF1.left < padding) {
                            rectF1.left = padding;
                            rectF1.right = padding + min;
                        }
                        if (hasMaxWidth && rectF1.right > maxWidthPadding) {
                            rectF1.right = maxWidthPadding;
                            rectF1.left = maxWidthPadding - min;
                        }
                    }
                    // Same for the height.
                    if (rectF1.height() < min) {
                        float centerY = rectF1.centerY();
                        rectF1.top = centerY - (min / 2f);
                        rectF1.bottom = centerY + (min / 2f);
                        if (rectF1.top < padding) {
                            rectF1.top = padding;
                            rectF1.bottom = padding + min;
                        }
                        if (hasMaxHeight && rectF1.bottom > maxHeightPadding) {
                            rectF1.bottom = maxHeightPadding;
                            rectF1.top = maxHeightPadding - min;
                        }
                    }
                }
            }
        }
    }

    /**
     * Holder-class idiom: instance is created once, on first access to Holder, and every caller
     * gets that same object and its state.
     */
    public static final class Holder {
        public static final TextBlockLayout instance = new TextBlockLayout();
    }
}
