/*
 * Binds the icon of an AdSlot2 to an image view wrapper and later releases it. The constructor
 * prepares an optional ImageQueue from the slot's options and a click handler. bind shows the
 * view, wires the click handler and fills an empty view with the icon; recycle clears the view
 * again and cancels any pending icon load. The view is held only through a weak reference, so
 * recycle has nothing to undo once that reference is cleared or the view has been collected.
 */
package com.my.target;

import android.content.Context;
import android.graphics.Bitmap;

import app.dialog.ClickHandler2;
import image.BitmapImage;
import menu.MenuBuilder;

import java.lang.ref.WeakReference;
import java.util.List;

public class ImageBinder {

    /**
     * May be null; in that case there is no queue, no click handler and no slot name.
     */
    public final AdSlot2 ad;
    public final Object listener;
    public final ImageQueue imageQueue;
    public final ClickHandler2 clickListener;
    /**
     * Set by bind and cleared by recycle. As a WeakReference it does not by itself keep the view
     * reachable.
     */
    public WeakReference imageRef;
    public final String slotName;

    public ImageBinder(AdSlot2 adSlot2,
            AdOrderSender.HeaderItem mediationListener) {
        this.ad = adSlot2;
        this.listener = mediationListener;

        if (adSlot2 == null) {
            this.imageQueue = null;
            this.clickListener = null;
            this.slotName = null;
        } else {
            List list = adSlot2.options;
            // With missing or empty options no queue is made, and bind and recycle then skip the
            // callback step.
            this.imageQueue = (list == null || list.isEmpty()) ?
                    null : new ImageQueue(list, new MenuBuilder());
            this.slotName = adSlot2.name;

            this.clickListener = new ClickHandler2(this, 23);
        }
    }

    /**
     * The queue callback is dropped even when no view is bound.
     */
    public final void recycle() {
        ImageQueue imageQueue = this.imageQueue;
        if (imageQueue != null) {
            imageQueue.callback = null;
        }
        WeakReference weakReference = this.imageRef;
        ImageViewWrapper imageViewWrapper = weakReference != null ?
                (ImageViewWrapper) weakReference.get() : null;
        if (imageViewWrapper == null) {
            return;
        }
        AdSlot2 slot2 = this.ad;
        if (slot2 != null) {
            BitmapImage bitmapImage = slot2.icon;
            AdOrderSender.cancelLoad(bitmapImage, imageViewWrapper);
        }
        imageViewWrapper.setImageBitmap(null);
        imageViewWrapper.setImageDrawable(null);
        imageViewWrapper.setVisibility(8);
        imageViewWrapper.setOnClickListener(null);
        // Clearing and nulling the reference makes a second recycle return early.
        this.imageRef.clear();
        this.imageRef = null;
    }

    /**
     * With no ad the view is cleared and hidden by the same steps recycle uses, and nothing is
     * remembered.
     */
    public final void bind(ImageViewWrapper imageView,
            ClickCallback clickCallback) {
        AdSlot2 slot2 = this.ad;
        if (slot2 == null) {
            imageView.setImageBitmap(null);
            imageView.setImageDrawable(null);
            imageView.setVisibility(8);
            imageView.setOnClickListener(null);
            return;
        }
        ImageQueue imageQueue = this.imageQueue;
        if (imageQueue != null) {
            imageQueue.callback = clickCallback;
        }
        // Only the latest bound view is remembered, so recycle acts on that one.
        this.imageRef = new WeakReference(imageView);
        imageView.setVisibility(0);
        imageView.setOnClickListener(this.clickListener);
        // Only load the icon when the view has no image yet
        if (imageView.bitmap == null && imageView.drawable == null) {
            BitmapImage bitmapImage = slot2.icon;
            // A ready bitmap is set at once. Otherwise AdOrderSender.loadImage is asked to fill
            // the view, and recycle can cancel that through cancelLoad.
            Bitmap bitmap = bitmapImage.getBitmap();
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                AdOrderSender.HeaderItem obj = (AdOrderSender.HeaderItem) this.listener;
                AdOrderSender.loadImage(bitmapImage, imageView, obj);
            }
        }
    }

    /**
     * Given to the ImageQueue by bind and removed from it by recycle.
     */
    public static interface ClickCallback {
        void onClick(Context context);
    }
}
