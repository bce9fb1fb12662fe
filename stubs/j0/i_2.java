// Stand-in for Google Play Billing's ProductDetailsResponseListener: hears the product
// details answering a product query.
package j0;

import java.util.List;

public interface i_2 {
    void a(e_2 billingResult, List<h_2> productDetailsList);
}
