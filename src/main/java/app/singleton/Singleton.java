/*
 * Keeps one Singleton, built on first use of Holder; delegate starts null.
 */
package app.singleton;

import app.pdf.FunnelTracker;

public final class Singleton {

    public static final class Holder {

        public static final Singleton INSTANCE = new Singleton();
    }
    public FunnelTracker delegate;
}
