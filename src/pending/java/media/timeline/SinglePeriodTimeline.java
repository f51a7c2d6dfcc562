/*
 * Describes a timeline of one window over one period, both identified by the shared
 * placeholderUid. Period lookups fill the supplied period object with the stored duration and an
 * offset taken from the window's position in the period. Window lookups fill the supplied window
 * object with the stored metadata and a position that can be projected forward for dynamic,
 * non-live content.
 */
package media.timeline;

import S2.G_2;
import S2.p;

import T8.O_2;
import T8.P_2;

import android.net.Uri;

import app.errors.AppHelper;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class SinglePeriodTimeline extends G_2 {
    /**
     * Single uid for the one period; b and l both depend on it being this same object.
     */
    public static final Object placeholderUid = new Object();
    public final long presentationStartTimeMs;
    public final long windowStartTimeMs;
    public final long windowDurationUs;
    public final long periodDurationUs;
    public final long windowDefaultPositionUs;
    public final long windowPositionInPeriodUs;
    public final long windowPositionUs;
    public final boolean isSeekable;
    public final boolean isDynamic;
    public final boolean isLive;
    public final ba.a_2 manifest;
    public final p mediaItem;
    public final p.e_2 liveConfiguration;

    // Builds a placeholder media item; the result is not kept.
    static {
        p.b_2.a_2 clippingBuilder = new p.b_2.a_2();
        p.d_2.a_2 drmBuilder = new p.d_2.a_2();
        drmBuilder.c = P_2.g;
        T8.w_2.b_2 emptyIterator = T8.w_2.b;
        O_2 emptyList = O_2.e;
        drmBuilder.g = emptyList;
        List streamKeys = Collections.emptyList();
        p.g_2 defaultRequest = p.g_2.c;
        Uri uri = Uri.EMPTY;
        // Requires that a set drmBuilder.b comes together with a set drmBuilder.a.
        AppHelper.checkState(drmBuilder.b == null || drmBuilder.a != null);
        if (uri != null) {
            Object localConfigurationKey = p.f_2.i;
            p.d_2 drmConfiguration = drmBuilder.a != null ? new p.d_2(drmBuilder) : null;
            new p.f_2(uri, null, drmConfiguration, null, streamKeys, null, emptyList, -9223372036854775807L);
        }
        Object mediaItemKey = p.g;
        new p.c_2(clippingBuilder);
        Object liveConfigurationKey = p.e_2.f;
        S2.r_2 defaultMetadata = S2.r_2.I;
    }

    public SinglePeriodTimeline(
            long presentationStartTimeMs,
            long windowStartTimeMs,
            long periodDurationUs,
            long windowDefaultPositionUs,
            long windowPositionInPeriodUs,
            long windowPositionUs,
            boolean isSeekable,
            boolean isDynamic,
            boolean isLive,
            ba.a_2 manifest,
            p mediaItem,
            p.e_2 liveConfiguration) {
        this.presentationStartTimeMs = presentationStartTimeMs;
        this.windowStartTimeMs = windowStartTimeMs;
        // The window duration is always the unset value; no constructor argument sets it.
        this.windowDurationUs = -9223372036854775807L;
        this.periodDurationUs = periodDurationUs;
        this.windowDefaultPositionUs = windowDefaultPositionUs;
        this.windowPositionInPeriodUs = windowPositionInPeriodUs;
        this.windowPositionUs = windowPositionUs;
        this.isSeekable = isSeekable;
        this.isDynamic = isDynamic;
        this.isLive = isLive;
        this.manifest = manifest;
        // A null media item throws NullPointerException here, before the field is assigned.
        Objects.requireNonNull(mediaItem);
        this.mediaItem = mediaItem;
        this.liveConfiguration = liveConfiguration;
    }

    @Override
    public int b(Object object) {
        // Only the placeholder uid resolves, to period index 0; anything else gives -1.
        return placeholderUid.equals(object) ? 0 : -1;
    }

    @Override
    public G_2.b_2 f(int periodIndex, G_2.b_2 period, boolean setIds) {
        // Checked against a size of 1, so 0 is the only index in range.
        AppHelper.checkElementIndex(periodIndex, 1);
        // Without setIds, the period's uid is left null.
        Object uid = setIds ? placeholderUid : null;
        // The period starts before the window by the window's offset: a window 2,000,000 us into
        // the period puts the period start at -2,000,000 us in window time.
        long positionInWindowUs = -this.windowPositionInPeriodUs;
        S2.a_2 adPlaybackState = S2.a_2.f;
        period.i(null, uid, 0, this.periodDurationUs, positionInWindowUs, adPlaybackState, false);
        return period;
    }

    @Override
    public int h() {
        return 1;
    }

    @Override
    public Object l(int periodIndex) {
        AppHelper.checkElementIndex(periodIndex, 1);
        return placeholderUid;
    }

    @Override
    public G_2.c_2 m(int windowIndex, G_2.c_2 window, long defaultPositionProjectionUs) {
        AppHelper.checkElementIndex(windowIndex, 1);
        long positionUs = this.windowPositionUs;
        // Projects the position forward; it becomes unset past the window's end.
        if (this.isDynamic && !this.isLive && defaultPositionProjectionUs != 0) {
            if (this.windowDefaultPositionUs != -9223372036854775807L) {
                positionUs += defaultPositionProjectionUs;
                if (positionUs > this.windowDefaultPositionUs) {
                    positionUs = -9223372036854775807L;
                }
            } else {
                // With no windowDefaultPositionUs to compare against, any projection leaves the
                // position unset.
                positionUs = -9223372036854775807L;
            }
        }
        window.b(G_2.c_2.r, this.mediaItem, this.manifest, this.presentationStartTimeMs, this.windowStartTimeMs, this.windowDurationUs, this.isSeekable, this.isDynamic, this.liveConfiguration, positionUs, this.windowDefaultPositionUs, 0, 0, this.windowPositionInPeriodUs);
        return window;
    }

    @Override
    public int o() {
        return 1;
    }
}
