/*
 * Shared state for FilteredEventListener: which event names pass, and where they go.
 */
package app.analytics;

import java.util.HashSet;

import app.core.CompositeHandler;

public final class EventFilterState {
    public HashSet allowedEvents;
    public CompositeHandler sink;
}
