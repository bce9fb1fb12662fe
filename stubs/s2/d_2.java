// Stand-in for Play services' client settings: the account name and the scopes granted per API.
package s2;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class d_2 {
    private final String accountName;
    private final Map<i2.b_2, Set<String>> scopesByApi;

    public d_2(String accountName, Map<i2.b_2, Set<String>> scopesByApi) {
        this.accountName = accountName;
        this.scopesByApi = scopesByApi;
    }

    /** The account name, or null when none is set. */
    public String b() {
        return accountName;
    }

    /** The scopes that apply to the API; empty when it has none. */
    public Set<String> e(i2.b_2 api) {
        Set<String> scopes = scopesByApi.get(api);
        return scopes == null ? Collections.<String>emptySet() : scopes;
    }
}
