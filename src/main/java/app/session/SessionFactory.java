package app.session;

import client.ApiClient;

/**
 * Provider-style factory. Each get() builds a new Session from the five injected providers and
 * shares no instance between calls.
 */
public final class SessionFactory implements w1.b_2 {
  private final e5.a_2 clientProvider;

  private final e5.a_2 storeProvider;

  private final e5.a_2 entryProvider;

  private final e5.a_2 sessionProvider;

  private final e5.a_2 policyProvider;

  public SessionFactory(e5.a_2 clientProvider, e5.a_2 storeProvider, e5.a_2 entryProvider, e5.a_2 sessionProvider, e5.a_2 policyProvider) {
    this.clientProvider = clientProvider;
    this.storeProvider = storeProvider;
    this.entryProvider = entryProvider;
    this.sessionProvider = sessionProvider;
    this.policyProvider = policyProvider;
  }

  public static SessionFactory create(e5.a_2 clientProvider, e5.a_2 storeProvider, e5.a_2 entryProvider, e5.a_2 sessionProvider, e5.a_2 policyProvider) {
    return new SessionFactory(clientProvider, storeProvider, entryProvider, sessionProvider, policyProvider);
  }

  /**
   * Credentials and config arrive untyped and are cast here, so a provider yielding the wrong type
   * fails with ClassCastException during construction.
   */
  public static Session createSession(ApiClient client, ApiClient store, Object credentials, Object config, v1.a_2 policy) {
    return new Session(client, store, (Credentials)credentials, (Config)config, policy);
  }

  @Override
  public Session get() {
    // The policy provider is passed through w1.a_2.a instead of being read with get() like the
    // others.
    return createSession((ApiClient)clientProvider.get(), (ApiClient)storeProvider.get(), entryProvider.get(), sessionProvider.get(), w1.a_2.a(policyProvider));
  }
}
