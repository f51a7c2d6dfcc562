/*
 * Mutable sink slot that EventLogListener reads on every event, so a new handler set here
 * redirects later events.
 */
package app.analytics;

import app.core.CompositeHandler;

public final class EventSinkHolder {
    public CompositeHandler sink;
}
