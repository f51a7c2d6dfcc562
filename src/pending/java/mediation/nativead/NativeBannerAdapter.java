/*
 * Adapts a native ad loader to the banner mediation contract. load checks its arguments, reads
 * optional layout and ad-choices settings from the slot's extras Bundle, creates a NativeAdLoader
 * for the numeric slot id and starts it. The anonymous listener turns loader callbacks into
 * ViewBinder calls. On a successful load it inflates the ad layout, fills the title, description
 * and call-to-action, registers the clickable views and nests the result inside a root layout.
 * destroy clears the listener and drops the loader under the same lock that onLoad holds while
 * building, so an onLoad that runs after destroy finds no loader and reports onError.
 */
package mediation.nativead;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.target.nativeads.views.IconAdView;

import adapters.AdView;
import adapters.BannerAdapter;
import banners.BannerAdData;
import banners.NativeAdData;
import ad.core.AdErrorType;
import app.work.dao.AdSlotParams;
import errors.BaseError;
import app.helpers.AppHelper;
import mediator.BannerMediator.ViewBinder;
import nativeads.NativeAdLoader;
import request.AdInfo;
import request.AdSource;
import status.AdError;
import app.storage2.TypedHandler;
import util.ConfigStore;

import java.util.ArrayList;

public class NativeBannerAdapter extends BannerAdapter {
    /**
     * Loader for the current request. Each load replaces it and destroy sets it to null, which is
     * how onLoad tells a live adapter from a destroyed one.
     */
    public NativeAdLoader ad;
    public AdSlotParams adParams;
    public String slotId;
    /**
     * Ad-choices placement handed to the loader; it stays 0 unless the extras carry
     * ad_choices_position.
     */
    public int adChoicesPosition = 0;
    /**
     * Layout inflated for the ad content, and below it the outer layout the content is placed in.
     * load overwrites both from the extras keys layout_id and root_layout_id, falling back to
     * these same defaults.
     */
    public int layoutId = 2131492937;
    public int rootLayoutId = 2131492938;

    /**
     * Synchronized on the adapter so it cannot interleave with view building in onLoad. Clearing
     * the listener detaches these callbacks from the loader, and any throwable is recorded rather
     * than thrown.
     */
    @Override
    public final synchronized void destroy(Activity context) {
        try {
            if (ad != null) {
                ad.listener = null;
                ad = null;
            }
        } catch (Throwable t) {
            AppHelper.getInstance().recordError(t);
        }
    }

    /**
     * Identifies the adapter by its slot id, which is null until load has set it.
     */
    @Override
    public final String getInfo() {
        return "VKNativeBanner@" + this.slotId;
    }

    /**
     * The listener must be a ViewBinder: the cast runs before validation and outside the try, so
     * another type throws ClassCastException to the caller. A null listener throws
     * IllegalArgumentException; any other missing argument is reported through onError with code 4
     * and nothing is loaded.
     */
    @Override
    public final void load(final Activity activity, AdSource source, AdView.MediationListener listener) {
        TypedHandler.reportEvent("VKNativeBanner:load");
        final ViewBinder binder = (ViewBinder) listener;
        if (activity == null || source == null || source.slot == null || listener == null) {
            if (listener != null) {
                binder.onError(activity, new AdError("VKNativeBanner:Please check params is right.", 4));
                return;
            }
            throw new IllegalArgumentException("VKNativeBanner:Please check MediationListener is right.");
        }
        if (!FontsAdapter.initialized) FontsAdapter.initialized = true;
        try {
            // Extras are read as a Bundle, and a missing key keeps its default. When extras are
            // null, the values from a previous load or the field initialisers stay in place.
            adParams = source.slot;
            if (adParams.extras != null) {
                layoutId = ((Bundle) adParams.extras).getInt("layout_id", 2131492937);
                adChoicesPosition = ((Bundle) adParams.extras).getInt("ad_choices_position", 0);
                rootLayoutId = ((Bundle) adParams.extras).getInt("root_layout_id", 2131492938);
            }
            slotId = (String) adParams.id;
            // The slot id must parse as an int. An id of "abc" throws NumberFormatException, which
            // the outer catch turns into onError plus a recorded error.
            ad = new NativeAdLoader(Integer.parseInt(slotId), activity.getApplicationContext());
            ad.config.level = 0;
            ad.config.options.mode = 0;
            ad.adChoicesPlacement = adChoicesPosition;
            ad.listener = new NativeAdLoader.Listener() {
                @Override
                public void onLoad(final NativeAdData ad, final NativeAdLoader builder) {
                    // view stays null unless every building step succeeds, and a null view selects
                    // the onError branch below.
                    View view = null;
                    // Builds the banner view while holding the adapter lock, so destroy() cannot run meanwhile
                    synchronized (NativeBannerAdapter.this) {
                        if (NativeBannerAdapter.this.ad != null) {
                            try {
                                BannerAdData adData = NativeBannerAdapter.this.ad.engine == null
                                        ? null : NativeBannerAdapter.this.ad.engine.getData();
                                // Content is built only when the combined title and description is
                                // not empty per ConfigStore.isEmpty; otherwise view stays null.
                                if (!ConfigStore.isEmpty(adData.title + adData.description)) {
                                    View advertContainer = LayoutInflater.from(activity).inflate(layoutId, null);
                                    TextView textTitle = advertContainer.findViewById(R.id.text_title);
                                    TextView textDescription = advertContainer.findViewById(R.id.text_description);
                                    TextView ctaButton = (Button) advertContainer.findViewById(R.id.cta);
                                    ImageView imageView = advertContainer.findViewById(R.id.big_image);
                                    // The big image is hidden and the icon row shown, so this
                                    // banner uses the icon layout.
                                    imageView.setVisibility(View.GONE);
                                    LinearLayout iconLayout = advertContainer.findViewById(R.id.content);
                                    iconLayout.setVisibility(View.VISIBLE);
                                    textTitle.setText(adData.title);
                                    textDescription.setText(adData.description);
                                    ctaButton.setText(adData.ctaText);
                                    // The icon is a square sized from a dimension resource. It and
                                    // the three text views are the only views registered as
                                    // clickable.
                                    IconAdView iconAdView = new IconAdView(activity);
                                    int iconSize = activity.getResources().getDimensionPixelSize(2131099734);
                                    iconLayout.addView(iconAdView, new LinearLayout.LayoutParams(iconSize, iconSize));
                                    ArrayList<View> clickableViews = new ArrayList<>();
                                    clickableViews.add(textTitle);
                                    clickableViews.add(textDescription);
                                    clickableViews.add(ctaButton);
                                    clickableViews.add(iconAdView);
                                    // registerView receives the inner content view, not the root
                                    // it is later nested in.
                                    NativeBannerAdapter.this.ad.registerView(advertContainer, clickableViews);
                                    // The content goes into the root layout's text_container, and
                                    // it is the root that is passed to the binder.
                                    view = LayoutInflater.from(activity).inflate(rootLayoutId, null);
                                    LinearLayout rootView = view.findViewById(R.id.text_container);
                                    rootView.addView(advertContainer);
                                }
                            } catch (Throwable t) {
                                AppHelper.getInstance().recordError(t);
                            }
                        }
                    }
                    // The binder is called after the lock is released, so mediator callbacks never
                    // run while the adapter is locked.
                    if (binder != null) {
                        if (view != null) {
                            binder.onLoad(activity, view, new AdInfo("VK", "NB", slotId));
                            AppHelper.getInstance().logToCrashlytics("VKNativeBanner:onLoad");
                        } else {
                            binder.onError(activity, new AdError("VKNativeBanner:getAdView failed", 4));
                        }
                    }
                }

                @Override
                public void onVideoPlay(NativeAdLoader ad) {
                    TypedHandler.reportEvent("VKNativeBanner:onVideoPlay");
                }

                @Override
                public void onNoAd(BaseError reason, NativeAdLoader builder) {
                    if (binder != null) {
                        AdErrorType error = (AdErrorType) reason;
                        binder.onError(activity, new AdError("VKNativeBanner:onNoAd"
                                + " errorCode:" + error.code + " " + error.message, 4));
                    }
                    AdErrorType error = (AdErrorType) reason;
                    AppHelper.getInstance().logToCrashlytics("VKNativeBanner:onNoAd"
                            + " errorCode:" + error.code + " " + error.message);
                }

                @Override
                public void onClick(NativeAdLoader ad) {
                    AppHelper.getInstance().logToCrashlytics("VKNativeBanner:onClick");
                    if (binder != null) binder.onClick(activity, new AdInfo("VK", "NB", slotId));
                }

                @Override
                public void onShow(NativeAdLoader ad) {
                    AppHelper.getInstance().logToCrashlytics("VKNativeBanner:onShow");
                    if (binder != null) binder.onShow(activity);
                }

                @Override
                public void onVideoPause(NativeAdLoader ad) {
                    TypedHandler.reportEvent("VKNativeBanner:onVideoPause");
                }

                @Override
                public void onVideoComplete(NativeAdLoader ad) {
                    TypedHandler.reportEvent("VKNativeBanner:onVideoComplete");
                }
            };
            // The listener is assigned before load() so that it is already in place when the
            // loader reports back.
            ad.load();
        } catch (Throwable t) {
            binder.onError(activity, new AdError("VKNativeBanner:load exception, please check log", 4));
            AppHelper.getInstance().recordError(t);
        }
    }

    /**
     * Pause and resume need no handling in this adapter.
     */
    @Override
    public final void onPause() {}

    @Override
    public final void onResume() {}
}
