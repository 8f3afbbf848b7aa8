/*
 * Forwards straight to MainActivity, and also holds the fixed user-agent text.
 */
package com.SolroNo.SarkiiiEvreniii;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The first launcher entry: it opens the downloader and finishes. */
public class splashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        // Finishing right after startActivity keeps this screen off the back stack, so Back from
        // MainActivity leaves the app.
        finish();
    }

    /** The browser user-agent that the downloader's requests send. */
    public static String getUserAgent() {
        return "Mozilla/5.0 (Linux; Android 9; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.110 Mobile Safari/537.36";
    }
}
