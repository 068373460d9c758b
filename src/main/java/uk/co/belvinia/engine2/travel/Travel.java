/*
 * Declares a recorded trip's endpoints, start date, distance, duration and travel method, with
 * flags for upload and deletion and a settable changed travel method.
 */
package uk.co.belvinia.engine2.travel;

import java.util.Date;

import uk.co.belvinia.engine2.position.Position;

/**
 * Represents a single recorded trip.
 */
public interface Travel
{
  Position getFrom();
  Position getTo();
  Date getStart();
  float getDistance();
  int getDuration();
  TravelMethod getTravelMethod();
  TravelMethod getChangedTravelMethod();
  boolean isUploaded();
  void setUploaded(boolean uploaded);
  void setDeleted(boolean deleted);
  public abstract boolean isDeleted();
  void setChangedTravelMethod(TravelMethod type);
}
