/*
 * Implements GpsLogStore by dropping every entry: add and clear do nothing, and getEntries always
 * reports an empty list.
 */
package uk.co.belvinia.engine2.gpslogger.impl;

import java.util.Collections;
import java.util.List;

import uk.co.belvinia.engine2.gpslogger.GpsLogEntry;
import uk.co.belvinia.engine2.gpslogger.GpsLogStore;
import uk.co.belvinia.engine2.injection.Injector;
import uk.co.belvinia.engine2.logging.Logger;

public class NoOpGpsLogStore implements GpsLogStore {
    private static Logger log = Injector.requireStatic(Logger.class);

    public NoOpGpsLogStore() {
    }

    public void add(GpsLogEntry entry, Level level) {
        // NoOp.
    }

    public void clear() {
        // NoOp.
    }

    public List<GpsLogEntry> getEntries() {
        // The shared immutable empty list is returned, so callers cannot add to it.
        return Collections.emptyList();
    }
}
