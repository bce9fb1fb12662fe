// Stand-in for Google Play services' Task: here always a finished one, holding a result or the
// exception it failed with.
package tasks;

public class CallHandle {
    private final Object result;
    private final Exception error;

    private CallHandle(Object result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public static CallHandle succeeded(Object result) {
        return new CallHandle(result, null);
    }

    public static CallHandle failed(Exception error) {
        return new CallHandle(null, error);
    }

    /**
     * The result. A failure of the given type is thrown as it is; any other failure is thrown
     * wrapped in an IllegalStateException.
     */
    public <X extends Throwable> Object getResult(Class<X> type) throws X {
        if (error == null) return result;
        if (type.isInstance(error)) throw type.cast(error);
        throw new IllegalStateException(error);
    }
}
