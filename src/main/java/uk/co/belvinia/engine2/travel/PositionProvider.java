/*
 * Declares a position source that is started with a timeout in seconds, stopped and read for its
 * latest fix.
 */
package uk.co.belvinia.engine2.travel;

import uk.co.belvinia.engine2.position.TemporalPosition;
import uk.co.belvinia.engine2.position.impl.TemporalPositionImpl;

public interface PositionProvider 
{
  /**
   * The poll task compares getPosition() with this shared instance by reference to tell whether
   * any fix has been produced yet.
   */
  public static final TemporalPosition DEFAULT_POSITION = new TemporalPositionImpl();
  
  public void start(int sampleTimeout);
  public void stop();
  public boolean isPolling();
  public TemporalPosition getPosition();
  public boolean isGpsEnabled();
  public int getCellTowerId();
  public int getCellSignalStrength();
  public boolean isCellEnabled();
}
