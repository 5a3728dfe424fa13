/*
 * Signals a failure in time-zone rules handling as a DateTimeException, optionally carrying the
 * underlying cause.
 */
package android.support.v7.org.threeten.bp.zone;

import android.support.v7.org.threeten.bp.DateTimeException;

public class ZoneRulesException
  extends DateTimeException
{
  public ZoneRulesException(String message)
  {
    super(message);
  }
  
  public ZoneRulesException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
