/*
 * Contract for an id source: register a callback, request info as a Task, or read the id directly.
 */
package ads.info;

import com.google.android.gms.tasks.Task;

public interface IdentifierSource {
    void registerListener(IdCallback callback);

    Task<?> getInfo();

    String getId();

    public interface IdCallback {
        void onIdentified(String id);
    }
}
