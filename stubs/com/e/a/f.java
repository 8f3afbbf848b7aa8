/* Stand-in billing inventory (see d): it holds no purchases. */
package com.e.a;

public class f {
    public g a(String sku) {
        return null;
    }
}
