/*
 * Adapts a native ad loader to the card mediation contract. Unlike the banner adapter, view
 * building lives in getAdView. load checks its arguments, reads layout, ad-choices and video-ban
 * settings from the slot's extras, and starts a NativeAdLoader for the numeric slot id. When the
 * binder's owner needs a view, the listener's onLoad builds one right away; otherwise it reports
 * success with a null view. getAdView and destroy share the adapter lock, so a view is never built
 * from a loader that destroy is clearing.
 */
package mediation.nativead;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.target.nativeads.views.IconAdView;
import com.my.target.nativeads.views.MediaAdView;

import adapters.AdView;
import adapters.CardAdapter;
import banners.NativeAdData;
import ad.core.AdErrorType;
import app.work.dao.AdSlotParams;
import errors.BaseError;
import app.helpers.AppHelper;
import mediator.CardMediator.CardListener;
import nativeads.NativeAdLoader;
import request.AdInfo;
import request.AdSource;
import status.AdError;
import app.storage2.TypedHandler;
import util.ConfigStore;

import java.util.ArrayList;

public class NativeCardAdapter extends CardAdapter {
    public NativeAdLoader ad;
    public AdSlotParams adParams;
    public String slotId;
    public int adChoicesPosition = 0;
    public int layoutId = 2131492939;
    /**
     * The extras key ban_video overrides this flag. Its current value is the fallback, so a ban
     * set by an earlier load stays in force when the key is absent.
     */
    public boolean videoBanned = false;

    /**
     * Uses the same lock as getAdView. Once the loader is dropped, later getAdView calls return
     * null.
     */
    @Override
    public final synchronized void destroy(Activity activity) {
        try {
            if (ad != null) {
                ad.listener = null;
                ad = null;
            }
        } catch (Throwable t) {
            AppHelper.getInstance().recordError(t);
        }
    }

    @Override
    public final String getInfo() {
        return "VKNativeCard@" + this.slotId;
    }

    @Override
    public final void load(final Activity activity, final AdSource source, AdView.MediationListener listener) {
        TypedHandler.reportEvent("VKNativeCard:load");
        final CardListener binder = (CardListener) listener;
        if (activity == null || source == null || source.slot == null || listener == null) {
            if (listener != null) {
                binder.onError(activity, new AdError("VKNativeCard:Please check params is right.", 4));
                return;
            }
            throw new IllegalArgumentException("VKNativeCard:Please check MediationListener is right.");
        }
        if (!FontsAdapter.initialized) FontsAdapter.initialized = true;
        // The application context is used for the loader and for click, show and load-exception
        // reports, while layouts are inflated from the activity.
        final Context appContext = activity.getApplicationContext();
        try {
            this.adParams = source.slot;
            if (adParams.extras != null) {
                layoutId = ((Bundle) adParams.extras).getInt("layout_id", 2131492939);
                adChoicesPosition = ((Bundle) adParams.extras).getInt("ad_choices_position", 0);
                videoBanned = ((Bundle) adParams.extras).getBoolean("ban_video", videoBanned);
            }
            slotId = (String) adParams.id;
            // A non-numeric slot id fails here and reaches the catch below, which reports onError.
            ad = new NativeAdLoader(Integer.parseInt(slotId), appContext);
            ad.config.level = 0;
            ad.config.options.mode = 0;
            ad.adChoicesPlacement = adChoicesPosition;
            ad.listener = new NativeAdLoader.Listener() {
                @Override
                public void onLoad(final NativeAdData ad, final NativeAdLoader builder) {
                    TypedHandler.reportEvent("VKNativeCard:onLoad");
                    if (binder != null) {
                        // When the owner does not need a view, success is reported with a null
                        // view and nothing is built.
                        if (binder.owner.needAdView) {
                            // Builds with the configured layout and passes -1 as the position. A
                            // null result, such as a video ad while videos are banned, becomes
                            // onError.
                            View view = getAdView(activity, layoutId, -1);
                            if (view != null) {
                                binder.onLoad(activity, view, new AdInfo("VK", "NC", slotId));
                            } else {
                                binder.onError(activity, new AdError("VKNativeCard:getAdView failed", 4));
                            }
                        } else {
                            binder.onLoad(activity, null, new AdInfo("VK", "NC", slotId));
                        }
                    }
                }

                @Override
                public void onVideoPlay(NativeAdLoader ad) {
                    TypedHandler.reportEvent("VKNativeCard:onVideoPlay");
                }

                @Override
                public void onNoAd(BaseError reason, NativeAdLoader builder) {
                    if (binder != null) {
                        AdErrorType error = (AdErrorType) reason;
                        binder.onError(activity, new AdError("VKNativeCard:onNoAd"
                                + " errorCode:" + error.code + " " + error.message, 4));
                    }
                    AdErrorType error = (AdErrorType) reason;
                    AppHelper.getInstance().logToCrashlytics("VKNativeCard:onNoAd"
                            + " errorCode:" + error.code + " " + error.message);
                }

                @Override
                public void onClick(NativeAdLoader ad) {
                    AppHelper.getInstance().logToCrashlytics("VKNativeCard:onClick");
                    // Click and show are reported with the application context rather than the
                    // activity.
                    if (binder != null) binder.onClick(appContext, new AdInfo("VK", "NC", slotId));
                }

                @Override
                public void onShow(NativeAdLoader ad) {
                    AppHelper.getInstance().logToCrashlytics("VKNativeCard:onShow");
                    if (binder != null) binder.onShow(appContext);
                }

                @Override
                public void onVideoPause(NativeAdLoader ad) {
                    TypedHandler.reportEvent("VKNativeCard:onVideoPause");
                }

                @Override
                public void onVideoComplete(NativeAdLoader ad) {
                    TypedHandler.reportEvent("VKNativeCard:onVideoComplete");
                }
            };
            // The listener is installed before loading starts, so it is in place for every
            // callback.
            ad.load();
        } catch (Throwable t) {
            binder.onError(appContext, new AdError("VKNativeCard:load exception, please check log", 4));
            AppHelper.getInstance().recordError(t);
        }
    }

    @Override
    public final synchronized View getAdView(final Activity activity, int bg, int pos) {
        Context context = activity.getApplicationContext();
        AppHelper.getInstance().logToCrashlytics("VKNativeCard:getAdView");
        View view = null;
        if (ad == null) return view;
        try {
            NativeAdData adData = ad.engine == null ? null : ad.engine.getData();
            if (adData == null) return view;
            if (!ConfigStore.isEmpty(adData.title + adData.description)) {
                // Video ads are skipped when banned locally or by the stored setting
                if (!adData.hasVideo || !(videoBanned || ConfigStore.getInt(context, null, "ban_native_video", 0) == 1)) {
                    // For example, an ad with hasVideo true, videoBanned false and a stored
                    // ban_native_video of 1 gets no view, while the same ad with a stored value of
                    // 0 is built.
                    view = LayoutInflater.from(activity).inflate(bg, null);
                    TextView textTitle = view.findViewById(R.id.text_title);
                    TextView textDescription = view.findViewById(R.id.text_description);
                    TextView ctaButton = (Button) view.findViewById(R.id.cta);
                    ImageView imageView = view.findViewById(R.id.big_image);
                    // The big image and later image_media are hidden. The icon and media views
                    // created here take their place.
                    imageView.setVisibility(View.GONE);
                    LinearLayout iconLayout = view.findViewById(R.id.content);
                    iconLayout.setVisibility(View.VISIBLE);
                    IconAdView iconAdView = new IconAdView(context);
                    int iconSize = context.getResources().getDimensionPixelSize(2131099734);
                    iconLayout.addView(iconAdView, new LinearLayout.LayoutParams(iconSize, iconSize));
                    ArrayList<View> clickableViews = new ArrayList<>();
                    clickableViews.add(textTitle);
                    clickableViews.add(textDescription);
                    clickableViews.add(ctaButton);
                    clickableViews.add(iconAdView);
                    imageView = view.findViewById(R.id.image_media);
                    imageView.setVisibility(View.GONE);
                    LinearLayout mediaLayout = view.findViewById(R.id.media_layout);
                    mediaLayout.setVisibility(View.VISIBLE);
                    // The media view is registered as clickable alongside the icon and the three
                    // text views, five views in all.
                    MediaAdView mediaAdView = new MediaAdView(context);
                    clickableViews.add(mediaAdView);
                    mediaLayout.addView(mediaAdView);
                    textTitle.setText(adData.title);
                    textDescription.setText(adData.description);
                    ctaButton.setText(adData.ctaText);
                    // Texts are set before registration, and the whole inflated view is passed to
                    // registerView.
                    ad.registerView(view, clickableViews);
                }
            }
        } catch (Throwable t) {
            // Any failure, such as a view id that is missing from a custom layout, is recorded and
            // returns null rather than a half-built view.
            AppHelper.getInstance().recordError(t);
            return null;
        }
        return view;
    }
}
