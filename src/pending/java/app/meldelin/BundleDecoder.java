/*
 * Several unrelated callback interfaces are served by one class, and the type fixed at
 * construction picks the branch that apply, fromBundle and invoke run. fromBundle rebuilds a
 * rating, DRM settings, media metadata or a timeline segment from Bundle keys. It copies byte
 * arrays and collections, so the result shares no mutable arrays with the bundle. extract names
 * the device form factor from PackageManager system features. The static helpers do small
 * formatting, color-map and list-index jobs. The constructors that take an EventTime ignore their
 * other arguments and only set type.
 */
package app.meldelin;

import versions.LibraryInfo;

import timing.TimedSample;

import media.AdSchedule;
import media.BundleItem;
import media.FavoriteRating;
import media.MediaEntry;
import media.MediaInfo;
import media.MediaRating;
import media.Message2;
import media.PlaybackTimeline;

import functions.Mapper;

import collect.ArrayFrozenMap;
import collect.FrozenMap;
import collect.ImmutableListUtil;
import collect.TrackSelectionResult;

import util.AspectRatio;
import util.TimeSource;

import player.PlaybackFailure;

import timeout.TimeoutError;

import metadata.TagDecoder;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import app.callbacks2.Callback;
import app.callbacks2.TrackConfig;

import errors.AppHelper;

import com.google.firebase.sessions.FirebaseSessionsRegistrar;

import components.ComponentCreator;
import components.ComponentRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Implements several small callbacks; {@code type} selects which behaviour applies.
 */
public final class BundleDecoder implements LibraryInfo.Extractor, Mapper, com.facebook.internal.e_2.a_2, BundleItem.Decoder, ComponentCreator, TagDecoder.FramePredicate, AspectRatio.Action {
    
    /**
     * Each method reads only the values it handles: apply handles 4 and 5, fromBundle handles 10,
     * 11 and 12, and invoke handles 22 to 28. Any other value falls to that method's default
     * branch.
     */
    public final int type;
    
    public BundleDecoder(int type) {
        this.type = type;
    }
    
    /**
     * The Float is unboxed first, so a null value throws NullPointerException. Example: 1.25f * 2
     * = 2.5, and Math.round rounds half up to 3.
     */
    public static int scaleAndRound(Float value, float factor){
        return Math.round(value * factor);
    }
    
    /**
     * An offset of 1 returns the last element. An offset of 0, or one larger than the size, gives
     * an index out of range and the list throws.
     */
    public static Object getFromEnd(int offset, List list){
        return list.get(list.size() - offset);
    }
    
    /**
     * Example: appendNumber(42, "id") returns "id42", with the prefix first even though it is the
     * second parameter.
     */
    public static String appendNumber(long value, String prefix){
        StringBuilder sb = new StringBuilder(prefix);sb.append(value);
        return sb.toString();
    }
    
    /**
     * A null first argument makes the StringBuilder constructor throw, while a null second or
     * third argument is appended as the text "null".
     */
    public static String concat(String first, String second, String third){
        StringBuilder sb = new StringBuilder(first);sb.append(second);sb.append(third);
        return sb.toString();
    }
    
    /**
     * Color.rgb packs the three channels with full alpha, and an existing entry under the same
     * name is replaced.
     */
    public static void putRgbColor(int red, int green, int blue, HashMap colors, String name){
        colors.put(name, Color.rgb(red, green, blue));
    }
    
    /**
     * Maps 1 to 4 to fixed names; any other value returns the four-letter string "null", not a
     * null reference.
     */
    public static String dataTypeName(int dataType) {
        if (dataType == 1) {
            return "USER_DATA";
        }
        if (dataType != 2) {
            if (dataType != 3) {
                return dataType != 4 ? "null" : "CUSTOM_EVENTS";
            }
            return "CUSTOM_DATA";
        }
        return "APP_DATA";
    }
    
    @Override
    public final String extract(Context context) {
        // Features are checked in a fixed order and the first match wins, so a device that reports
        // both television and watch is classed as "tv".
        int sdkInt = Build.VERSION.SDK_INT;
        String r = "android.hardware.type.television";
        String w = "embedded";
        if (context.getPackageManager().hasSystemFeature(r)) {
            return "tv";
        }
        if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
            return "watch";
        }
        if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
            return "auto";
        }
        // The embedded feature is only queried from SDK 26 upward; below that r becomes "" and the
        // method returns "".
        if (sdkInt >= 26 && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
            r = w;
        } else {
            r = "";
        }
        if (r.equals("embedded")) {
            return "embedded";
        }
        return "";
    }
    
    @Override
    public final Object apply(Object obj) {
        // Case 4 turns the value -9223372036854775807 (Long.MIN_VALUE + 1) into 0L and passes any
        // other time through unchanged. Case 5 and every unmatched type cast obj to TimeSource,
        // and that cast fails for other objects.
        switch (type) {
            case 4:
                long j = ((TimedSample) obj).timeUs;
                return j == -9223372036854775807L ? 0L : j;
            case 5:
            default:
                return new TrackConfig((TimeSource) obj);
        }
    }
    
    @Override
    public final boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3) {
        // Accepts two fixed four-number id sequences; when majorVersion is 2 the fourth id is not
        // checked. Example: (3, 67, 79, 77, 77) is true, (3, 67, 79, 77, 0) is false and (2, 67,
        // 79, 77, 0) is true.
        return (id0 == 67 && id1 == 79 && id2 == 77 && (id3 == 77 || majorVersion == 2)) || (id0 == 77 && id1 == 76 && id2 == 76 && (id3 == 84 || majorVersion == 2));
    }
    
    @Override
    public final BundleItem fromBundle(Bundle bundle) {
        // Only the default segment branch reads this flag.
        boolean isPlaceholder = false;
        switch (type) {
            case 10:
                // A missing rating-type key reads as -1 and fails the check, as does any type
                // other than 0. The rated flag then picks the unrated constructor or the one that
                // takes the favorite value.
                AppHelper.checkArgument(bundle.getInt(MediaRating.KEY_RATING_TYPE, -1) == 0);
                return bundle.getBoolean(FavoriteRating.KEY_RATED, false) ? new FavoriteRating(bundle.getBoolean(FavoriteRating.KEY_FAVORITE, false)) : new FavoriteRating();
            case 11:
                // UUID.fromString throws when the scheme string is missing or not in UUID form, so
                // a scheme is required.
                UUID uuid = UUID.fromString(bundle.getString(MediaEntry.DrmSettings.KEY_SCHEME));
                Uri uri = (Uri) bundle.getParcelable(MediaEntry.DrmSettings.KEY_LICENSE_URI);
                Bundle emptyBundle = Bundle.EMPTY;
                Bundle headerBundle = bundle.getBundle(MediaEntry.DrmSettings.KEY_LICENSE_HEADERS);
                // A missing headers bundle is swapped for Bundle.EMPTY, so the identity test below
                // can pick the shared empty map without copying.
                if (headerBundle == null) {
                    headerBundle = emptyBundle;
                }
                FrozenMap headers;
                if (headerBundle == emptyBundle) {
                    headers = ArrayFrozenMap.EMPTY;
                } else {
                    HashMap<String, String> headerMap = new HashMap<>();
                    if (headerBundle != emptyBundle) {
                        for (String key : headerBundle.keySet()) {
                            String value = headerBundle.getString(key);
                            // Bundle.getString returns null for values that are not strings, so
                            // those entries are dropped along with real nulls.
                            if (value != null) {
                                headerMap.put(key, value);
                            }
                        }
                    }
                    headers = FrozenMap.copyOf(headerMap);
                }
                boolean multiSession = bundle.getBoolean(MediaEntry.DrmSettings.KEY_MULTI_SESSION, false);
                boolean playClearContent = bundle.getBoolean(MediaEntry.DrmSettings.KEY_PLAY_CLEAR_CONTENT, false);
                boolean forceDefaultLicenseUri = bundle.getBoolean(MediaEntry.DrmSettings.KEY_FORCE_DEFAULT_LICENSE_URI, false);
                List integerArrayList = bundle.getIntegerArrayList(MediaEntry.DrmSettings.KEY_FORCED_TRACK_TYPES);
                if (integerArrayList == null) {
                    integerArrayList = new ArrayList();
                }
                ImmutableListUtil trackTypes = ImmutableListUtil.copyOf(integerArrayList);
                byte[] keySetId = bundle.getByteArray(MediaEntry.DrmSettings.KEY_KEY_SET_ID);
                MediaEntry.DrmSettings.Builder drmBuilder = new MediaEntry.DrmSettings.Builder();
                drmBuilder.scheme = uuid;
                // These empty defaults are replaced by the copied headers and track types a few
                // lines below; the later assignments win.
                drmBuilder.licenseHeaders = ArrayFrozenMap.EMPTY;
                drmBuilder.forcedTrackTypes = TrackSelectionResult.EMPTY;
                drmBuilder.licenseUri = uri;
                drmBuilder.licenseHeaders = FrozenMap.copyOf(headers);
                drmBuilder.multiSession = multiSession;
                drmBuilder.forceDefaultLicenseUri = forceDefaultLicenseUri;
                drmBuilder.playClearContent = playClearContent;
                drmBuilder.forcedTrackTypes = ImmutableListUtil.copyOf(trackTypes);
                // The key set id is copied so the built settings do not share the byte array held
                // by the bundle.
                if (keySetId != null) {
                    keySetId = Arrays.copyOf(keySetId, keySetId.length);
                }
                drmBuilder.keySetId = keySetId;
                return new MediaEntry.DrmSettings(drmBuilder);
            case 12:
                MediaInfo.Builder infoBuilder = new MediaInfo.Builder();
                // Absent text keys leave the builder fields null.
                infoBuilder.title = bundle.getCharSequence(MediaInfo.KEY_TITLE);
                infoBuilder.artist = bundle.getCharSequence(MediaInfo.KEY_ARTIST);
                infoBuilder.albumTitle = bundle.getCharSequence(MediaInfo.KEY_ALBUM_TITLE);
                infoBuilder.albumArtist = bundle.getCharSequence(MediaInfo.KEY_ALBUM_ARTIST);
                infoBuilder.displayTitle = bundle.getCharSequence(MediaInfo.KEY_DISPLAY_TITLE);
                infoBuilder.subtitle = bundle.getCharSequence(MediaInfo.KEY_SUBTITLE);
                infoBuilder.description = bundle.getCharSequence(MediaInfo.KEY_DESCRIPTION);
                byte[] artworkData = bundle.getByteArray(MediaInfo.KEY_ARTWORK_DATA);
                String artworkDataTypeKey = MediaInfo.KEY_ARTWORK_DATA_TYPE;
                // containsKey keeps the type null when it is absent, because getInt alone would
                // report 0 and could not be told apart from a real 0.
                Integer artworkDataType = bundle.containsKey(artworkDataTypeKey) ? Integer.valueOf(bundle.getInt(artworkDataTypeKey)) : null;
                if (artworkData != null) {
                    // Artwork bytes are cloned for the same reason as the DRM key set id, so the
                    // metadata owns its array.
                    artworkData = (byte[]) artworkData.clone();
                }
                infoBuilder.artworkData = artworkData;
                infoBuilder.artworkDataType = artworkDataType;
                infoBuilder.artworkUri = (Uri) bundle.getParcelable(MediaInfo.KEY_ARTWORK_URI);
                infoBuilder.writer = bundle.getCharSequence(MediaInfo.KEY_WRITER);
                infoBuilder.composer = bundle.getCharSequence(MediaInfo.KEY_COMPOSER);
                infoBuilder.conductor = bundle.getCharSequence(MediaInfo.KEY_CONDUCTOR);
                infoBuilder.genre = bundle.getCharSequence(MediaInfo.KEY_GENRE);
                infoBuilder.compilation = bundle.getCharSequence(MediaInfo.KEY_COMPILATION);
                infoBuilder.station = bundle.getCharSequence(MediaInfo.KEY_STATION);
                infoBuilder.extras = bundle.getBundle(MediaInfo.KEY_EXTRAS);
                String userRatingKey = MediaInfo.KEY_USER_RATING;
                // A rating is decoded only when the key exists and holds a non-null bundle, and
                // each one is decoded through MediaRating.CREATOR.
                if (bundle.containsKey(userRatingKey)) {
                    Bundle userRatingBundle = bundle.getBundle(userRatingKey);
                    if (userRatingBundle != null) {
                        infoBuilder.userRating = (MediaRating) MediaRating.CREATOR.fromBundle(userRatingBundle);
                    }
                }
                String overallRatingKey = MediaInfo.KEY_OVERALL_RATING;
                if (bundle.containsKey(overallRatingKey)) {
                    Bundle overallRatingBundle = bundle.getBundle(overallRatingKey);
                    if (overallRatingBundle != null) {
                        infoBuilder.overallRating = (MediaRating) MediaRating.CREATOR.fromBundle(overallRatingBundle);
                    }
                }
                String trackNumberKey = MediaInfo.KEY_TRACK_NUMBER;
                // Each numeric or boolean field below stays null unless its key is present.
                // Example: with no track-number key, trackNumber stays null, while a stored 0
                // becomes Integer 0.
                if (bundle.containsKey(trackNumberKey)) {
                    infoBuilder.trackNumber = Integer.valueOf(bundle.getInt(trackNumberKey));
                }
                String totalTrackCountKey = MediaInfo.KEY_TOTAL_TRACK_COUNT;
                if (bundle.containsKey(totalTrackCountKey)) {
                    infoBuilder.totalTrackCount = Integer.valueOf(bundle.getInt(totalTrackCountKey));
                }
                String folderTypeKey = MediaInfo.KEY_FOLDER_TYPE;
                if (bundle.containsKey(folderTypeKey)) {
                    infoBuilder.folderType = Integer.valueOf(bundle.getInt(folderTypeKey));
                }
                String isBrowsableKey = MediaInfo.KEY_IS_BROWSABLE;
                if (bundle.containsKey(isBrowsableKey)) {
                    infoBuilder.isBrowsable = Boolean.valueOf(bundle.getBoolean(isBrowsableKey));
                }
                String isPlayableKey = MediaInfo.KEY_IS_PLAYABLE;
                if (bundle.containsKey(isPlayableKey)) {
                    infoBuilder.isPlayable = Boolean.valueOf(bundle.getBoolean(isPlayableKey));
                }
                String recordingYearKey = MediaInfo.KEY_RECORDING_YEAR;
                if (bundle.containsKey(recordingYearKey)) {
                    infoBuilder.recordingYear = bundle.getInt(recordingYearKey);
                }
                String recordingMonthKey = MediaInfo.KEY_RECORDING_MONTH;
                if (bundle.containsKey(recordingMonthKey)) {
                    infoBuilder.recordingMonth = Integer.valueOf(bundle.getInt(recordingMonthKey));
                }
                String recordingDayKey = MediaInfo.KEY_RECORDING_DAY;
                if (bundle.containsKey(recordingDayKey)) {
                    infoBuilder.recordingDay = Integer.valueOf(bundle.getInt(recordingDayKey));
                }
                String releaseYearKey = MediaInfo.KEY_RELEASE_YEAR;
                if (bundle.containsKey(releaseYearKey)) {
                    infoBuilder.releaseYear = Integer.valueOf(bundle.getInt(releaseYearKey));
                }
                String releaseMonthKey = MediaInfo.KEY_RELEASE_MONTH;
                if (bundle.containsKey(releaseMonthKey)) {
                    infoBuilder.releaseMonth = Integer.valueOf(bundle.getInt(releaseMonthKey));
                }
                String releaseDayKey = MediaInfo.KEY_RELEASE_DAY;
                if (bundle.containsKey(releaseDayKey)) {
                    infoBuilder.releaseDay = Integer.valueOf(bundle.getInt(releaseDayKey));
                }
                String discNumberKey = MediaInfo.KEY_DISC_NUMBER;
                if (bundle.containsKey(discNumberKey)) {
                    infoBuilder.discNumber = Integer.valueOf(bundle.getInt(discNumberKey));
                }
                String totalDiscCountKey = MediaInfo.KEY_TOTAL_DISC_COUNT;
                if (bundle.containsKey(totalDiscCountKey)) {
                    infoBuilder.totalDiscCount = Integer.valueOf(bundle.getInt(totalDiscCountKey));
                }
                String mediaTypeKey = MediaInfo.KEY_MEDIA_TYPE;
                if (bundle.containsKey(mediaTypeKey)) {
                    infoBuilder.mediaType = Integer.valueOf(bundle.getInt(mediaTypeKey));
                }
                return new MediaInfo(infoBuilder);
                
            default:
                // Missing keys default to window 0, duration -9223372036854775807L and position 0.
                int windowIndex = bundle.getInt(PlaybackTimeline.Segment.KEY_WINDOW_INDEX, 0);
                long durationUs = bundle.getLong(PlaybackTimeline.Segment.KEY_DURATION_US, -9223372036854775807L);
                long positionUs = bundle.getLong(PlaybackTimeline.Segment.KEY_POSITION_IN_WINDOW_US, 0L);
                if (bundle.getBoolean(PlaybackTimeline.Segment.KEY_IS_PLACEHOLDER, false)) {
                    isPlaceholder = true;
                }
                Bundle adBundle = bundle.getBundle(PlaybackTimeline.Segment.KEY_AD_SCHEDULE);
                // Without an ad bundle the segment gets AdSchedule.NONE instead of null.
                AdSchedule adSchedule = adBundle != null ? (AdSchedule) AdSchedule.CREATOR.fromBundle(adBundle) : AdSchedule.NONE;
                PlaybackTimeline.Segment segment = new PlaybackTimeline.Segment();
                // Both identifiers are passed as null; only the decoded numbers, the ad schedule
                // and the placeholder flag are kept.
                segment.set(null, null, windowIndex, durationUs, positionUs, adSchedule, isPlaceholder);
                return segment;
                
        }
    }
    
    @Override
    public final void invoke(Object obj) {
        // Only type 22 acts. It casts obj to Message2 and reports a PlaybackFailure built from the
        // codes 2 and 1003 with a TimeoutError as cause. Types 23 to 28 and any other value return
        // without touching obj.
        switch (type) {
            case 22:
                Message2 listener = (Message2) obj;
                TimeoutError timeoutError = new TimeoutError("Player release timed out.");
                listener.onError(new PlaybackFailure(2, timeoutError, 1003));
                return;
            case 23:
                // nothing to notify for this event
                return;
            case 24:
                return;
            case 25:
                return;
            case 26:
                return;
            case 27:
                return;
            case 28:
                return;
            default:
                return;
                
        }
    }
    
    @Override
    public final void j(
            boolean enabled
        ) {
            // reading the instance makes sure the SDK class is initialized
            com.facebook.e_2 sdk = com.facebook.e_2.a;
            
        }
    
    @Override
    public final Object create(ComponentRequest request) {
        return FirebaseSessionsRegistrar.c(request);
    }
    
    /**
     * Fixes type to 27, which invoke treats as a no-op; the event time is not stored.
     */
    public BundleDecoder(Callback.EventTime eventTime) {
        this.type = 27;
    }
    
    /**
     * Fixes type to 25, which invoke treats as a no-op; the event time and code are not stored.
     */
    public BundleDecoder(Callback.EventTime eventTime, int code) {
        this.type = 25;
    }
    
    /**
     * Fixes type to 23, a no-op branch in invoke; none of the arguments are stored.
     */
    public BundleDecoder(Callback.EventTime eventTime, MediaEntry mediaEntry, int code) {
        this.type = 23;
    }
    
    /**
     * Takes the type from the caller, unlike the other event-time constructors; the event time and
     * value are not stored.
     */
    public BundleDecoder(Callback.EventTime eventTime, Object value, int type) {
        this.type = type;
    }
    
}
