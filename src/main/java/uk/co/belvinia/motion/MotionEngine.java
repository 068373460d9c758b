package uk.co.belvinia.motion;

/**
 * Motion engine type held by AndroidMovementDetectorImpl; no motion engine is built in this
 * project, so the detector's field stays null.
 */
public interface MotionEngine
{
}
