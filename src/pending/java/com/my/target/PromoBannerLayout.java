/*
 * Lays out a promo banner card whose arrangement depends on its shape. setBanner wires click
 * listeners and the sound icon, and settles imageWidth and imageHeight through a chain of
 * fallbacks. onMeasure scales the image to fit while keeping its aspect ratio, and chooses which
 * blocks are visible. There are three cases: portrait (narrower than tall), landscape with text
 * beside the image, and landscape with text over the image. onLayout then places the children in
 * the same three cases, reading the visibilities and measured sizes that onMeasure left behind.
 * For the image to be fitted, setBanner must run before measuring.
 */
package com.my.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ad.core.Banner2;
import ad.core.BannerSettings;
import ad.core.BannerStyle;
import ad.core.ImageSize;
import ad.core.LayoutUtils;
import image.BitmapImage;
import image.ImageDescriptor;

public class PromoBannerLayout extends AbstractBannerLayout {

  /**
   * Passes every dependency straight to the base layout and keeps no state of its own.
   */
  public PromoBannerLayout(BannerParams params, BannerMediaView mediaView, SliderStateController sliderStateController, FrameLayout viewClickHandler,
    BannerStyle bannerStyle, Context context) {
    super(params, mediaView, sliderStateController, viewClickHandler, bannerStyle, context);
  }

  /**
   * After the base setup, shows the media and sound controls and derives the image size that
   * onMeasure scales. A banner without settings returns early, so its image size is not recomputed
   * here.
   */
  @Override
  public void setBanner(Banner2 site) {
    super.setBanner(site);
    BannerSettings bannerSettings = site.settings;
    if (bannerSettings == null) {
      return;
    }
    BannerMediaView mediaView2 = mediaView;
    mediaView2.setVisibility(VISIBLE);
    SoundButton soundButton2 = soundButton;
    soundButton2.setVisibility(VISIBLE);
    soundButton2.setOnClickListener(this);
    // The muted flag picks both the icon and the accessibility description, so the two stay in
    // step.
    if (bannerSettings.muted) {
      soundButton2.setIcon(soundOffState, false);
      soundButton2.setContentDescription("sound_off");
    } else {
      soundButton2.setIcon(soundOnState, false);
      soundButton2.setContentDescription("sound_on");
    }
    ratingView.setImageBitmap(placeholderBitmap);
    // playButton may be null, and every later use of it is guarded the same way.
    if (playButton != null) {
      playButton.setOnClickListener(this);
    }
    imageBox.setOnClickListener(this);
    // imageData must hold an ImageDescriptor. Any other type throws ClassCastException here.
    ImageDescriptor mainImageDescriptor = (ImageDescriptor) bannerSettings.imageData;
    ImageSize closeIconDescriptor = bannerSettings.previewSize;

    // Image size: main image first, then the fallback size, then the banner's bitmap
    if (mainImageDescriptor != null) {
      imageWidth = mainImageDescriptor.width;
      imageHeight = mainImageDescriptor.height;
    }
    if (imageWidth <= 0 || imageHeight <= 0) {
      // Falls back to the preview size when the main image gave no positive width and height. For
      // example, a 0x0 main image with a 320x180 preview yields 320x180.
      if (closeIconDescriptor != null) {
        imageWidth = closeIconDescriptor.width;
        imageHeight = closeIconDescriptor.height;
      }
      if (imageWidth <= 0 || imageHeight <= 0) {
        BitmapImage bitmapImage = site.image;
        if (bitmapImage != null) {
          imageWidth = bitmapImage.width;
          imageHeight = bitmapImage.height;
          // As a last resort, uses the decoded bitmap's pixel size. If every source fails, the
          // size stays non-positive and onMeasure skips aspect fitting.
          if (imageWidth <= 0 || imageHeight <= 0) {
            Bitmap bitmap = bitmapImage.getBitmap();
            if (bitmap != null) {
              imageWidth = bitmap.getWidth();
              imageHeight = bitmap.getHeight();
            }
          }
        }
      }
    }
  }

  /**
   * Positions children in the portrait, side or overlay arrangement, then centers the overlay,
   * rating and votes over the image area in each case.
   */
  @Override
  public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // The media view is placed first because the portrait branch reads its top to anchor the info
    // view and CTA button.
    if (mediaView.getVisibility() == View.VISIBLE) {
      LayoutUtils.layoutFromBottomLeft(mediaView, bottom - top, left);
    }

    int width = right - left;
    int height = bottom - top;

    if (width < height) {
      // A visible age badge pulls the top-right inset in by smallSpacing. For example, padding 16
      // and smallSpacing 4 give 12. Only one of the badge and the disclaimer is placed.
      int adInfoLeftPadding = ((ageBadge.getVisibility() == View.VISIBLE) ? padding - smallSpacing : padding);

      if (ageBadge.getVisibility() == View.VISIBLE) {
        LayoutUtils.layoutFromTopRight(ageBadge, top + adInfoLeftPadding, width - adInfoLeftPadding);
      } else {
        LayoutUtils.layoutFromTopRight(disclaimerView, top + adInfoLeftPadding, width - adInfoLeftPadding);
      }
      LayoutUtils.layoutFromTopLeft(textBlock, top, left);
      // Centers the CTA block horizontally in a strip that ends bottomPadding above the bottom
      // edge.
      LayoutUtils.layoutCentered(ctaBlock, 0, bottom - bottomPadding - ctaBlock.getMeasuredHeight(), right, bottom - bottomPadding);

      LayoutUtils.layoutCentered(playButton, left, top, right, bottom);
      // An image with a zero measured size is not laid out here.
      if (mainImage.getMeasuredWidth() > 0 && mainImage.getMeasuredHeight() > 0) {
        LayoutUtils.layoutCentered(mainImage, left, top, right, bottom);
      }

      // The click box takes its left and top from the play button (0 without one), and its right
      // and bottom from the larger of the play button and the image.
      int l = playButton != null ? playButton.getLeft() : 0;
      int t = playButton != null ? playButton.getTop() : 0;
      int r = LayoutUtils.max(playButton != null ? playButton.getRight() : 0, mainImage.getRight());
      int b = LayoutUtils.max(playButton != null ? playButton.getBottom() : 0, mainImage.getBottom());
      imageBox.layout(l, t, r, b);

      // Total height of the text stack. The title counts only when visible, plus a full padding
      // gap.
      int h = descriptionView.getMeasuredHeight() + padding / 2;
      if (titleView.getVisibility() == View.VISIBLE) {
        h += titleView.getMeasuredHeight() + padding;
      }

      // Centers the title within the width minus padding on both sides. For example, width 400,
      // padding 16 and title 200 give 16 + (368 - 200) / 2 = 100.
      int lMargin = padding + (width - padding * 2 - titleView.getMeasuredWidth()) / 2;
      int lMargin4 = padding + (width - padding * 2 - descriptionView.getMeasuredWidth()) / 2;

      int y2 = LayoutUtils.max(mainImage.getBottom(), b);

      // Title and description go centered between the image and the CTA block when they fit
      if (h < ctaBlock.getTop() - y2) {
        // Centers the stack in the gap. For example, image bottom 300, CTA top 500 and h 100 give
        // tt = 350. The description goes at least bottomMargin below the title.
        int tt = y2 + (ctaBlock.getTop() - y2 - h) / 2;
        LayoutUtils.layoutFromTopLeft(titleView, tt, lMargin);
        LayoutUtils.layoutFromTopLeft(descriptionView, LayoutUtils.max(tt, titleView.getBottom() + bottomMargin), lMargin4);
      } else {
        // When the stack does not fit, only the description stays, just above the CTA block. The
        // title collapses to zero bounds, so its top reads 0 below.
        LayoutUtils.layoutFromBottomLeft(descriptionView, ctaBlock.getTop() - padding, lMargin4);
        titleView.layout(0, 0, 0, 0);
      }

      // The first non-zero top among title, description and CTA block marks where bottomBlock
      // begins. A zero top means the view was not placed.
      int contentBottomBound = titleView.getTop() > 0 ? titleView.getTop() : (descriptionView.getTop() > 0 ? descriptionView.getTop() : ctaBlock.getTop());
      contentBottomBound -= padding;

      LayoutUtils.layoutFromTopLeft(extraBlock, textBlock.getTop(), textBlock.getLeft());
      LayoutUtils.layoutFromTopLeft(bottomBlock, contentBottomBound, left);

      // The sound button sits at the image's lower edge, but never below the top of bottomBlock.
      int backY = Math.max(b, mainImage.getBottom());
      backY = Math.min(bottomBlock.getTop(), backY);
      LayoutUtils.layoutFromBottomRight(soundButton, backY - (padding - smallSpacing), right - (padding - smallSpacing));

      // Marks overlap when the image runs past bottomBlock's top by more than 10% of its height.
      // For example, a 300-tall image with bottom 500 and block top 460 gives 40 > 30, so true.
      sliderState.setOverlapping(mainImage.getBottom() - bottomBlock.getTop() > mainImage.getMeasuredHeight() * 0.1d);
      // The info view and CTA button sit padding above the media view when it is shown, otherwise
      // above the bottom.
      int infoViewY = mediaView.getVisibility() == View.VISIBLE ? mediaView.getTop() : bottom;
      infoViewY -= padding;
      LayoutUtils.layoutFromBottomRight(infoView, infoViewY, right - padding);
      LayoutUtils.layoutFromBottomLeft(ctaButton, infoViewY, padding);

    } else {
      // Landscape uses sidePadding instead of padding for the top-right badge inset.
      int adInfoLeftPadding = (ageBadge.getVisibility() == View.VISIBLE) ? sidePadding - smallSpacing : sidePadding;
      if (ageBadge.getVisibility() == View.VISIBLE) {
        LayoutUtils.layoutFromTopRight(ageBadge, top + adInfoLeftPadding, width - adInfoLeftPadding);
      } else {
        LayoutUtils.layoutFromTopRight(disclaimerView, top + adInfoLeftPadding, width - adInfoLeftPadding);
      }
      if (useSideLayout(width)) {
        // Side arrangement: the image and play button are centered vertically in a left column as
        // wide as each view.
        LayoutUtils.layoutCentered(mainImage, left, top, left + mainImage.getMeasuredWidth(), bottom);
        LayoutUtils.layoutCentered(playButton, left, top, left + (playButton != null ? playButton.getMeasuredWidth() : 0), bottom);

        int l = playButton != null ? playButton.getLeft() : mainImage.getLeft();
        int r = playButton != null ? playButton.getRight() : mainImage.getRight();
        int b = playButton != null ? playButton.getBottom() : mainImage.getBottom();
        int t = playButton != null ? playButton.getTop() : mainImage.getTop();

        // l1 is the first x past the image column plus sidePadding. It and the taller of the two
        // CTA views' heights plus smallSpacing are passed to layoutHorizontally.
        int l1 = LayoutUtils.max(r, mainImage.getRight()) + sidePadding;

        LayoutUtils.layoutHorizontally(
          sidePadding,
          l1,
          LayoutUtils.max(ctaButton.getMeasuredHeight(), promoCtaView.getMeasuredHeight()) + smallSpacing,
          smallSpacing,
          ctaButton,
          promoCtaView
        );

        imageBox.layout(l, t, r, b);

        // The text block fills everything right of the image column at full height, and extraBlock
        // collapses to nothing.
        int textLeft = LayoutUtils.max(r, mainImage.getRight());
        int textRight = right;
        textBlock.layout(textLeft, top, textRight, bottom);
        extraBlock.layout(0, 0, 0, 0);

        int backY = Math.max(mainImage.getRight(), r);

        LayoutUtils.layoutFromBottomRight(soundButton, bottom - (sidePadding - smallSpacing), backY - (sidePadding - smallSpacing));

        // Text beside the image cannot cover it, so no overlap is reported.
        sliderState.setOverlapping(false);

        // onMeasure hides bottomBlock in this arrangement. Its top here starts at the bottom edge.
        LayoutUtils.layoutFromTopLeft(bottomBlock, bottom, textBlock.getLeft());

        int adCallX;
        // The info view's right edge sits left of the age badge, else left of the disclaimer, else
        // sidePadding from the right. For example, a badge at left 600 with padding 16 and
        // smallSpacing 4 gives 588.
        if (ageBadge.getVisibility() == View.VISIBLE) {
          adCallX = ageBadge.getLeft() - padding + smallSpacing;
        } else if (disclaimerView.getVisibility() == View.VISIBLE) {
          adCallX = disclaimerView.getLeft() - padding;
        } else {
          adCallX = right - sidePadding;
        }
        LayoutUtils.layoutFromTopRight(infoView, sidePadding, adCallX);
      } else {
        // Overlay arrangement: the image fills the center, text hugs the bottom, and the sound and
        // info buttons stack above the text, so overlap is reported.
        LayoutUtils.layoutFromTopLeft(ctaButton, sidePadding, sidePadding);
        LayoutUtils.layoutFromBottomLeft(textBlock, height, left);
        LayoutUtils.layoutCentered(mainImage, left, top, right, bottom);
        LayoutUtils.layoutCentered(playButton, left, top, right, bottom);
        imageBox.layout(mainImage.getLeft(), mainImage.getTop(), mainImage.getRight(), mainImage.getBottom());
        extraBlock.layout(0, 0, 0, 0);
        LayoutUtils.layoutFromTopLeft(bottomBlock, textBlock.getTop(), textBlock.getLeft());
        LayoutUtils.layoutFromBottomRight(soundButton, textBlock.getTop() - (padding - smallSpacing), right - (sidePadding - smallSpacing));
        LayoutUtils.layoutFromBottomRight(infoView, soundButton.getTop() - (padding - smallSpacing), right - sidePadding);
        sliderState.setOverlapping(true);
      }
    }

    // Recomputes the image-area bounds that the overlay, rating and votes are centered on, for all
    // three arrangements.
    int l = playButton != null ? playButton.getLeft() : mainImage.getLeft();
    int t = playButton != null ? playButton.getTop() : mainImage.getTop();
    int r = LayoutUtils.max(playButton != null ? playButton.getRight() : 0, mainImage.getRight());
    int b = LayoutUtils.max(playButton != null ? playButton.getBottom() : 0, mainImage.getBottom());
    if (overlayView.getVisibility() == View.VISIBLE) {
      LayoutUtils.layoutCentered(overlayView, l, t, r, b);
    }
    if (ratingView.getVisibility() != View.VISIBLE) {
      return;
    }
    // Without votes, the rating alone is centered on the image area.
    if (votesView.getVisibility() != View.VISIBLE) {
      LayoutUtils.layoutCentered(ratingView, l, t, r, b);
      return;
    }

    // Rating and votes are centered over the image as one row
    int w2 = ratingView.getMeasuredWidth() + padding + votesView.getMeasuredWidth();
    // For example, an image area of 0..400, rating 40, padding 16 and votes 64 give w2 = 120 and a
    // left of 140.
    l += (r - l - w2) / 2;
    t += (b - t - ratingView.getMeasuredHeight()) / 2;

    LayoutUtils.layoutFromTopLeft(ratingView, t, l);
    LayoutUtils.layoutFromTopLeft(votesView, t, ratingView.getRight() + padding);
  }

  /**
   * Fits the image, measures every child, and toggles the visibility of blocks for portrait, side
   * or overlay. The reported size is always the full size from the specs.
   */
  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    final int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
    final int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
    int w = maxWidth;
    int h = maxHeight;

    // Fit the image into the available space keeping its aspect ratio
    if (imageWidth > 0 && imageHeight > 0) {
      float ratio = (float) imageWidth / imageHeight;
      float ratioOriginWidth = (float) maxWidth / imageWidth;
      float ratioOriginHeight = (float) maxHeight / imageHeight;
      // The smaller scale marks the limiting side. For example, a 1600x900 image in 400x800 gives
      // 0.25 and about 0.89, so width limits and h = 400 / 1.78 = 225.
      float min = Math.min(ratioOriginWidth, ratioOriginHeight);
      if (min == ratioOriginWidth && ratio > 0) {
        h = (int) (w / ratio);
      } else {
        w = (int) (h * ratio);
      }
    }

    LayoutUtils.measureView(w, h, MeasureSpec.AT_MOST, playButton);
    LayoutUtils.measureView(w, h, MeasureSpec.AT_MOST, mainImage);
    // The play button and image may be smaller than the fitted size, but the click box takes it
    // exactly.
    LayoutUtils.measureView(w, h, MeasureSpec.EXACTLY, imageBox);

    LayoutUtils.measureView(ctaSize, ctaSize, MeasureSpec.AT_MOST, ctaButton);

    // Square controls are the disclaimer size plus smallSpacing on each side. For example, 24 + 2
    // * 4 = 32.
    int bs = disclaimerSize + 2 * smallSpacing;

    LayoutUtils.measureView(bs, bs, MeasureSpec.EXACTLY, soundButton);
    LayoutUtils.measureView(bs, bs, MeasureSpec.EXACTLY, ageBadge);
    LayoutUtils.measureView(disclaimerSize, disclaimerSize, MeasureSpec.EXACTLY, disclaimerView);
    LayoutUtils.measureView(bs, bs, MeasureSpec.EXACTLY, infoView);

    if (maxWidth < maxHeight) {
      textBlock.setVisibility(VISIBLE);
      extraBlock.setVisibility(VISIBLE);
      bottomBlock.setVisibility(VISIBLE);

      promoCtaView.setVisibility(GONE);

      // The text block's width leaves room for the disclaimer column. extraBlock then matches its
      // height exactly.
      LayoutUtils.measureView(maxWidth - disclaimerSize, maxHeight, MeasureSpec.AT_MOST, textBlock);
      LayoutUtils.measureView(maxWidth, textBlock.getMeasuredHeight(), MeasureSpec.EXACTLY, extraBlock);
      int size = LayoutUtils.max(playButton != null ? playButton.getMeasuredHeight() : 0, mainImage.getMeasuredHeight());
      // Drops the title when the image height times 1.6 exceeds the view height. For example, 500
      // * 1.6 = 800 > 700. In that case an empty description keeps whatever visibility it had.
      if (size * 1.6 > maxHeight) {
        titleView.setVisibility(GONE);
        if (!TextUtils.isEmpty(descriptionView.getText())) {
          descriptionView.setVisibility(VISIBLE);
        }
      } else {
        if (!TextUtils.isEmpty(titleView.getText())) {
          titleView.setVisibility(VISIBLE);
        } else {
          titleView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(descriptionView.getText())) {
          descriptionView.setVisibility(VISIBLE);
        } else {
          descriptionView.setVisibility(GONE);
        }
      }

      // The CTA block's width excludes two paddings twice, plus the info view and CTA button. For
      // example, 400 - 32 - 32 - 32 - 48 = 256.
      int w2 = maxWidth - padding * 2;

      w2 = w2 - padding * 2 - infoView.getMeasuredWidth() - ctaButton.getMeasuredWidth();

      ctaBlock.measure(
        MeasureSpec.makeMeasureSpec(w2, MeasureSpec.AT_MOST),
        MeasureSpec.makeMeasureSpec(bottomHeight, MeasureSpec.EXACTLY)
      );

      LayoutUtils.measureView(maxWidth - padding * 2, maxHeight - padding * 2, MeasureSpec.AT_MOST, titleView);
      LayoutUtils.measureView(maxWidth - padding * 2, maxHeight - padding * 2, MeasureSpec.AT_MOST, descriptionView);
      LayoutUtils.measureView(maxWidth, maxHeight, MeasureSpec.EXACTLY, bottomBlock);

    } else {
      // Both landscape arrangements hide the title, description and extraBlock.
      titleView.setVisibility(GONE);
      descriptionView.setVisibility(GONE);
      extraBlock.setVisibility(GONE);

      textBlock.setVisibility(VISIBLE);

      if (useSideLayout(maxWidth)) {
        promoCtaView.setVisibility(VISIBLE);
        bottomBlock.setVisibility(GONE);

        LayoutUtils.measureView(maxWidth, maxHeight, MeasureSpec.AT_MOST, promoCtaView);

        // In the side arrangement, the width left beside the image bounds the text block in both
        // directions.
        int size = maxWidth - LayoutUtils.max(playButton != null ? playButton.getMeasuredWidth() : 0, mainImage.getMeasuredWidth());

        LayoutUtils.measureView(size, size, MeasureSpec.AT_MOST, textBlock);
      } else {
        promoCtaView.setVisibility(GONE);
        bottomBlock.setVisibility(VISIBLE);

        LayoutUtils.measureView(maxWidth, maxHeight, MeasureSpec.AT_MOST, textBlock);
      }

      // bottomBlock takes exactly the text block's measured size in either landscape arrangement.
      LayoutUtils.measureView(textBlock.getMeasuredWidth(), textBlock.getMeasuredHeight(), MeasureSpec.EXACTLY, bottomBlock);
    }

    if (ratingView.getVisibility() == VISIBLE) {
      // The rating is a controlSize square. Votes share its height and may be as wide as the view.
      LayoutUtils.measureView(controlSize, controlSize, MeasureSpec.EXACTLY, ratingView);

      if (votesView.getVisibility() == VISIBLE) {
        votesView.measure(
          MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
          MeasureSpec.makeMeasureSpec(ratingView.getMeasuredHeight(), MeasureSpec.EXACTLY)
        );
      }
    }

    LayoutUtils.measureView(controlSize, controlSize, MeasureSpec.EXACTLY, overlayView);

    // The media strip spans the full width at the fixed mediaHeight.
    LayoutUtils.measureView(maxWidth, mediaHeight, MeasureSpec.EXACTLY, mediaView);
    setMeasuredDimension(maxWidth, maxHeight);
  }
}
