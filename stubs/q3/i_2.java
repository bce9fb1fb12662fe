// Stand-in for Google Play services' Task: a result or an exception that arrives later;
// completion listeners hear of it on the main thread.
package q3;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class i_2 {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<d_2> listeners = new ArrayList<>();
    private boolean complete;
    private Object result;
    private Exception exception;

    /** Completes the task with a result. */
    public void complete(Object result) {
        finish(result, null);
    }

    /** Completes the task with an exception. */
    public void fail(Exception exception) {
        finish(null, exception);
    }

    private void finish(Object result, Exception exception) {
        List<d_2> toNotify;
        synchronized (this) {
            this.complete = true;
            this.result = result;
            this.exception = exception;
            toNotify = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (d_2 listener : toNotify) {
            notify(listener);
        }
    }

    /** Adds a completion listener (called at once, on the main thread, if already complete). */
    public i_2 c(d_2 listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        notify(listener);
        return this;
    }

    private void notify(d_2 listener) {
        mainHandler.post(() -> listener.a(this));
    }

    /** Whether the task completed with a result. */
    public synchronized boolean n() {
        return complete && exception == null;
    }

    /** The exception the task failed with, or null. */
    public synchronized Exception i() {
        return exception;
    }

    /** The result, or null when the task is not complete or failed. */
    public synchronized Object j() {
        return result;
    }
}
