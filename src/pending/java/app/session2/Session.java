/*
 * Bundles a Context, a lazily supplied Settings2 and an untyped map of per-session values; the
 * fields are final, but the map's contents can change.
 */
package app.session2;

import lazy.Lazy;

import android.content.Context;

import settings.Settings2;

import java.util.HashMap;

public final class Session {

    public final Context context;
    public final Lazy<Settings2> provider;
    public final HashMap values = new HashMap();

    public Session(Context context, Lazy<Settings2> provider) {
        this.context = context;
        this.provider = provider;
    }
}
