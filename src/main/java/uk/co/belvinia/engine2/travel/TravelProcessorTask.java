/*
 * Wraps a TravelProcessor as a Runnable that times each run and logs any failure. The injected
 * provider builds one from the injector's TravelProcessor.
 */
package uk.co.belvinia.engine2.travel;

import uk.co.belvinia.engine2.injection.AbstractProvider;
import uk.co.belvinia.engine2.injection.Injector;
import uk.co.belvinia.engine2.injection.Provider;
import uk.co.belvinia.engine2.logging.Logger;

public class TravelProcessorTask implements Runnable {
    private final TravelProcessor _travelprocessor;
    private static Logger log = Injector.requireStatic(Logger.class);

    public static Provider<TravelProcessorTask> factory() {
        return new AbstractProvider<TravelProcessorTask>() {
            public TravelProcessorTask get() throws Exception {
                TravelProcessor travelProcessor = require(TravelProcessor.class);
                return new TravelProcessorTask(travelProcessor);
            }
        };
    }

    public TravelProcessorTask(TravelProcessor travelprocessor) {
        this._travelprocessor = travelprocessor;
    }

    /**
     * The method is synchronized, so overlapping calls on the same task instance run one after
     * another. Exceptions are logged and not rethrown, so a failure ends only that run. Only runs
     * longer than 900 ms are logged, so a run of 1200 ms is reported and one of exactly 900 ms is
     * not.
     */
    public synchronized void run() {
        try {
            long start = System.currentTimeMillis();
            this._travelprocessor.run();
            long end = System.currentTimeMillis();
            long time = end - start;
            if (time > 900) {
                log.debug("Travel processor took " + time + " milliseconds");
            }
        } catch (Exception e) {
            log.error("Travel processor error", e);
        }
    }
}
