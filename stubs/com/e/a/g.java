/* Stand-in purchase (see d): the product id it was made for. */
package com.e.a;

public class g {
    private final String sku;

    public g(String sku) {
        this.sku = sku;
    }

    public String b() {
        return sku;
    }
}
