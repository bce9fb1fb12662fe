package http;

/**
 * Answer of one portal request. onLoading comes first, then exactly one of onSuccess (a 2xx
 * answer, with its body) or onFailure (no connection, a time-out or any other status). The two
 * answers arrive on the main thread.
 */
public interface ApiCallback {
    void onLoading(int requestType);

    void onSuccess(int requestType, String body);

    void onFailure(int requestType, String error);
}
