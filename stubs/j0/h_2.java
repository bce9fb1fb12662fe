// Stand-in for Google Play Billing's ProductDetails: the store's description of one product,
// here only its id.
package j0;

public class h_2 {
    private final String productId;

    h_2(String productId) {
        this.productId = productId;
    }

    /** The product id. */
    public String b() {
        return productId;
    }
}
