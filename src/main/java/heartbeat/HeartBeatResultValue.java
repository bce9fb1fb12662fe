/*
 * Package-private implementation behind HeartBeatResult.create, giving value equality over both
 * fields.
 */
package heartbeat;

import java.util.List;

final class HeartBeatResultValue extends HeartBeatResult {
  private final String userAgent;
  private final List usedDates;

  /**
   * userAgent is checked first, so when both are null the message names userAgent; the list is
   * stored as given, not copied.
   */
  HeartBeatResultValue(String userAgent, List usedDates) {
    if (userAgent == null) {
      throw new NullPointerException("Null userAgent");
    } else {
      this.userAgent = userAgent;
      if (usedDates == null) {
        throw new NullPointerException("Null usedDates");
      } else {
        this.usedDates = usedDates;
      }
    }
  }

  @Override
  public List getUsedDates() {
    return this.usedDates;
  }

  @Override
  public String getUserAgent() {
    return this.userAgent;
  }

  @Override
  public boolean equals(Object other) {
    boolean result;
    if (other == this) {
      result = true;
    } else {
      boolean same;
      compare: {
        if (other instanceof HeartBeatResult) {
          HeartBeatResult that = (HeartBeatResult)other;
          if (this.userAgent.equals(that.getUserAgent()) && this.usedDates.equals(that.getUsedDates())) {
            same = true;
            break compare;
          }
        }

        same = false;
      }

      result = same;
    }

    return result;
  }

  @Override
  public int hashCode() {
    // Because * binds tighter than ^, this computes ((uaHash ^ 1000003) * 1000003) ^ listHash with
    // int overflow wrapping, and it uses the same two fields as equals.
    return ((this.userAgent.hashCode() ^ 1000003) * 1000003 ^ this.usedDates.hashCode());
  }

  @Override
  public String toString() {
    return "HeartBeatResult{userAgent=" + this.userAgent + ", usedDates=" + this.usedDates + "}";
  }
}
