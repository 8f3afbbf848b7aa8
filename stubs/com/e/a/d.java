/*
 * Stand-in for the in-app billing helper that MainActivity's remove-ads purchase calls. Billing is
 * not rebuilt here: this helper always answers unpaid. Setup reports billing unavailable, a purchase
 * finishes at once with a failure and no purchase, inventory and consume report failure, and no
 * activity result is handled here.
 */
package com.e.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class d {

    public interface d_2 { void a(com.e.a.e result); }

    public interface c { void a(com.e.a.e result, g purchase); }

    public interface e { void a(com.e.a.e result, f inventory); }

    public interface a_2 { void a(g purchase, com.e.a.e result); }

    private final com.e.a.e answer = new com.e.a.e(3, "Billing service unavailable on device");

    public d(Context context, String publicKey) {
    }

    public void a(d_2 listener) {
        listener.a(answer);
    }

    public void a(Activity activity, String sku, int requestCode, c listener, String payload) {
        listener.a(answer, null);
    }

    public void a(e listener) {
        listener.a(answer, new f());
    }

    public void a(g purchase, a_2 listener) {
        listener.a(purchase, answer);
    }

    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void a() {
    }
}
