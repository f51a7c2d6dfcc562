/*
 * Turns ad server JSON into a placeholder that holds either one HTML banner or a mediation ad,
 * reporting a typed error to the holder and returning null whenever a step fails.
 * parseBannerResponse parses the text, picks the section that matches the configured key, and
 * falls back to mediation when no section is found. It then hands the first banner to
 * parseBannerData, which also serves parseBannerObject. The mraidScript field links these calls:
 * parseBannerResponse sets it and parseBannerData reads it, so a direct parseBannerObject call
 * sees whatever the last parsed response left there.
 */
package com.my.target;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ad.core.AdBase;
import ad.core.AdConfig2;
import ad.core.AdContent;
import ad.core.AdError;
import ad.core.AdErrorType;
import ad.core.AdPlaceholder;
import ad.core.AdSlot;
import ad.core.BannerFieldReader;
import ad.core.ParseMode;
import ad.core.SourceKeys;
import logging.Logger2;
import mediation.MediationAd;
import app.filelist.actions.MessageFormatter;
import app.click.TaggedHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StandardBannerParser extends BaseAdParser implements MediationParser.MediationListener {
  /**
   * Overwritten on every parseBannerResponse call; optString leaves it empty when the response has
   * no "mraid.js" key, and it is null before any response is parsed.
   */
  public String mraidScript;

  /**
   * Handles a banner object taken out of a response elsewhere: a wrapping failure reports
   * PARSE_ERROR, and a banner rejected by parseBannerData reports NO_BANNER.
   */
  @Override
  @Nullable
  public final AdBase parseBannerObject(JSONObject banner, @NonNull AdSlot adSlot, @NonNull AdConfig2 adConfig2, @NonNull TaggedHolder taggedArrayHolder, @NonNull Context context) {
    // Wraps the banner in a response-shaped object; only a failure here is acted on.
    try {
      JSONArray bannersArray = new JSONArray();
      bannersArray.put(banner);
      JSONObject standardSection = new JSONObject();
      standardSection.put("banners", bannersArray);
      JSONObject answer = new JSONObject();
      answer.put(adConfig2.sectionKey, standardSection);
    } catch (Throwable ignored) {
      taggedArrayHolder.reportError(AdErrorType.PARSE_ERROR);
      return null;
    }

    AdPlaceholder adPlaceholder = new AdPlaceholder();
    AdContent banner2 = parseBannerData(banner, adSlot, adConfig2, taggedArrayHolder, context);
    if (banner2 == null) {
      taggedArrayHolder.reportError(AdErrorType.NO_BANNER);
      return null;
    }

    adPlaceholder.banner = banner2;
    return adPlaceholder;
  }

  @Override
  @Nullable
  public final AdBase parseBannerResponse(@NonNull String response, @NonNull AdSlot adSlot, @Nullable AdBase adBase, @NonNull AdConfig2 adConfig2, @NonNull AdRequest2.ParseCallback callback, @NonNull AdRequest2 request, @NonNull ArrayList loadedCookies, @NonNull TaggedHolder taggedArrayHolder, @NonNull Context context) {
    JSONObject jsonObject = BaseAdParser.parseJson(response, callback, request, loadedCookies, taggedArrayHolder, ParseMode.DEFAULT);
    if (jsonObject == null) {
      taggedArrayHolder.reportError(AdErrorType.NO_RESPONSE);
      return null;
    }

    // A passed-in adBase is filled in place, so callers must pass an AdPlaceholder or the cast
    // throws.
    AdPlaceholder adPlaceholder = adBase == null ? new AdPlaceholder() : (AdPlaceholder) adBase;
    mraidScript = jsonObject.optString("mraid.js");

    JSONObject standardSection = null;
    String key = adConfig2.sectionKey;
    // The size keys accept a generic "standard" section first. For key "standard_320x50", a
    // response holding both "standard" and "standard_320x50" yields "standard". Key "standard"
    // tries "standard", then "standard_320x50", then "standard_728x90".
    switch (key) {
      case "standard":
        standardSection = jsonObject.optJSONObject("standard");
        if (standardSection != null) {
          break;
        }
        standardSection = jsonObject.optJSONObject("standard_320x50");
        if (standardSection != null) {
          break;
        }
        standardSection = jsonObject.optJSONObject("standard_728x90");
        break;

      case "standard_320x50":
        standardSection = jsonObject.optJSONObject("standard");
        if (standardSection != null) {
          break;
        }
        standardSection = jsonObject.optJSONObject("standard_320x50");
        break;

      case "standard_728x90":
        standardSection = jsonObject.optJSONObject("standard");
        if (standardSection != null) {
          break;
        }
        standardSection = jsonObject.optJSONObject("standard_728x90");
        break;

      // Any other key must match a section name exactly, with no fallback.
      default:
        standardSection = jsonObject.optJSONObject(key);
        break;
    }

    // Mediation is tried only when it is enabled, a "mediation" object exists and the parser
    // returns an ad; every other path ends with NO_AD.
    if (standardSection == null) {
      if (adConfig2.mediationEnabled) {
        JSONObject mediation = jsonObject.optJSONObject("mediation");
        if (mediation != null) {
          MediationParser mediationParser = new MediationParser(this, adSlot, adConfig2, context);
          MediationAd mediationBanner = mediationParser.parse(mediation, taggedArrayHolder);
          if (mediationBanner != null) {
            adPlaceholder.mediationAd = mediationBanner;
            return adPlaceholder;
          }
        }
      }
      taggedArrayHolder.reportError(AdErrorType.NO_AD);
      return null;
    }

    JSONArray banners = standardSection.optJSONArray("banners");
    if (banners == null || banners.length() <= 0) {
      taggedArrayHolder.reportError(AdErrorType.NO_BANNER);
      return null;
    }

    JSONObject settings = standardSection.optJSONObject("settings");
    if (settings != null) {
      // Passing the current value as the default keeps it when the key is missing or is not a
      // boolean.
      adPlaceholder.hasAdditionalAds = settings.optBoolean("hasAdditionalAds", adPlaceholder.hasAdditionalAds);
    }

    AdContent banner = null;
    if (banners.length() > 0) {
      // Only the first entry is parsed. A non-object first entry leaves banner null, which reports
      // NO_BANNER.
      JSONObject bannerObj = banners.optJSONObject(0);
      if (bannerObj != null) {
        banner = parseBannerData(bannerObj, adSlot, adConfig2, taggedArrayHolder, context);
      }
    }

    if (banner == null) {
      taggedArrayHolder.reportError(AdErrorType.NO_BANNER);
      return null;
    }

    adPlaceholder.banner = banner;
    return adPlaceholder;
  }

  /**
   * Fills an AdContent through BannerFieldReader, then rejects it unless the type is "html" and
   * the source is non-empty. It keeps only a timeout of at least 5, then wraps the source with
   * MRAID content when a script is known.
   */
  @Nullable
  public final AdContent parseBannerData(JSONObject banner, @NonNull AdSlot adSlot, @NonNull AdConfig2 adConfig2, @NonNull TaggedHolder taggedArrayHolder, @NonNull Context context) {
    BannerFieldReader bannerFieldReader = new BannerFieldReader(adSlot, adConfig2, context);
    AdContent adContent = new AdContent();
    // Kept unless the banner supplies a valid timeout. For example, 3 is refused and 60 stays,
    // while 10 replaces it.
    adContent.timeout = 60;

    String scriptUrl = mraidScript;

    bannerFieldReader.readInto(banner, adContent);

    boolean logErrors = adContent.logErrors;
    String bannerId = adContent.id;

    // This rejection is only logged; unlike a missing source, it reports nothing to the holder.
    if (!"html".equals(adContent.type)) {
      Logger2.appendAndLog(new StringBuilder("StandardAdBannerParser: Standard banner with unsupported type "), adContent.type, null);
      return null;
    }

    if (banner.has("timeout")) {
      int timeout = banner.optInt("timeout");
      // A low timeout does not reject the banner; it only skips the assignment and, when logErrors
      // is set, sends a "Required field" error.
      if (timeout < 5) {
        String message = MessageFormatter.format(timeout, "Wrong banner timeout: ");
        if (logErrors) {
          String slotId = adSlot.slotId;
          AdError error = AdError.create("Required field");
          error.message = message;
          error.format = adConfig2.format;
          error.bannerId = bannerId;
          // The fallback id is used when the slot has no id.
          error.slotId = slotId == null ? adSlot.fallbackId : slotId;
          error.send(context);
        }
      } else {
        adContent.timeout = timeout;
      }
    }

    String source = BannerFieldReader.readSource(banner, taggedArrayHolder, SourceKeys.SOURCE);
    if (TextUtils.isEmpty(source)) {
      taggedArrayHolder.reportError(AdErrorType.NO_SOURCE);
      if (logErrors) {
        String slotId = adSlot.slotId;
        AdError error = AdError.create("Required field");
        error.message = "Banner has no source field";
        error.format = adConfig2.format;
        error.bannerId = bannerId;
        error.slotId = slotId == null ? adSlot.fallbackId : slotId;
        error.send(context);
      }
      return null;
    }

    if (!TextUtils.isEmpty(scriptUrl)) {
      adContent.mraidJs = scriptUrl;

      // If resolveMraid returns null, mraidJs is still recorded but the source and the "html" type
      // stay unchanged.
      String scriptContent = BannerFieldReader.resolveMraid(scriptUrl, source);
      if (scriptContent != null) {
        adContent.source = scriptContent;
        adContent.type = "mraid";
        source = scriptContent;
      }
    }

    // This runs after the MRAID step, so the processor sees the resolved content; banners without
    // sourceExtras keep their source as is.
    source = adContent.sourceExtras != null ? BannerSourceProcessor.process(source) : source;
    adContent.source = source;
    return adContent;
  }
}
