/*
 * Turns an ad server response into a NativeAdResponse along one of two paths. Text that starts
 * with a VAST or XML header after trimming is walked with a pull parser. Inline ads fill
 * VastState's banner list, wrappers become child slots for a later request, and the first banner
 * plus one companion become the response banner. Any other text is parsed as JSON. The section for
 * the configured format supplies its first banner, which BannerParser builds or which, for type
 * additionalData, becomes a child slot inheriting the current slot's settings. The mraidJs field
 * carries each JSON response's mraid.js value into every later BannerParser call, including those
 * from parseBanner.
 */
package com.my.target;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import ad.core.AdBanner2;
import ad.core.AdBase;
import ad.core.AdConfig2;
import ad.core.AdError;
import ad.core.AdErrorType;
import adcore.AdSectionData2;
import ad.core.AdSettings;
import ad.core.AdSlot;
import ad.core.AdTracker;
import ad.core.Banner2;
import ad.core.BannerSettings;
import ad.core.ImageAd;
import ad.core.MediaFile;
import ad.core.NativeAdResponse;
import ad.core.OmDataParser;
import ad.core.ParseMode;
import ad.core.SourceKeys;
import ad.core.StatisticParser;
import ad.core.VastState;
import ad.core.VerificationEntry;
import bannerparse.BannerParser;
import image.BitmapImage;
import logger.Logger2;
import logging.ErrorLogger;
import mediation.MediationAd;
import omdata.OmSettings;
import app.click.TaggedHolder;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Passes itself to MediationParser as the listener when the JSON has no section for the configured
 * format.
 */
public final class AdResponseParser extends BaseAdParser implements MediationParser.MediationListener {

    /**
     * Overwritten on every JSON response that parses, so banners built afterwards, through either
     * method, use the value of the most recent response.
     */
    public String mraidJs;

    /**
     * Builds one banner from a single JSON banner object, using the mraid.js of the most recent
     * JSON response. When BannerParser yields nothing it records NO_BANNERS through setIfUnset and
     * returns null rather than an empty response.
     */
    @Override
    public final AdBase parseBanner(JSONObject bannerObject,
            AdSlot slot, AdConfig2 adConfig,
            TaggedHolder mediationStat, Context context) {

        BannerParser nBannerParser = new BannerParser(slot, adConfig, context);
        AdBanner2 content = nBannerParser.parse(bannerObject, mraidJs, mediationStat);
        if (content == null) {
            mediationStat.setIfUnset(AdErrorType.NO_BANNERS);
            return null;
        }

        NativeAdResponse response = new NativeAdResponse();
        response.banner = content;
        return response;
    }

    /**
     * The result is either the passed-in response or a new NativeAdResponse once something usable
     * was read. For a VAST document with no banners, or for text that does not parse as JSON, the
     * passed-in object comes back unchanged and may be null. Failures are reported through
     * mediationStat codes rather than exceptions.
     */
    @Override
    public final AdBase parseResponse(String urlOrData,
            final AdSlot currentSlot,
            AdBase response,
            AdConfig2 adConfig,
            AdRequest2.ParseCallback parseCallback,
            AdRequest2 adRequest,
            ArrayList listener,
            TaggedHolder mediationStat,
            final Context context) {

        // Cast before any check, so callers must pass a NativeAdResponse or null; the result is
        // filled in or replaced below.
        NativeAdResponse nativeAdResponse = (NativeAdResponse) response;
        // Leading whitespace is ignored when choosing the format and by the XML parser. The
        // untrimmed text is what the JSON parser reads.
        String urlOrDataTrimmed = urlOrData.trim();
        // Example: "  <?xml version=..." trims to start with <?xml and takes the VAST path, while
        // "{...}" goes to JSON. The check is case-sensitive, so a document starting "<vast" is
        // handed to the JSON parser.
        boolean isVast = urlOrDataTrimmed.startsWith("<VAST") || urlOrDataTrimmed.startsWith("<?xml");

        if (isVast) {
            // VastState collects banners, trackers, companions and OM data as its parse methods
            // run, and everything after the loop reads those shared lists.
            final VastState vastState = new VastState(adConfig, currentSlot);
            final ArrayList<BannerSettings> vastBanners = vastState.banners;
            XmlPullParser parser = Xml.newPullParser();
            // Breaking out of this labeled block on a setup failure jumps straight to the
            // empty-banner check, so XML the parser cannot accept is reported as EMPTY_VAST.
            parse:
            {
                try {
                    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    parser.setInput(new StringReader(urlOrDataTrimmed));
                } catch (Throwable t) {
                    ErrorLogger.logError(t, new StringBuilder("VastParser: Unable to parse VAST - "), null);
                    break parse;
                }

                AdSlot slot = vastState.slot;
                ArrayList serviceStatistics;
                // Stats inherited from earlier wrappers are copied into the state's tracker list.
                // From there they reach either the first inline banner or the next wrapper's child
                // slot, so they carry down a chain of wrappers.
                if (slot.inheritedStats != null) {
                    serviceStatistics = new ArrayList<>(slot.inheritedStats);
                } else {
                    serviceStatistics = null;
                }
                ArrayList trackers = vastState.inheritedStats;
                if (serviceStatistics != null) {
                    trackers.addAll(serviceStatistics);
                }

                // Companions gathered by earlier wrappers are added to this document's list. That
                // list is then attached to every inline banner or handed on to the next wrapper
                // slot.
                ArrayList additionalTrackers = slot.companions;
                ArrayList omVerificationList = vastState.companions;
                if (additionalTrackers != null) {
                    omVerificationList.addAll(additionalTrackers);
                }

                // The loop ends at code 1, XmlPullParser's END_DOCUMENT, or at Integer.MIN_VALUE.
                // Code 2 is START_TAG and is the only event acted on; every other event just
                // advances the parser at the bottom of the loop.
                int event = VastState.getEventType(parser);
                while (true) {
                    if (event == 1 || event == Integer.MIN_VALUE) break;
                    String name;
                    // Only a VAST root element is descended into. Its Ad children are read in
                    // turn, and within each Ad only a Wrapper or an InLine element is used while
                    // any other child is skipped whole.
                    if (event == 2 && "VAST".equalsIgnoreCase(parser.getName())) {
                        while (VastState.nextInElement(parser) == 2) {
                            if (VastState.getEventType(parser) == 2 && "Ad".equals(parser.getName())) {
                                while (VastState.nextInElement(parser) == 2) {
                                    if (VastState.getEventType(parser) != 2) {
                                        continue;
                                    }
                                    name = parser.getName();
                                    // These lists live in the shared VastState, so values gathered
                                    // from earlier Ad elements in the same document are still
                                    // present when a later Wrapper or InLine is handled.
                                    ArrayList trackingEvents = vastState.trackingEvents;
                                    ArrayList trackingStats = vastState.trackingStats;
                                    AdSettings configSettings = slot.stats;
                                    if ("Wrapper".equals(name)) {
                                        vastState.isWrapper = true;
                                        Logger2.debug(null, "VastParser: VAST file contains wrapped ad information");

                                        // Wrappers are followed for at most five redirects
                                        int maxWrappers = slot.redirectCount;
                                        // Example: a slot with redirectCount 4 passes, and its
                                        // child slot gets 5, so a wrapper inside the child's
                                        // response is skipped and only logged.
                                        if (maxWrappers < 5) {
                                            String vastWrapperAdTagUri = null;
                                            // Inside a wrapper, VASTAdTagURI is the only element
                                            // read straight to text here. If several appear, the
                                            // last one wins.
                                            while (VastState.nextInElement(parser) == 2) {
                                                if (VastState.getEventType(parser) == 2) {
                                                    String localName = parser.getName();
                                                    if ("Impression".equals(localName)) {
                                                        vastState.parseImpression(parser);
                                                    } else if ("Creatives".equals(localName)) {
                                                        vastState.parseCreatives(parser);
                                                    } else if ("Extensions".equals(localName)) {
                                                        vastState.parseExtensions(parser);
                                                    } else if ("VASTAdTagURI".equals(localName)) {
                                                        vastWrapperAdTagUri = VastState.readText(parser);
                                                    } else if ("AdVerifications".equals(localName)) {
                                                        vastState.parseAdVerifications(parser);
                                                    } else {
                                                        VastState.skip(parser);
                                                    }
                                                }
                                            }
                                            // A wrapper with no tag URI adds no child slot, but
                                            // whatever its Impression, Creatives or Extensions
                                            // parts put into the state stays there.
                                            if (vastWrapperAdTagUri != null) {
                                                // The parent slot's title wins, and the VAST title
                                                // is the fallback only when the parent's is null or
                                                // empty.
                                                String slotId = slot.title;

                                                // The child slot points at the wrapper's tag URI and
                                                // takes the accumulated trackers, OM data,
                                                // companions and every playback and display flag of
                                                // the current slot, so its response is handled with
                                                // the same settings.
                                                vastState.nextSlot = new AdSlot(vastWrapperAdTagUri, null);

                                                AdSlot nextSlot = vastState.nextSlot;
                                                nextSlot.redirectCount = maxWrappers + 1;

                                                nextSlot.inheritedStats = trackers;
                                                nextSlot.omData = vastState.omData;
                                                if (TextUtils.isEmpty(slotId)) {
                                                    slotId = vastState.title;
                                                }
                                                nextSlot.title = slotId;

                                                AdSlot adSlot2 = vastState.nextSlot;
                                                adSlot2.companions = omVerificationList;
                                                adSlot2.allowClose = slot.allowClose;
                                                adSlot2.hasPause = slot.hasPause;
                                                adSlot2.allowSeek = slot.allowSeek;
                                                adSlot2.allowSkip = slot.allowSkip;
                                                adSlot2.allowTrackChange = slot.allowTrackChange;
                                                adSlot2.directLink = slot.directLink;
                                                adSlot2.openInBrowser = slot.openInBrowser;
                                                adSlot2.allowCloseDelay = slot.allowCloseDelay;
                                                adSlot2.allowReplay = slot.allowReplay;
                                                adSlot2.adChoices = slot.adChoices;
                                                adSlot2.advertisingLabel = slot.advertisingLabel;

                                                // This wrapper's tracking is copied into the child's
                                                // stats before the current slot's stats are merged
                                                // in. Here -1f is passed where the inline path
                                                // passes each banner's duration.
                                                AdSettings currentSettings = adSlot2.stats;
                                                currentSettings.addStats(trackingStats);
                                                currentSettings.events.addAll(trackingEvents);
                                                currentSettings.merge(configSettings, -1f);

                                                AdSlot nextSlot2 = vastState.nextSlot;
                                                // The child slot is only queued on the current slot,
                                                // and no request is made from this method.
                                                slot.childSlots.add(nextSlot2);
                                            } else {
                                                Logger2.debug(null, "VastParser: Got VAST wrapper, but no vastAdTagUri");
                                            }
                                        } else {
                                            Logger2.debug(null, "VastParser: Got VAST wrapper, but max redirects limit exceeded");
                                            // The whole Wrapper element is consumed so the parser
                                            // resumes at the next sibling.
                                            VastState.skip(parser);
                                        }
                                    } else if ("InLine".equals(name)) {
                                        vastState.isWrapper = false;
                                        Logger2.debug(null, "VastParser: VAST file contains inline ad information.");
                                        while (VastState.nextInElement(parser) == 2) {
                                            if (VastState.getEventType(parser) == 2) {
                                                String tagName = parser.getName();
                                                if ("Impression".equals(tagName)) {
                                                    vastState.parseImpression(parser);
                                                } else if ("Creatives".equals(tagName)) {
                                                    vastState.parseCreatives(parser);
                                                } else if ("Extensions".equals(tagName)) {
                                                    vastState.parseExtensions(parser);
                                                } else if ("AdVerifications".equals(tagName)) {
                                                    vastState.parseAdVerifications(parser);
                                                } else {
                                                    VastState.skip(parser);
                                                }
                                            }
                                        }

                                        // Each banner collected so far is finalised: the slot's
                                        // stats are merged using the banner's own duration, and it
                                        // gets the slot or VAST title, tracking events, companions
                                        // and OM data. The counter advances through i at the end
                                        // of each pass.
                                        int i;
                                        for (int bannerIndex = 0; bannerIndex < vastBanners.size(); bannerIndex = i) {
                                            BannerSettings vastBanner = vastBanners.get(bannerIndex);
                                            vastBanner.stats.merge(configSettings, vastBanner.duration);

                                            String slotTitle = slot.title;
                                            if (TextUtils.isEmpty(slotTitle)) {
                                                slotTitle = vastState.title;
                                            }
                                            vastBanner.title = slotTitle;

                                            for (Object entryObject : trackingEvents) {
                                                VerificationEntry entry = (VerificationEntry) entryObject;
                                                // Each stored tracking entry is attached to the
                                                // banner through VastState, by event name and URL.
                                                vastState.addTracking(entry.event, entry.url, vastBanner);
                                            }

                                            vastBanner.stats.addStats(trackingStats);

                                            for (Object mediaFileObject : omVerificationList) {
                                                MediaFile mediaFile = (MediaFile) mediaFileObject;
                                                vastBanner.companions.add(mediaFile);
                                            }

                                            // Only the first banner, which is the one placed in
                                            // the response below, receives the inherited trackers.
                                            if (bannerIndex == 0) {
                                                vastBanner.stats.addStats(trackers);
                                            }

                                            vastBanner.omData = vastState.omData;
                                            i = bannerIndex + 1;
                                        }
                                    } else {
                                        VastState.skip(parser);
                                    }
                                }
                            }
                        }
                    }

                    event = VastState.next(parser);
                }
            }

            // Reached both when no InLine banner was collected and when the parser could not be
            // set up. Either way EMPTY_VAST is recorded and the passed-in response, possibly null,
            // is returned.
            if (vastBanners.isEmpty()) {
                mediationStat.setIfUnset(AdErrorType.EMPTY_VAST);
                return nativeAdResponse;
            }

            if (nativeAdResponse == null) {
                nativeAdResponse = new NativeAdResponse();
            }
            // Only the first VAST banner becomes the response's video banner, and any others
            // remain only in the state.
            BannerSettings bannerSettings = vastBanners.get(0);

            Banner2 b = new Banner2();
            b.title = bannerSettings.getTitle();
            b.videoBanner = bannerSettings;
            b.contentType = 1;
            b.source = bannerSettings.source;
            b.description = bannerSettings.getDescription();
            b.adChoices = currentSlot.adChoices;

            // Slot settings override the VAST banner's only when they are set. Null Booleans and a
            // negative allowCloseDelay leave the banner's values as they are; for example, a delay
            // of -1 keeps the banner's own delay.
            if (currentSlot.allowClose != null) {
                bannerSettings.allowClose = currentSlot.allowClose;
            }
            if (currentSlot.hasPause != null) {
                bannerSettings.hasPause = currentSlot.hasPause;
            }
            if (currentSlot.allowReplay != null) {
                bannerSettings.allowReplay = currentSlot.allowReplay;
            }

            if (currentSlot.directLink != null) {
                b.directLink = currentSlot.directLink;
            }
            if (currentSlot.openInBrowser != null) {
                b.openInBrowser = currentSlot.openInBrowser;
            }
            if (currentSlot.allowCloseDelay >= 0) {
                bannerSettings.allowCloseDelay = currentSlot.allowCloseDelay;
            }

            // Click and ctaClick trackers of the video banner are copied to the outer banner's
            // stats, so clicks handled on the outer banner report to the same URLs.
            AdSettings adSlotParams = b.stats;
            adSlotParams.addStats((ArrayList) bannerSettings.stats.getGroup("click").items);
            adSlotParams.addStats((ArrayList) bannerSettings.stats.getGroup("ctaClick").items);
            nativeAdResponse.banner = b;
            // Any OM data the new Banner2 already holds is kept; otherwise it takes the video
            // banner's.
            if (b.omData == null) {
                b.omData = bannerSettings.omData;
            }

            // A copy of the companion list is walked. Within one entry, HTML is preferred over an
            // image, and entries with neither produce nothing and are passed over.
            ArrayList<MediaFile> shallowMediaFiles = new ArrayList<>(bannerSettings.companions);
            Iterator<MediaFile> iterator = shallowMediaFiles.iterator();

            AdBanner2 nMediaData;
            MediaFile mediaFile;
            AdSettings mediaParams;
            String displayText;

            // The first companion that yields a banner is attached
            while (true) {
                if (iterator.hasNext()) {
                    mediaFile = iterator.next();
                    displayText = mediaFile.htmlResource;
                    mediaParams = mediaFile.stats;

                    // Example: companions [image A, html B] give an ImageAd for A because A comes
                    // first, while [neither, html B] give the HTML banner for B.
                    if (displayText != null) {
                        AdSectionData2 nCarousel = new AdSectionData2();
                        nCarousel.id = mediaFile.id;
                        nCarousel.html = mediaFile.htmlResource;
                        nCarousel.stats.merge(mediaParams, 0f);
                        nCarousel.source = mediaFile.source;
                        nMediaData = nCarousel;
                    } else if (mediaFile.imageUrl != null) {
                        ImageAd nMediaImage = new ImageAd();
                        nMediaImage.id = mediaFile.id;
                        String imageUrl = mediaFile.imageUrl;
                        if (imageUrl != null) {
                            // The bitmap entry carries the companion's declared width and height
                            // together with its URL.
                            BitmapImage image = BitmapImage.create(mediaFile.width, mediaFile.height, imageUrl);
                            nMediaImage.images.add(image);
                            nMediaImage.stats.merge(mediaParams, 0f);
                            nMediaImage.source = mediaFile.source;
                        }
                        nMediaData = nMediaImage;
                    } else {
                        nMediaData = null;
                    }

                    if (nMediaData != null) {
                        break;
                    }
                } else {
                    // When the list runs out without a usable companion, the response is returned
                    // without a companion banner.
                    return nativeAdResponse;
                }
            }

            b.companionBanner = nMediaData;
            return nativeAdResponse;
        }

        // The untrimmed text is parsed here, and a null result is recorded as INVALID_JSON with
        // the passed-in response returned.
        JSONObject jsonObject = BaseAdParser.parseJson(urlOrData, parseCallback, adRequest, listener, mediationStat, ParseMode.DEFAULT);
        if (jsonObject == null) {
            mediationStat.setIfUnset(AdErrorType.INVALID_JSON);
            return nativeAdResponse;
        }

        if (nativeAdResponse == null) {
            nativeAdResponse = new NativeAdResponse();
        }
        // Stored before any section lookup, so even a response that yields no banner changes the
        // value later BannerParser calls see.
        mraidJs = jsonObject.optString("mraid.js");

        String adFormat = adConfig.format;
        JSONObject formatJsonObject = null;
        // Fullscreen and rewarded formats share one section: the fullscreen key is tried first,
        // then rewarded. Example: format rewarded with only a fullscreen object still uses that
        // object. Every other format looks up the key equal to its own name.
        if ("fullscreen".equals(adFormat) || "rewarded".equals(adFormat)) {
            formatJsonObject = jsonObject.optJSONObject("fullscreen");
            if (formatJsonObject == null) {
                formatJsonObject = jsonObject.optJSONObject("rewarded");
            }
        } else {
            formatJsonObject = jsonObject.optJSONObject(adFormat);
        }

        // With no section, mediation is parsed when enabled, yet NO_SECTION is still recorded
        // through setIfUnset. A mediation result can therefore come back together with that error
        // code.
        if (formatJsonObject == null) {
            if (adConfig.mediationEnabled) {
                JSONObject mediationMap = jsonObject.optJSONObject("mediation");
                if (mediationMap != null) {
                    MediationParser mediationParser = new MediationParser(this, currentSlot, adConfig, context);
                    MediationAd v2MediationAd = mediationParser.parseMediation(mediationMap, mediationStat);
                    if (v2MediationAd != null) {
                        nativeAdResponse.mediationAd = v2MediationAd;
                    }
                }
            }

            mediationStat.setIfUnset(AdErrorType.NO_SECTION);
            return nativeAdResponse;
        }

        // Only the first entry of banners is used. A first entry that is not an object returns
        // without recording any error.
        JSONArray bannersArray = formatJsonObject.optJSONArray("banners");
        if (bannersArray == null || bannersArray.length() <= 0) {
            mediationStat.setIfUnset(AdErrorType.NO_BANNERS);
            return nativeAdResponse;
        }

        JSONObject faJsonObject = bannersArray.optJSONObject(0);
        if (faJsonObject == null) {
            return nativeAdResponse;
        }

        String bannerType = faJsonObject.optString("type", "");
        // An additionalData entry has no creative of its own. It describes a further request,
        // which is built here as a child slot of the current one.
        if ("additionalData".equals(bannerType)) {
            StatisticParser statisticParser = new StatisticParser(currentSlot, adConfig, context);
            AdSlot fullscreenAdSlot = null;

            int depth = currentSlot.redirectCount;
            // This is the same limit of five as VAST wrappers and it uses the same redirectCount
            // field, so a chain mixing wrappers and additionalData shares one count. Example:
            // depth 5 records REDIRECT_LIMIT and adds no child.
            if (depth >= 5) {
                mediationStat.setIfUnset(AdErrorType.REDIRECT_LIMIT);
                Logger2.debug(null, "AdditionalDataParser: Got additional data, but max redirects limit exceeded");
            } else {
                // The id falls back to the current slot's id when the object has none.
                int id = faJsonObject.optInt("id", currentSlot.id);
                String url = faJsonObject.optString("url");
                // A missing or empty url records NO_ADDITIONAL_DATA_URL and sends an error report.
                // The report names the slot's url, or its request url when that is null.
                if (TextUtils.isEmpty(url)) {
                    mediationStat.setIfUnset(AdErrorType.NO_ADDITIONAL_DATA_URL);
                    String reason = "No url in additionalData Id = " + id;
                    String slotId = currentSlot.url;
                    AdError error = AdError.create("Required field");
                    error.message = reason;
                    error.slotId = adConfig.slotId;
                    if (slotId == null) {
                        slotId = currentSlot.requestUrl;
                    }
                    error.url = slotId;
                    error.send(context);
                } else {
                    AdSlot nextSlot = new AdSlot(url, null);
                    nextSlot.redirectCount = depth + 1;

                    nextSlot.id = id;

                    // These three come from the JSON, with the new slot's own field values as
                    // defaults.
                    nextSlot.doAfter = faJsonObject.optBoolean("doAfter", nextSlot.doAfter);
                    nextSlot.doOnEmptyResponseFromId = faJsonObject.optInt("doOnEmptyResponseFromId", nextSlot.doOnEmptyResponseFromId);
                    nextSlot.isMidrollPoint = faJsonObject.optBoolean("isMidrollPoint", nextSlot.isMidrollPoint);

                    // For every setting below, the current slot's value wins whenever it is set,
                    // meaning non-null for Booleans and non-negative for numbers, and only
                    // otherwise is the JSON read. Example: a current allowCloseDelay of 3 gives 3
                    // whatever the JSON says, while -1 with JSON 2.5 gives 2.5.
                    float allowCloseDelay = currentSlot.allowCloseDelay;
                    if (allowCloseDelay < 0f) {
                        double optDouble = faJsonObject.optDouble("allowCloseDelay", nextSlot.allowCloseDelay);
                        allowCloseDelay = (float) optDouble;
                    }
                    nextSlot.allowCloseDelay = allowCloseDelay;

                    Boolean allowClose = currentSlot.allowClose;
                    if (allowClose == null) {
                        // has is checked first so that an absent key leaves null rather than
                        // optBoolean's false. Null is what the VAST path treats as unset, so a
                        // later slot or banner can still decide the value.
                        if (faJsonObject.has("allowClose")) {
                            allowClose = faJsonObject.optBoolean("allowClose");
                        } else {
                            allowClose = null;
                        }
                    }
                    nextSlot.allowClose = allowClose;

                    Boolean hasPause = currentSlot.hasPause;
                    if (hasPause == null) {
                        if (faJsonObject.has("hasPause")) {
                            hasPause = faJsonObject.optBoolean("hasPause");
                        } else {
                            hasPause = null;
                        }
                    }
                    nextSlot.hasPause = hasPause;

                    Boolean allowSeek = currentSlot.allowSeek;
                    if (allowSeek == null) {
                        if (faJsonObject.has("allowSeek")) {
                            allowSeek = faJsonObject.optBoolean("allowSeek");
                        } else {
                            allowSeek = null;
                        }
                    }
                    nextSlot.allowSeek = allowSeek;

                    Boolean allowSkip = currentSlot.allowSkip;
                    if (allowSkip == null) {
                        if (faJsonObject.has("allowSkip")) {
                            allowSkip = faJsonObject.optBoolean("allowSkip");
                        } else {
                            allowSkip = null;
                        }
                    }
                    nextSlot.allowSkip = allowSkip;

                    Boolean allowTrackChange = currentSlot.allowTrackChange;
                    if (allowTrackChange == null) {
                        if (faJsonObject.has("allowTrackChange")) {
                            allowTrackChange = faJsonObject.optBoolean("allowTrackChange");
                        } else {
                            allowTrackChange = null;
                        }
                    }
                    nextSlot.allowTrackChange = allowTrackChange;

                    Boolean openInBrowser = currentSlot.openInBrowser;
                    if (openInBrowser == null) {
                        if (faJsonObject.has("openInBrowser")) {
                            openInBrowser = faJsonObject.optBoolean("openInBrowser");
                        } else {
                            openInBrowser = null;
                        }
                    }
                    nextSlot.openInBrowser = openInBrowser;

                    Boolean directLink = currentSlot.directLink;
                    if (directLink == null) {
                        if (faJsonObject.has("directLink")) {
                            directLink = faJsonObject.optBoolean("directLink");
                        } else {
                            directLink = null;
                        }
                    }
                    nextSlot.directLink = directLink;

                    Boolean allowReplay = currentSlot.allowReplay;
                    if (allowReplay == null) {
                        if (faJsonObject.has("allowReplay")) {
                            allowReplay = faJsonObject.optBoolean("allowReplay");
                        } else {
                            allowReplay = null;
                        }
                    }
                    nextSlot.allowReplay = allowReplay;

                    Boolean allowBackButton = currentSlot.allowBackButton;
                    if (allowBackButton == null) {
                        if (faJsonObject.has("allowBackButton")) {
                            allowBackButton = faJsonObject.optBoolean("allowBackButton");
                        } else {
                            allowBackButton = null;
                        }
                    }
                    nextSlot.allowBackButton = allowBackButton;

                    Boolean automute = currentSlot.automute;
                    if (automute == null) {
                        if (faJsonObject.has("automute")) {
                            automute = faJsonObject.optBoolean("automute");
                        } else {
                            automute = null;
                        }
                    }
                    nextSlot.automute = automute;

                    Boolean autoplay = currentSlot.autoplay;
                    if (autoplay == null) {
                        if (faJsonObject.has("autoplay")) {
                            autoplay = faJsonObject.optBoolean("autoplay");
                        } else {
                            autoplay = null;
                        }
                    }
                    nextSlot.autoplay = autoplay;

                    // Numeric settings use a negative value to mean unset, the same way
                    // allowCloseDelay does.
                    int style = currentSlot.style;
                    if (style < 0) {
                        style = faJsonObject.optInt("style", nextSlot.style);
                    }
                    nextSlot.style = style;

                    int clickArea = currentSlot.clickArea;
                    if (clickArea < 0) {
                        clickArea = faJsonObject.optInt("clickArea", nextSlot.clickArea);
                    }
                    nextSlot.clickArea = clickArea;

                    Boolean logErrors = currentSlot.logErrors;
                    if (logErrors == null) {
                        if (faJsonObject.has("logErrors")) {
                            logErrors = faJsonObject.optBoolean("logErrors");
                        } else {
                            logErrors = null;
                        }
                    }
                    nextSlot.logErrors = logErrors;


                    // A point is read from JSON only when the current slot has none. A negative
                    // JSON value is reported as a bad value and stored as -1.
                    float pointValue = currentSlot.point;
                    if (pointValue < 0.0f && faJsonObject.has("point")) {
                        pointValue = (float) faJsonObject.optDouble("point");
                        if (pointValue < 0.0f) {
                            String slotId = currentSlot.url;
                            AdError error = AdError.create("Bad value");
                            error.message = "Wrong value -1.0 for point in additionalData object";
                            error.slotId = adConfig.slotId;
                            if (slotId == null) {
                                slotId = currentSlot.requestUrl;
                            }
                            error.url = slotId;
                            error.send(context);
                            pointValue = -1f;
                        }
                    }
                    nextSlot.point = pointValue;

                    // pointP must lie between 0 and 100 inclusive. Example: 150 or -5 is reported
                    // and stored as -1, while 40 is kept.
                    float pointPValue = currentSlot.pointP;
                    if (pointPValue < 0.0f && faJsonObject.has("pointP")) {
                        pointPValue = (float) faJsonObject.optDouble("pointP");
                        if (pointPValue < 0.0f || pointPValue > 100.0f) {
                            float finalPointPValue = pointPValue;
                            String str = "Wrong value " + finalPointPValue + " for pointP in additionalData object";
                            String slotId = currentSlot.url;
                            AdError error = AdError.create("Bad value");
                            error.message = str;
                            error.slotId = adConfig.slotId;
                            if (slotId == null) {
                                slotId = currentSlot.requestUrl;
                            }
                            error.url = slotId;
                            error.send(context);
                            pointPValue = -1f;
                        }
                    }
                    nextSlot.pointP = pointPValue;

                    // The current slot's inherited stats are copied and handed to the child. They
                    // become its list when it has none, or are appended to the list it already
                    // holds; a null source leaves the child's list unchanged.
                    ArrayList additionalDataServiceStatistics0;
                    if (currentSlot.inheritedStats != null) {
                        additionalDataServiceStatistics0 = new ArrayList<>(currentSlot.inheritedStats);
                    } else {
                        additionalDataServiceStatistics0 = null;
                    }
                    ArrayList nextLinks0 = nextSlot.inheritedStats;
                    if (nextLinks0 == null) {
                        nextSlot.inheritedStats = additionalDataServiceStatistics0;
                    } else if (additionalDataServiceStatistics0 != null) {
                        nextLinks0.addAll(additionalDataServiceStatistics0);
                    }

                    // JSON omdata is parsed on top of the current slot's OM settings; without it
                    // those settings pass to the child unchanged.
                    OmSettings omPartnerName = currentSlot.omData;
                    JSONObject omDataObj = faJsonObject.optJSONObject("omdata");
                    if (omDataObj != null) {
                        OmDataParser omDataParser = new OmDataParser(adConfig, currentSlot.requestUrl, true, context);
                        omPartnerName = omDataParser.parse(omPartnerName, omDataObj);
                    }
                    nextSlot.omData = omPartnerName;

                    // Service statistics go to the child's own serviceStatistics list. Entries
                    // that are not objects, or that StatisticParser rejects, are skipped.
                    JSONArray trackingEvents = faJsonObject.optJSONArray("serviceStatistics");
                    if (trackingEvents != null) {
                        int i = 0;
                        while (i < trackingEvents.length()) {
                            JSONObject statObj = trackingEvents.optJSONObject(i);
                            if (statObj != null) {
                                AdTracker statistic = statisticParser.parseStat(statObj, -1f, SourceKeys.ADDITIONAL_DATA);
                                if (statistic != null) {
                                    nextSlot.serviceStatistics.add(statistic);
                                }
                            }
                            i++;
                        }
                    }

                    int nextSlotId = nextSlot.id;
                    String nextSlotIdString = String.valueOf(nextSlotId);
                    // The remaining statistics in the object are parsed into the child's stats,
                    // keyed by the child's id written as a string.
                    statisticParser.parseStats(nextSlot.stats, faJsonObject, nextSlotIdString, -1f, SourceKeys.ADDITIONAL_DATA);

                    // AdChoices are parsed from JSON only when the current slot has none. Error
                    // logging defaults to on when logErrors is still unset.
                    AdSlot2 nextSlotBannerNative = currentSlot.adChoices;
                    if (nextSlotBannerNative == null) {
                        JSONObject nextSlotBannerNativeObj = faJsonObject.optJSONObject("adChoices");
                        if (nextSlotBannerNativeObj != null) {
                            int adConfigMax = adConfig.slotId;
                            boolean logErrorsBoolean = logErrors != null ? logErrors : true;
                            String url2 = nextSlot.url;
                            nextSlotBannerNative = AdChoicesParser.parse(nextSlotBannerNativeObj, null, url2, adConfigMax, logErrorsBoolean, SourceKeys.ADDITIONAL_DATA, context);
                        }
                    }
                    nextSlot.adChoices = nextSlotBannerNative;

                    // The current label wins; otherwise the JSON label is used when the key is
                    // present, even if its value is empty.
                    String label = currentSlot.advertisingLabel;
                    if (label == null && faJsonObject.has("advertisingLabel")) {
                        label = faJsonObject.optString("advertisingLabel");
                    }
                    nextSlot.advertisingLabel = label;

                    fullscreenAdSlot = nextSlot;
                }
            }

            // The child slot is only queued for a later request, and the response itself gains no
            // banner on this path.
            if (fullscreenAdSlot != null) {
                currentSlot.childSlots.add(fullscreenAdSlot);
            }
        } else {
            // Any other type is treated as a real banner. A null result from BannerParser records
            // nothing here, unlike parseBanner.
            BannerParser nBannerParser = new BannerParser(currentSlot, adConfig, context);
            AdBanner2 content = nBannerParser.parse(faJsonObject, mraidJs, mediationStat);
            if (content != null) {
                nativeAdResponse.banner = content;
            }
        }

        // Returned even when it holds no banner or mediation result, so callers must check its
        // fields and the slot's child slots to tell what was found.
        return nativeAdResponse;
    }
}
