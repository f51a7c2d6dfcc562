/*
 * Runnable that hands a captured mediation load to its factory once the mediation params are
 * available. It stores the placement, request, params, config, context and listener at
 * construction and forwards all of them unchanged to factory.create when run, on whichever thread
 * executes it.
 */
package ad.core;

import android.content.Context;

import ad.core.AdServiceBuilder.MediationFactory;
import logging.Logger2;

import java.util.Map;

public final class MediationLoadTask implements Runnable {
    public final MediationFactory factory;
    public final String placement;
    public final SearchHolder request;
    public final Map mediationParams;
    public final com.my.target.M_2 config;
    public final Context context;
    public final MediationListener listener;

    public MediationLoadTask(MediationFactory factory, String placement, SearchHolder request, Map mp, com.my.target.M_2 config, Context context, MediationListener listener) {
        this.factory = factory;
        this.placement = placement;
        this.request = request;
        this.mediationParams = mp;
        this.config = config;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void run() {
        MediationFactory factory = this.factory;
        Logger2.log(null, "DefaultAdServiceBuilder: mediation params is loaded");
        factory.create(this.placement, this.request, this.mediationParams, this.config, this.context, this.listener);
    }
}
