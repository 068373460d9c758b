/*
 * Keeps GPS log entries in an in-memory list, stamping each one with the device's battery level,
 * backlight state and phone activity as it is added. The factory builds the store through the
 * injection provider, which supplies the Device. The list is created once in the constructor and
 * shared with callers through getEntries.
 */
package uk.co.belvinia.engine2.gpslogger.impl;

import java.util.ArrayList;
import java.util.List;

import uk.co.belvinia.engine2.device.Device;
import uk.co.belvinia.engine2.gpslogger.GpsLogEntry;
import uk.co.belvinia.engine2.gpslogger.GpsLogStore;
import uk.co.belvinia.engine2.injection.AbstractProvider;
import uk.co.belvinia.engine2.injection.Injector;
import uk.co.belvinia.engine2.injection.Provider;
import uk.co.belvinia.engine2.logging.Logger;

public class InMemoryGpsLogStore implements GpsLogStore {
    private static Logger log = Injector.requireStatic(Logger.class);

    private Level _level;

    private List<GpsLogEntry> entries;

    private final Device _device;

    /**
     * Returns a provider that builds a new store with a Device resolved through require at get
     * time.
     */
    public static final Provider<InMemoryGpsLogStore> factory() {
        return new AbstractProvider<InMemoryGpsLogStore>() {
            @Override
            protected InMemoryGpsLogStore get() throws Exception {
                return new InMemoryGpsLogStore(require(Device.class));
            }
        };
    }

    public InMemoryGpsLogStore(Device device) {
        entries = new ArrayList<GpsLogEntry>();
        _device = device;
    }

    /**
     * The device readings are taken when add is called, so an entry records the device state at
     * that moment, not the state when the entry was made. The entry object itself is changed
     * before it is stored.
     */
    public void add(GpsLogEntry entry, Level level) {
        // Fill out more info about the device
        entry.setBatteryLevel(_device.getBatteryLevel());
        entry.setBacklightOn(_device.getBacklightStatus());
        entry.setPhoneActive(_device.isPhoneActive());
        entries.add(entry);
    }

    public void clear() {
        entries.clear();
    }

    /**
     * Returns the live list, not a copy, so a later clear also empties any list a caller is
     * holding.
     */
    public List<GpsLogEntry> getEntries() {
        return entries;
    }
}
