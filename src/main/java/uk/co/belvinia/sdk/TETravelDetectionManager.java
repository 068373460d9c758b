package uk.co.belvinia.sdk;

import uk.co.belvinia.android.services.AndroidEngineService;
import uk.co.belvinia.engine2.cycling.CyclingComputer;
import uk.co.belvinia.engine2.position.TravelPositionFactory;
import uk.co.belvinia.engine2.travel.TravelMethod;

/**
 * The app's handle on the engine's travel detection, which this app locks to cycling.
 */
public class TETravelDetectionManager
{
    private final AndroidEngineService engine;
    private TravelPositionFactory travelPositionFactory;
    private CyclingComputer cyclingComputer;

    public TETravelDetectionManager(AndroidEngineService engine)
    {
        this.engine = engine;
    }

    /**
     * Looks up the engine parts this manager drives; call before lockCycling.
     */
    public void initiate()
    {
        // Until this runs both fields are null, and lockCycling would throw NullPointerException.
        travelPositionFactory = engine.getCdService(TravelPositionFactory.class);
        cyclingComputer = engine.getCdService(CyclingComputer.class);
    }

    /**
     * Every new travel position is taken as Bicycle, and the cycling computer is switched on.
     */
    public void lockCycling()
    {
        // The lock is set on the position factory, so it applies to positions made from now on.
        travelPositionFactory.setLockedTravelMethod(TravelMethod.Bicycle);
        cyclingComputer.setCycling(true);
    }
}
