/*
 * Value type pairing a user-agent string with a list of used dates.
 */
package heartbeat;

import java.util.List;

public abstract class HeartBeatResult {
  /**
   * This is the only way to build one outside the package, and it rejects null for either
   * argument.
   */
  public static HeartBeatResult create(String userAgent, List usedDates) {
    return new HeartBeatResultValue(userAgent, usedDates);
  }

  public abstract List getUsedDates();

  public abstract String getUserAgent();
}
