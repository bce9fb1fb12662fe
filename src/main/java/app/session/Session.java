package app.session;

import client.ApiClient;
import dagger.Lazy;

/**
 * One session: its API client and store, credentials, config and a lazily made policy.
 */
public class Session {
    private final ApiClient client;
    private final ApiClient store;
    private final Credentials credentials;
    private final Config config;
    private final Lazy policy;

    public Session(ApiClient client, ApiClient store, Credentials credentials, Config config, Lazy policy) {
        this.client = client;
        this.store = store;
        this.credentials = credentials;
        this.config = config;
        this.policy = policy;
    }
}
