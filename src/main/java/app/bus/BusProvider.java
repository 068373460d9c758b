/*
 * Holds one process-wide Otto bus whose subscribers run on the main thread. The static singleton
 * is built when the class is initialised, and its private constructor assigns the static bus, so
 * getInstance and getBus return the same AndroidBus. An event posted from a background thread is
 * queued onto the main looper before delivery.
 */
package app.bus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import uk.co.belvinia.shared.utils.Debug;

public class BusProvider {
    private static Bus bus;
    private static BusProvider singleton = new BusProvider();

    public static Bus getInstance() {
        return bus;
    }

    private BusProvider() {
        // ThreadEnforcer.MAIN makes the base Bus reject calls off the main thread, which is why
        // post below forwards such events.
        bus = new AndroidBus(ThreadEnforcer.MAIN);
    }

    public Bus getBus() {
        return bus;
    }

    // Bus that hands events posted from other threads over to the main thread.
    public static class AndroidBus extends Bus {
        private final Handler mainThread = new Handler(Looper.getMainLooper());

        public AndroidBus() {
            super();
        }

        public AndroidBus(ThreadEnforcer enforcer) {
            super(enforcer);
        }

        @Override
        public void post(final Object event) {
            // Comparing loopers tells whether the caller is on the main thread; only then is
            // super.post called directly.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Debug.d("Bus.Post: " + event + " on " + Thread.currentThread());
                super.post(event);
            } else {
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        Debug.d("Posting: " + event + " on " + Thread.currentThread());
                        // This calls post again, now on the main looper, so it takes the first
                        // branch; delivery happens later, after the original post has returned.
                        post(event);
                    }
                });
            }
        }
    }
}
