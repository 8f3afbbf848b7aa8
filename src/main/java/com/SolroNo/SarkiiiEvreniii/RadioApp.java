/*
 * An Application subclass that holds one app-wide flag, which starts false.
 */
package com.SolroNo.SarkiiiEvreniii;

import android.app.Application;

public class RadioApp extends Application {

    /** Read by MainActivity together with the expiry check; nothing sets it. */
    public boolean enabled = false;
}
