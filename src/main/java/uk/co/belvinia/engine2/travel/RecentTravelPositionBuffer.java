/*
 * Declares a store of recent TravelPositions that can be added to, removed from and searched
 * forward or backward from a position. A Filter narrows matches by location method and by
 * membership in a set.
 */
package uk.co.belvinia.engine2.travel;

import java.util.HashSet;
import java.util.List;

import uk.co.belvinia.engine2.position.LocationMethod;
import uk.co.belvinia.engine2.position.TravelPosition;

public interface RecentTravelPositionBuffer 
{
  public interface FilterBuilder
  {
    FilterBuilder locationMethod(LocationMethod... locationMethod);
    Filter build();
    Filter inCollection(HashSet<TravelPosition> positions);
  }
  
  /**
   * Filter is its own builder: each builder call sets a field on the same object and build returns
   * that object, so a built filter still changes if builder calls follow.
   */
  public static class Filter implements FilterBuilder
  {
    private LocationMethod[] _locationMethod;
    private HashSet<TravelPosition> _collection;
    
    /**
     * The private constructor makes newBuilder the only way to obtain a Filter.
     */
    private Filter()
    {
      
    }
    
    public static FilterBuilder newBuilder()
    {
      return new Filter();
    }
    
    @Override
    public FilterBuilder locationMethod(LocationMethod... locationMethod) 
    {
      _locationMethod = locationMethod;
      return this;
    }
    
    /**
     * Accepts only when every criterion that was set holds, and accepts everything when none is
     * set. An empty location-method array, from calling locationMethod() with no arguments,
     * rejects every position.
     */
    public boolean accept(TravelPosition position)
    {
      boolean accepted = false;
      
      if (_locationMethod != null)
      { 
        boolean found = false;
        
        for (int count = 0; count < _locationMethod.length; count++)
        {
          if (_locationMethod[count] == position.getLocationMethod())
          {
            found = true;
            break;
          }
        }
        
        if (!found)
          return accepted;
      }
      
      // Membership relies on the HashSet, so it depends on TravelPosition's equals and hashCode.
      if (_collection != null)
        if (!_collection.contains(position))
          return accepted;
      
      return true;
    }

    @Override
    public Filter build()
    {
      return this;
    }

    @Override
    public Filter inCollection(HashSet<TravelPosition> collection)
    {
      _collection = collection;
      return this;
    }
    
    /**
     * Returns the stored array itself, or null if locationMethod was never called.
     */
    public LocationMethod[] locationMethod()
    {
      return _locationMethod;
    }
  }
  
  public void clear();
  public int size();
  public void add(TravelPosition travelPosition);
  public void add(List<TravelPosition> positions);
  public TravelPosition searchNext(TravelPosition from, Filter filter);
  public TravelPosition searchPrevious(TravelPosition from, Filter filter);
  public TravelPosition next(TravelPosition from, Filter filter);
  public TravelPosition previous(TravelPosition from, Filter filter);
  public TravelPosition first(Filter filter);
  public void remove(TravelPosition travelPosition);
  public void removeAll(List<TravelPosition> positions);
}
