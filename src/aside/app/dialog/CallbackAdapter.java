// Put aside from src/main/java/app/dialog/CallbackAdapter.java: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 3
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;

import app.analytics.AnalyticsListener;
import app.base.ContextInfoExtractor;
import app.base.ObjectUtils;
import app.callbacks.CallbackDispatcher;
import app.collect.ImmutableListUtil;
import app.components.ComponentFactory;
import app.components.ComponentRequest;
import app.creators.BundleCreator;
import app.decoder.ReuseEvaluation;
import app.draw.ShapePath;
import app.errors.AppHelper;
import app.filedata.ActionCallback;
import app.media.AdPlaybackState;
import app.media.Bundleable;
import app.media.ColorInfo;
import app.media.DrmInitData;
import app.media.Format2;
import app.media.MediaItem;
import app.media.Metadata;
import app.media.Rating;
import app.media.ThumbRating;
import app.media.TrackGroupArray;
import app.media.Tracks;
import app.mediautil.AspectRatioUtils;
import app.mediautil.ListenerSet;
import app.mediautil.MediaHelper;
import app.messaging.DocumentModel;
import app.messaging.MessageCodec;
import app.messaging.MethodChannel;
import app.pages.PageViewHolder;
import app.path.ExtendPath;
import app.pathprovider.FlutterContext;
import app.pathprovider.PathHandler;
import app.pathprovider.PathListHandler;
import app.shield.ErrorReporter;
import app.strings.Logger2;
import app.subtitle.CueGroup;
import app.subtitle.SubtitleParser;
import app.text.ParseCallback;
import app.text.TextEntry;
import app.transform.Mapper;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;
import com.inmobi.media.ub_2;

import java.util.ArrayList;
import java.util.List;

// ---- first commit, from line 68
public final class CallbackAdapter implements ContextInfoExtractor, Continuation, com.facebook.internal.e_2.a_2, SuccessContinuation, Bundleable.Creator, ComponentFactory, Mapper.Function, com.android.billingclient.api.i_2, ListenerSet.Event

// ---- first commit, from line 77

    public CallbackAdapter(AnalyticsListener.EventTime eventTime, int i, int i1)
    {
        /**
         * Fixes type at 27 whatever the arguments; invoke later switches on this value.
         */
        this.type = 27;
    }

    /**
     * The trailing byte only tells this overload apart from the three-argument one with the same
     * types; here type is taken from the last int instead of being fixed.
     */
    public CallbackAdapter(AnalyticsListener.EventTime eventTime, int i, int i1, byte b)
    {
        this.type = i1;
    }

    public CallbackAdapter(AnalyticsListener.EventTime eventTime, Format2 format, ReuseEvaluation evaluation)
    {
        // A format with its reuse evaluation gives type 25, which invoke routes to its own branch.
        this.type = 25;
    }

    public CallbackAdapter(AnalyticsListener.EventTime eventTime, Exception e)
    {
        // Type 26 marks the exception-carrying form.
        this.type = 26;
    }

    public CallbackAdapter(AnalyticsListener.EventTime eventTime, String s, long l, long l1)
    {
        // Type 23 for the string-and-two-longs form.
        this.type = 23;
    }

    public CallbackAdapter(AnalyticsListener.EventTime eventTime, boolean z, int i, int i1)
    {
        // As with the byte overload, type is whatever the last int holds, so the caller chooses
        // the invoke branch.
        this.type = i1;
    }

    @Override
    public final Bundleable parseFromBundle(Bundle bundle)
    {
        boolean ok = true;
        int i = 0;
        // Type chooses what the bundle is decoded into: 12 a ThumbRating, 9 a Format2, 10 clipping
        // properties, 11 a subtitle configuration, 8 an ad group, and any other value a tracks
        // group. Each branch reads keys from the target class's FIELD_ constants, so the bundle
        // has to have been written with those same keys.
        switch (type)
        {
            case 12:
                // ok is still true here, so the check passes only when the stored rating type is
                // 3; a bundle lacking that key reads the default -1 and fails.
                AppHelper.checkArgument(bundle.getInt(Rating.FIELD_RATING_TYPE, -1) != 3 ? false : ok);
                // An unrated bundle gives the no-argument ThumbRating; a rated one passes the
                // thumbs-up flag, which reads false when its key is absent.
                return bundle.getBoolean(ThumbRating.FIELD_RATED, false) ? new ThumbRating(bundle.getBoolean(ThumbRating.FIELD_IS_THUMBS_UP, false)) : new ThumbRating();
            case 9:
                Format2.Builder builder = new Format2.Builder();
                if (bundle != null)
                {
                    ClassLoader classLoader = MediaHelper.class.getClassLoader();
                    int sdkInt = AspectRatioUtils.SDK_INT;
                    // The class loader is set before any read so that Parcelable values fetched
                    // further down, such as metadata and DRM data, unparcel with the loader that
                    // loaded MediaHelper.
                    bundle.setClassLoader(classLoader);
                }
                // Each scalar falls back to the matching field of Format2.DEFAULT when its key is
                // missing, so a partial bundle still fills every builder field.
                builder.id = bundle.getString(Format2.FIELD_ID, Format2.DEFAULT.id);
                builder.label = bundle.getString(Format2.FIELD_LABEL, Format2.DEFAULT.label);
                builder.language = bundle.getString(Format2.FIELD_LANGUAGE, Format2.DEFAULT.language);
                builder.selectionFlags = bundle.getInt(Format2.FIELD_SELECTION_FLAGS, Format2.DEFAULT.selectionFlags);
                builder.roleFlags = bundle.getInt(Format2.FIELD_ROLE_FLAGS, Format2.DEFAULT.roleFlags);
                builder.averageBitrate = bundle.getInt(Format2.FIELD_AVERAGE_BITRATE, Format2.DEFAULT.averageBitrate);
                builder.peakBitrate = bundle.getInt(Format2.FIELD_PEAK_BITRATE, Format2.DEFAULT.peakBitrate);
                builder.codecs = bundle.getString(Format2.FIELD_CODECS, Format2.DEFAULT.codecs);
                Metadata metadata = (Metadata) bundle.getParcelable(Format2.FIELD_METADATA);
                // getParcelable gives null for a missing key, and null metadata is replaced by the
                // default's.
                builder.metadata = metadata == null ? Format2.DEFAULT.metadata : metadata;
                builder.containerMimeType = bundle.getString(Format2.FIELD_CONTAINER_MIME_TYPE, Format2.DEFAULT.containerMimeType);
                builder.sampleMimeType = bundle.getString(Format2.FIELD_SAMPLE_MIME_TYPE, Format2.DEFAULT.sampleMimeType);
                builder.maxInputSize = bundle.getInt(Format2.FIELD_MAX_INPUT_SIZE, Format2.DEFAULT.maxInputSize);
                ArrayList<byte[]> initData = new ArrayList<>();
                while (true)
                {
                    // Initialization arrays sit under one key per index, with the index written in
                    // base 36: i = 0 gives suffix _0, i = 10 gives _a, i = 36 gives _10. The loop
                    // stops at the first index with no array, so a bundle missing index 0 yields
                    // an empty list and nothing after a gap is read.
                    String field = Format2.FIELD_INITIALIZATION_DATA + "_" + Integer.toString(i, 36);
                    byte[] data = bundle.getByteArray(field);
                    if (data == null)
                    {
                        break;
                    }
                    initData.add(data);
                    i++;
                }
                builder.initializationData = initData;
                // Unlike the fields around it, DRM data and, below, projection data have no
                // default: an absent key leaves them null in the builder.
                builder.drmInitData = (DrmInitData) bundle.getParcelable(Format2.FIELD_DRM_INIT_DATA);
                builder.subsampleOffsetUs = bundle.getLong(Format2.FIELD_SUBSAMPLE_OFFSET_US, Format2.DEFAULT.subsampleOffsetUs);
                builder.width = bundle.getInt(Format2.FIELD_WIDTH, Format2.DEFAULT.width);
                builder.height = bundle.getInt(Format2.FIELD_HEIGHT, Format2.DEFAULT.height);
                builder.frameRate = bundle.getFloat(Format2.FIELD_FRAME_RATE, Format2.DEFAULT.frameRate);
                builder.rotationDegrees = bundle.getInt(Format2.FIELD_ROTATION_DEGREES, Format2.DEFAULT.rotationDegrees);
                builder.pixelWidthHeightRatio = bundle.getFloat(Format2.FIELD_PIXEL_WIDTH_HEIGHT_RATIO, Format2.DEFAULT.pixelWidthHeightRatio);
                builder.projectionData = bundle.getByteArray(Format2.FIELD_PROJECTION_DATA);
                builder.stereoMode = bundle.getInt(Format2.FIELD_STEREO_MODE, Format2.DEFAULT.stereoMode);
                Bundle colorInfoBundle = bundle.getBundle(Format2.FIELD_COLOR_INFO);
                // Color info is kept as a nested bundle and decoded by ColorInfo's own creator;
                // when the nested bundle is missing, colorInfo is not assigned at all.
                if (colorInfoBundle != null)
                    builder.colorInfo = (ColorInfo) ColorInfo.CREATOR.parseFromBundle(colorInfoBundle);
                builder.channelCount = bundle.getInt(Format2.FIELD_CHANNEL_COUNT, Format2.DEFAULT.channelCount);
                builder.sampleRate = bundle.getInt(Format2.FIELD_SAMPLE_RATE, Format2.DEFAULT.sampleRate);
                builder.pcmEncoding = bundle.getInt(Format2.FIELD_PCM_ENCODING, Format2.DEFAULT.pcmEncoding);
                builder.encoderDelay = bundle.getInt(Format2.FIELD_ENCODER_DELAY, Format2.DEFAULT.encoderDelay);
                builder.encoderPadding = bundle.getInt(Format2.FIELD_ENCODER_PADDING, Format2.DEFAULT.encoderPadding);
                builder.accessibilityChannel = bundle.getInt(Format2.FIELD_ACCESSIBILITY_CHANNEL, Format2.DEFAULT.accessibilityChannel);
                builder.tileCountHorizontal = bundle.getInt(Format2.FIELD_TILE_COUNT_HORIZONTAL, Format2.DEFAULT.tileCountHorizontal);
                builder.tileCountVertical = bundle.getInt(Format2.FIELD_TILE_COUNT_VERTICAL, Format2.DEFAULT.tileCountVertical);
                builder.cryptoType = bundle.getInt(Format2.FIELD_CRYPTO_TYPE, Format2.DEFAULT.cryptoType);
                return new Format2(builder);
            case 10:
                MediaItem.ClippingConfiguration.Builder builder1;
                builder1 = new MediaItem.ClippingConfiguration.Builder();
                MediaItem.ClippingConfiguration defaults = MediaItem.ClippingConfiguration.UNSET;
                long startMs = bundle.getLong(MediaItem.ClippingConfiguration.FIELD_START_POSITION_MS, defaults.startPositionMs);
                // The start must be non-negative; a missing key falls back to the start of the
                // UNSET configuration before the check.
                AppHelper.checkArgument(startMs >= 0);
                builder1.startPositionMs = startMs;
                long endMs = bundle.getLong(MediaItem.ClippingConfiguration.FIELD_END_POSITION_MS, defaults.endPositionMs);
                // The end may be any non-negative value or exactly Long.MIN_VALUE: 0 and
                // Long.MIN_VALUE pass, while -1 fails.
                AppHelper.checkArgument(endMs == Long.MIN_VALUE || endMs >= 0);
                builder1.endPositionMs = endMs;
                builder1.relativeToLiveWindow = bundle.getBoolean(MediaItem.ClippingConfiguration.FIELD_RELATIVE_TO_LIVE_WINDOW, defaults.relativeToLiveWindow);
                builder1.relativeToDefaultPosition = bundle.getBoolean(MediaItem.ClippingConfiguration.FIELD_RELATIVE_TO_DEFAULT_POSITION, defaults.relativeToDefaultPosition);
                builder1.startsAtKeyFrame = bundle.getBoolean(MediaItem.ClippingConfiguration.FIELD_STARTS_AT_KEY_FRAME, defaults.startsAtKeyFrame);
                return new MediaItem.ClippingProperties(builder1);
            case 11:
                Uri uri = (Uri) bundle.getParcelable(MediaItem.SubtitleConfiguration.FIELD_URI);
                // getClass() throws NullPointerException when the URI key is absent, so a subtitle
                // bundle must carry a URI; every other field may be null or reads 0.
                uri.getClass();
                String mimeType = bundle.getString(MediaItem.SubtitleConfiguration.FIELD_MIME_TYPE);
                String language = bundle.getString(MediaItem.SubtitleConfiguration.FIELD_LANGUAGE);
                int selectionFlags = bundle.getInt(MediaItem.SubtitleConfiguration.FIELD_SELECTION_FLAGS, 0);
                int roleFlags = bundle.getInt(MediaItem.SubtitleConfiguration.FIELD_ROLE_FLAGS, 0);
                String label = bundle.getString(MediaItem.SubtitleConfiguration.FIELD_LABEL);
                String id = bundle.getString(MediaItem.SubtitleConfiguration.FIELD_ID);
                MediaItem.SubtitleConfiguration.Builder subtitleBuilder = new MediaItem.SubtitleConfiguration.Builder();
                subtitleBuilder.uri = uri;
                subtitleBuilder.mimeType = mimeType;
                subtitleBuilder.language = language;
                subtitleBuilder.selectionFlags = selectionFlags;
                subtitleBuilder.roleFlags = roleFlags;
                subtitleBuilder.label = label;
                subtitleBuilder.id = id;
                return new MediaItem.SubtitleConfiguration(subtitleBuilder);
            case 8:
                // These reads pass no defaults, so absent keys give Bundle's own: 0 for the long
                // and the ints, false for the boolean, null for the arrays and the list.
                long startPositionUs = bundle.getLong(AdPlaybackState.AdGroup.FIELD_TIME_US);
                int index = bundle.getInt(AdPlaybackState.AdGroup.FIELD_COUNT);
                int availableDurationCount =
                        bundle.getInt(AdPlaybackState.AdGroup.FIELD_ORIGINAL_COUNT);
                ArrayList uris = bundle.getParcelableArrayList(AdPlaybackState.AdGroup.FIELD_URIS);
                int[] drmInitDataCounts = bundle.getIntArray(AdPlaybackState.AdGroup.FIELD_STATES);
                long[] drmInitDataOffsets =
                        bundle.getLongArray(AdPlaybackState.AdGroup.FIELD_DURATIONS_US);
                long nextDrmInitDataOffset =
                        bundle.getLong(AdPlaybackState.AdGroup.FIELD_CONTENT_RESUME_OFFSET_US);
                boolean dropped =
                        bundle.getBoolean(AdPlaybackState.AdGroup.FIELD_IS_SERVER_SIDE_INSERTED);
                // Null arrays and a null URI list are swapped for empty ones before construction;
                // a present list is copied into a Uri array of its size, for example two URIs give
                // a Uri[2].
                return new AdPlaybackState.AdGroup(startPositionUs, index, availableDurationCount,
                        drmInitDataCounts == null ? new int[0] : drmInitDataCounts,
                        uris == null ? new Uri[0] : (Uri[]) uris
                                .toArray(new Uri[0]),
                        drmInitDataOffsets == null ? new long[0] : drmInitDataOffsets,
                        nextDrmInitDataOffset, dropped);
            default:
                BundleCreator trackGroupsFactory = TrackGroupArray.CREATOR;
                Bundle trackGroupsBundle = bundle.getBundle(Tracks.Group.FIELD_TRACK_GROUP);
                // The nested track group bundle is required: getClass() throws
                // NullPointerException when it is absent, before TrackGroupArray's creator is
                // asked to decode it.
                trackGroupsBundle.getClass();
                TrackGroupArray trackGroups =
                        (TrackGroupArray) trackGroupsFactory.parseFromBundle(trackGroupsBundle);

                int[] overrides = bundle.getIntArray(Tracks.Group.FIELD_TRACK_SUPPORT);
                // The decoded array's length sizes both fallbacks: with length 2, a missing
                // support array becomes {0, 0} and a missing selection array {false, false}.
                int[] defaultOverride = new int[trackGroups.length];
                int[] loopedOverrides = (int[]) ObjectUtils.firstNonNull(overrides, defaultOverride);

                boolean[] haveSupportedFormats = (boolean[]) ObjectUtils.firstNonNull(
                        bundle.getBooleanArray(Tracks.Group.FIELD_TRACK_SELECTED), new boolean[trackGroups.length]);
                return new Tracks.Group(trackGroups,
                        bundle.getBoolean(Tracks.Group.FIELD_ADAPTIVE_SUPPORTED, false),
                        loopedOverrides, haveSupportedFormats);
        }
    }

    @Override
    public final void invoke(Object o) {
        int i = this.type;
        // The cast throws ClassCastException for an argument that is not an AnalyticsListener;
        // every branch below then calls getClass(), which throws NullPointerException for a null
        // listener.
        AnalyticsListener listener = (AnalyticsListener) o;
        switch (i) {
            case 27:
                listener.getClass();
                break;
            case 26:
                listener.getClass();
                break;
            case 25:
                listener.getClass();
                break;
            case 24:
                listener.getClass();
                break;
            case 23:
                listener.getClass();
                break;
            case 22:
                listener.getClass();
                break;
            default:
                listener.getClass();
                break;
        }
    }

    @Override
    public void j(boolean enabled) {
        // Only true does anything. Unless ErrorReporter reports the m_2 class as crashing, a new
        // l_2 is added to h_2.f and h_2.d() is then called; any Throwable from those steps is
        // passed to ErrorReporter.handleThrowable under m_2 instead of leaving the method.
        if (enabled) {
            int i = com.facebook.appevents.m_2.a;
            if (!ErrorReporter.isObjectCrashing(com.facebook.appevents.m_2.class)) {
                try {
                    com.facebook.appevents.l_2 observer = new com.facebook.appevents.l_2();
                    com.facebook.internal.h_2.f.add(observer);
                    com.facebook.internal.h_2.d();
                } catch (Throwable throwable) {
                    ErrorReporter.handleThrowable(com.facebook.appevents.m_2.class, throwable);
                }
            }
        }
    }

    public static int lineToCenter(ShapePath path, float x, float y, Rect rect,
            int offset) {
        path.lineTo(x, y);
        // Draws to (x, y) first, then returns an x coordinate derived from the rect: for a rect
        // from left 0 to right 100 and offset 10, centerX() is 50 and the result 40.
        return rect.centerX() - offset;
    }

    public static String keyName(int i) {
        // Maps codes 1 to 17 onto parameter key strings, for example 4 to content_ids and 17 to
        // currency.
        switch (i) {
            case 1:
                return "value";
            case 2:
                return "event_time";
            case 3:
                return "event_name";
            case 4:
                return "content_ids";
            case 5:
                return "contents";
            case 6:
                return "content_type";
            case 7:
                return "description";
            case 8:
                return "level";
            case 9:
                return "max_rating_value";
            case 10:
                return "num_items";
            case 11:
                return "payment_info_available";
            case 12:
                return "registration_method";
            case 13:
                return "search_string";
            case 14:
                return "success";
            case 15:
                return "order_id";
            case 16:
                return "ad_type";
            case 17:
                return "currency";
            default:
                // throw null raises NullPointerException, so 0, negative codes and codes above 17
                // fail instead of returning a key.
                throw null;
        }
    }

    @Override
    public final Object createComponent(ComponentRequest request) {
        // The request goes straight to FirebaseSessionsRegistrar.d, and its result is returned as
        // the component.
        return FirebaseSessionsRegistrar.d(request);
    }

    @Override
    public Object apply(Object obj) {
        // Only the cast does work: a non-TextEntry input throws ClassCastException, while null
        // passes through and is returned.
        TextEntry entry = (TextEntry) obj;
        return entry;
    }

    @Override
    public Object then(Task task) {
        // The task is never inspected; every call yields the boxed Integer -1.
        return -1;
    }

    @Override
    public Task f(Object obj) {
        // The cast throws ClassCastException for any other argument type; the returned task comes
        // from Tasks.e(null) and does not depend on the response.
        com.google.firebase.remoteconfig.internal.c_2.a_2 response = (com.google.firebase.remoteconfig.internal.c_2.a_2) obj;
        return Tasks.e(null);
    }

    public static IObjectWrapper readWrapper(Parcel parcel) {
        // The binder is read before recycle(), which hands the parcel back to the platform's pool,
        // so the caller must not use the parcel after this call.
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return wrapper;
    }

    public static CueGroup readBytes(SubtitleParser parser, byte[] data, int length) {
        ImmutableListUtil.ImmutableListFactory factory = ImmutableListUtil.FACTORY;
        ImmutableListUtil.ImmutableListBuilder builder = new ImmutableListUtil.ImmutableListBuilder();
        // The parser gets the range from offset 0 to length and writes into the builder through a
        // ParseCallback with selector 3; the list built from it is wrapped in the returned
        // CueGroup.
        parser.parse(data, 0, length, new ParseCallback(builder, 3));
        return new CueGroup(builder.build());
    }

    @Override
    public String getMinSdkVersion(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // ApplicationInfo.minSdkVersion exists only from API 24, so older devices and a null
        // ApplicationInfo both return the empty string.
        if (applicationInfo != null && Build.VERSION.SDK_INT >= 24) {
            return String.valueOf(applicationInfo.minSdkVersion);
        }
        return "";
    }

    public static int parseSoundType(String s) {

        try {
            // Each candidate value from s_2.b(2) is turned into its label and compared with s; the
            // first match is returned.
            for (int soundType : androidx.datastore.preferences.protobuf.s_2.b(2)) {

                // 1 maps to SystemSoundType.click and 2 to SystemSoundType.alert; for example, s
                // equal to SystemSoundType.alert returns 2 when 2 is among the candidates.
                if ((soundType != 1 ? (soundType != 2) ? null : "SystemSoundType.alert"

                        : "SystemSoundType.click").equals(s)) {

                    return soundType;
                }
            }
            // No match ends in NoSuchFieldException naming the input; the catch below passes it,
            // and anything else thrown in the loop, on unchanged through sneakyThrow.
            throw new NoSuchFieldException(Logger2.concat("No such SoundType: ", s));
        } catch (Throwable throwable) {
            // The throw keyword only lets the compiler see that the method cannot fall through;
            // sneakyThrow has already thrown.
            throw sneakyThrow(throwable);
        }
    }

// ---- first commit, from line 470

    public static ExtendPath addAndCreate(ArrayList arrayList, ExtendPath extendPath) {
        // The given path is appended as is and a fresh empty ExtendPath is returned, so a caller
        // can continue with a new path while the list keeps the old one.
        arrayList.add(extendPath);
        return new ExtendPath();
    }

    public static void setUpPathProvider(DocumentModel binaryMessenger, FlutterContext context) {
        // Seven PathProviderApi channels are set up one after another, each with its own task
        // queue from the messenger and a new MessageCodec; the handler class together with its int
        // argument decides which path a channel answers with.
        MethodChannel temporaryPathMethodChannel = new MethodChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.PathProviderApi.getTemporaryPath",
                new MessageCodec(),
                binaryMessenger.makeTaskQueue());
        // With a null context each channel is still created but given a null handler, rather than
        // one holding the context.
        if (context != null) {
            temporaryPathMethodChannel.setHandler(new PathHandler(context, 0));
        } else {
            temporaryPathMethodChannel.setHandler(null);
        }
        MethodChannel applicationSupportPathMethodChannel = new MethodChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.PathProviderApi.getApplicationSupportPath",
                new MessageCodec(),
                binaryMessenger.makeTaskQueue());
        if (context != null) {
            applicationSupportPathMethodChannel.setHandler(new PathListHandler(context, 0));
        } else {
            applicationSupportPathMethodChannel.setHandler(null);
        }
        MethodChannel applicationDocumentsPathMethodChannel2 = new MethodChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.PathProviderApi.getApplicationDocumentsPath",
                new MessageCodec(),
                binaryMessenger.makeTaskQueue());
        if (context != null) {
            applicationDocumentsPathMethodChannel2.setHandler(new CallbackDispatcher(context, 17));
        } else {
            applicationDocumentsPathMethodChannel2.setHandler(null);
        }
        MethodChannel applicationCachePathMethodChannel = new MethodChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.PathProviderApi.getApplicationCachePath",
                new MessageCodec(),
                binaryMessenger.makeTaskQueue());
        if (context != null) {
            applicationCachePathMethodChannel.setHandler(new ActionCallback(context, 15));
        } else {
            applicationCachePathMethodChannel.setHandler(null);
        }
        MethodChannel externalStoragePathMethodChannel = new MethodChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.PathProviderApi.getExternalStoragePath",
                new MessageCodec(),
                binaryMessenger.makeTaskQueue());
        if (context != null) {
            externalStoragePathMethodChannel.setHandler(new PageViewHolder(context, 14));
        } else {
            externalStoragePathMethodChannel.setHandler(null);
        }
        MethodChannel dartBinaryMessengerMethodChannel6 = new MethodChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.PathProviderApi.getExternalCachePaths",
                new MessageCodec(),
                binaryMessenger.makeTaskQueue());
        if (context != null) {
            // PathHandler returns here with argument 1 instead of 0, and PathListHandler does the
            // same below, so one class serves two channels and the int tells them apart.
            dartBinaryMessengerMethodChannel6.setHandler(new PathHandler(context, 1));
        } else {
            dartBinaryMessengerMethodChannel6.setHandler(null);
        }
        MethodChannel dartBinaryMessengerMethodChannel7 = new MethodChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.PathProviderApi.getExternalStoragePaths",
                new MessageCodec(),
                binaryMessenger.makeTaskQueue());
        if (context != null) {
            dartBinaryMessengerMethodChannel7.setHandler(new PathListHandler(context, 1));
        } else {
            dartBinaryMessengerMethodChannel7.setHandler(null);
        }
    }

    @Override
    public void c(com.android.billingclient.api.e_2 result, List list) {
        // Both arguments go unchanged to ub_2.b.
        ub_2.b(result, list);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original throwable leaves
        // unchanged; the RuntimeException return type only lets callers write throw
        // sneakyThrow(t).
        throw (T) thrown;
    }
