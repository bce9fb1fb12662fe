/*
 * Dagger factory that builds a new Session on each get() from five providers: two ApiClient
 * values, credentials and config objects, and a policy passed as a Lazy.
 */
package app.session;

import client.ApiClient;
import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SessionFactory implements Factory<Session> {
  private final Provider clientProvider;

  private final Provider storeProvider;

  private final Provider entryProvider;

  private final Provider sessionProvider;

  private final Provider policyProvider;

  public SessionFactory(Provider clientProvider, Provider storeProvider, Provider entryProvider, Provider sessionProvider, Provider policyProvider) {
    this.clientProvider = clientProvider;
    this.storeProvider = storeProvider;
    this.entryProvider = entryProvider;
    this.sessionProvider = sessionProvider;
    this.policyProvider = policyProvider;
  }

  public static SessionFactory create(Provider clientProvider, Provider storeProvider, Provider entryProvider, Provider sessionProvider, Provider policyProvider) {
    return new SessionFactory(clientProvider, storeProvider, entryProvider, sessionProvider, policyProvider);
  }

  /**
   * Credentials and config arrive as Object and are cast here, so a provider of the wrong type
   * fails with ClassCastException when the Session is created.
   */
  public static Session createSession(ApiClient client, ApiClient store, Object credentials, Object config, Lazy policy) {
    return new Session(client, store, (Credentials)credentials, (Config)config, policy);
  }

  /**
   * DoubleCheck.lazy defers the policy provider's get() until the Session first asks for the
   * value, then reuses that one value on later calls.
   */
  @Override
  public Session get() {
    // The policy provider goes to DoubleCheck.lazy instead of being read with get() like the
    // others.
    return createSession((ApiClient)clientProvider.get(), (ApiClient)storeProvider.get(), entryProvider.get(), sessionProvider.get(), DoubleCheck.lazy(policyProvider));
  }
}
