/*
 * Builds the dependency injector that every engine variant shares. It binds statistics, the travel
 * methodology, geodata, the route planner and the travel processor as singletons, then adds the
 * module a subclass passes in. Geodata is bound to the GraphGeodata type, which is in turn built
 * by the GeodataImpl factory. Subclasses read their collaborators back through getInjector after
 * this constructor returns.
 */
package uk.co.belvinia.engine2;

import uk.co.belvinia.engine2.graph.impl.GraphGeodata;
import uk.co.belvinia.engine2.injection.Injector;
import uk.co.belvinia.engine2.injection.Module;
import uk.co.belvinia.engine2.injection.Scope;
import uk.co.belvinia.engine2.position.Geodata;
import uk.co.belvinia.engine2.position.impl.GeodataImpl;
import uk.co.belvinia.engine2.routeplanner.RoutePlanner;
import uk.co.belvinia.engine2.routeplanner.impl.RoutePlannerImpl;
import uk.co.belvinia.engine2.statistics.Statistics;
import uk.co.belvinia.engine2.travel.Methodology;
import uk.co.belvinia.engine2.travel.TravelProcessor;
import uk.co.belvinia.engine2.travel.impl.DefraMethodology;
import uk.co.belvinia.engine2.travel.impl.TravelProcessorImpl;

/**
 * Base/utility methods for BelviNia Engine classes
 */
public class AbstractEngine
{
    /**
     * Durations in milliseconds. ONE_DAY is 86,400,000, which still fits in an int. TEN_MINUTES is
     * computed in int arithmetic as 600,000 and then widened to long.
     */
    protected static final int ONE_DAY = 1000 * 60 * 60 * 24;
    protected static final int ONE_HOUR = 1000 * 60 * 60;
    public static final int ONE_MINUTE = 1000  * 60;
    public static final long ONE_SECOND = 1000;
    protected static final long TEN_MINUTES = ONE_MINUTE * 10;
    protected static final int TEN_SECONDS = 10000;
    protected static final int TWENTY_SECONDS = 20000;

    private final Injector _injector;

    public AbstractEngine(Module module)
    {
        _injector = new Injector(new Module()
        {
            @Override
            protected void configure() throws Exception
            {
                bind(Statistics.class, Statistics.class, Scope.Singleton);
                bind(Methodology.class, DefraMethodology.class, Scope.Singleton);
                bind(GraphGeodata.class, GeodataImpl.factory(), Scope.Singleton);
                bind(Geodata.class, GraphGeodata.class, Scope.Singleton);
                bind(RoutePlanner.class, RoutePlannerImpl.factory(), Scope.Singleton);
                bind(TravelProcessor.class, TravelProcessorImpl.factory(), Scope.Singleton);

                // Each subclass passes its own module here, so its bindings and these base
                // bindings end up in one injector.
                add(module);
            }
        });
    }

    public Injector getInjector()
    {
        return _injector;
    }


}
