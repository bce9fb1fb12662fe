/*
 * Checks that ConfigFactory and SessionFactory, built over provider lambdas, make a new object on
 * every get. A provider value of the wrong type fails only when get runs. Building sessions never
 * calls the policy provider.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import client.ApiClient;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SessionFactory and ConfigFactory over injected providers. */
@RunWith(RobolectricTestRunner.class)
public class SessionFactoryTest {
    @Test
    public void factoriesBuildANewObjectPerGetAndLeaveThePolicyUnasked() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigFactory configs = ConfigFactory.create(() -> context, () -> "prefs", () -> 3);
        assertNotSame(configs.get(), configs.get());
        // The null from the third provider does not fail at create; it fails as a
        // NullPointerException only once get builds a config.
        assertThrows(NullPointerException.class, () -> ConfigFactory.create(() -> context, () -> "prefs", () -> null).get());
        assertThrows(ClassCastException.class, () -> ConfigFactory.create(() -> context, () -> 7, () -> 3).get());

        AtomicInteger policyAsked = new AtomicInteger();
        SessionFactory sessions = SessionFactory.create(ApiClient::new, ApiClient::new, Credentials::new, configs,
                () -> "policy " + policyAsked.incrementAndGet());
        Session first = sessions.get();
        assertNotNull(first);
        assertNotSame(first, sessions.get());
        // The counter is still zero after two gets, so neither create nor get invoked the policy
        // lambda.
        assertEquals(0, policyAsked.get());

        // The credentials provider returns a String, and the cast fails only at get.
        assertThrows(ClassCastException.class,
                () -> SessionFactory.create(ApiClient::new, ApiClient::new, () -> "not credentials", configs, () -> "p").get());
    }
}
