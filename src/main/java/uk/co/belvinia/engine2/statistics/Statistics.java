/*
 * Keeps in-memory counters of GPS polls, travel processor runs and persistence saves, loads and
 * deletes. Each counter starts at zero, its increment method adds one and its getter reads it.
 */
package uk.co.belvinia.engine2.statistics;

public class Statistics
{
  /**
   * Plain int counters, so each one wraps to a negative value after Integer.MAX_VALUE increments.
   */
  private int _gpsPolls;
  private int _travelProcessorExecutions;
  private int _persistenceSaves;
  private int _persistenceLoads;
  private int _persistenceDeletes;

  public int getGpsPolls()
  {
    return _gpsPolls;
  }

  public void incrementGpsPolls()
  {
    // In this document it is called once each time the polling state of PositionPollTaskImpl
    // activates.
    _gpsPolls++;
  }

  public int getTravelProcessorExecutions()
  {
    return _travelProcessorExecutions;
  }

  public void incrementTravelProcessorExecutions()
  {
    _travelProcessorExecutions++;
  }

  public int getPersistenceSaves()
  {
    return _persistenceSaves;
  }

  public void incrementPersistenceSaves()
  {
    _persistenceSaves++;
  }

  public int getPersistenceLoads()
  {
    return _persistenceLoads;
  }

  public void incrementPersistenceLoads()
  {
    _persistenceLoads++;
  }

  public int getPersistenceDeletes()
  {
    return _persistenceDeletes;
  }

  public void incrementPersistenceDeletes()
  {
    _persistenceDeletes++;
  }
}
