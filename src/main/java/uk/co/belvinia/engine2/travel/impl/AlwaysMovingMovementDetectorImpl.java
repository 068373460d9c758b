/*
 * A movement detector that always reports movement; its start, stop, reset and trigger calls do
 * nothing.
 */
package uk.co.belvinia.engine2.travel.impl;

import uk.co.belvinia.engine2.travel.MovementDetector;

public class AlwaysMovingMovementDetectorImpl implements MovementDetector {
    public void start() {
    }

    public void triggerMovement() {
    }

    public boolean hasMoved() {
        return true;
    }

    public void stop() {
    }

    public void reset() {
    }
}
