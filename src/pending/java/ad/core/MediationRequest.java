/*
 * Immutable holder for a mediation load's factory, placement, request, config, context and
 * listener. These are the same arguments MediationLoadTask takes, except for the mediation params
 * map.
 */
package ad.core;

import android.content.Context;

import ad.core.AdServiceBuilder.MediationFactory;

public final class MediationRequest {
    public final MediationFactory factory;
    public final String placement;
    public final SearchHolder request;
    public final com.my.target.M_2 config;
    public final Context context;
    public final MediationListener listener;

    public MediationRequest(MediationFactory factory, String placement, SearchHolder request, com.my.target.M_2 config, Context context, MediationListener listener) {
        this.factory = factory;
        this.placement = placement;
        this.request = request;
        this.config = config;
        this.context = context;
        this.listener = listener;
    }
}
