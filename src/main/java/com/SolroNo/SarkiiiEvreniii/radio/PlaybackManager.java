/*
 * A process-wide singleton that binds RadioService and forwards play or pause requests to it. bind
 * must run before playOrPause has any effect. Even then, calls are dropped silently until
 * onServiceConnected stores the service, which arrives asynchronously. unbind clears both the flag
 * and the service reference, so a later bind starts fresh.
 */
package com.SolroNo.SarkiiiEvreniii.radio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/** The one shared radio player: it binds RadioService and hands it the streams to play or pause. */
public class PlaybackManager {

    private static PlaybackManager instance;

    private final Context context;
    private RadioService service;
    private boolean bound = false;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((RadioService.LocalBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service's process is lost, while bound stays true, so unbind still
            // releases the connection.
            service = null;
        }
    };

    private PlaybackManager(Context context) {
        this.context = context;
    }

    public static PlaybackManager getInstance(Context context) {
        // Keeps only the application context, so the singleton does not hold on to an activity.
        if (instance == null) instance = new PlaybackManager(context.getApplicationContext());
        return instance;
    }

    public void bind() {
        // bound records bindService's result, so a failed bind leaves it false and a later call
        // tries again.
        if (!bound) bound = context.bindService(new Intent(context, RadioService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void unbind() {
        if (bound) {
            context.unbindService(connection);
            bound = false;
            service = null;
        }
    }

    /** Plays url, pauses it when it is the one playing, resumes it when it is paused. */
    public void playOrPause(String url) {
        if (service != null) service.playOrPause(url);
    }
}
