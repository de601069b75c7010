/*
 * Issues per-key request numbers so that a caller can tell whether a response belongs to the
 * latest request for that key. nextId starts each key at 1 and adds one per call; isCurrent
 * accepts only the last number issued. The map is not synchronized.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.pmw.tinylog.Logger;

public class RequestTracker
{
  Map requestIds;

  public RequestTracker()
  {
    requestIds = new HashMap();
  }

  public int nextId( final Object key )
  {
    if ( !requestIds.containsKey( key ) )
    {
      requestIds.put( key, 0 );
    }
    // For a new key this is 0 + 1 = 1, so the first call returns 1 and the second returns 2.
    final int newvalue = (Integer) requestIds.get( key ) + 1;
    requestIds.put( key, newvalue );
    return newvalue;
  }

  public boolean isCurrent( final Object key, final int requestId )
  {
    final Integer currentValue = (Integer) requestIds.get( key );
    // A key that nextId never saw is treated as not current and is logged at debug level.
    if ( currentValue == null )
    {
      Logger.debug( "Unrecorded request: " + key + " id:" + requestId );
      return false;
    }

    // Unboxes the stored value, so an older id such as 1 after the counter reaches 2 returns
    // false.
    if ( requestId == currentValue )
    {
      return true;
    }
    else
    {
      return false;
    }
  }
}
