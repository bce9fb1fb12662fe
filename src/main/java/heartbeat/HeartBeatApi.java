/*
 * Contract for fetching heartbeat data asynchronously as a Play services Task.
 */
package heartbeat;

import com.google.android.gms.tasks.Task;

public interface HeartBeatApi {
    Task<?> fetch();
}
