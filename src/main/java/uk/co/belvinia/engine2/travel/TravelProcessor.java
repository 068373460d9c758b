/*
 * One piece of travel processing work, run without arguments or result.
 */
package uk.co.belvinia.engine2.travel;

public interface TravelProcessor {
    void run();
}
