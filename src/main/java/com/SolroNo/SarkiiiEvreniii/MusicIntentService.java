/*
 * Handles intents one at a time on the IntentService worker thread. Each intent is routed by its
 * action string to one of two handlers, both given the same two string extras. A null intent, or
 * one with any other action, is ignored.
 */
package com.SolroNo.SarkiiiEvreniii;

import android.app.IntentService;
import android.content.Intent;

public class MusicIntentService extends IntentService {
	private static final String ACTION_FOO = "free.music.player.offline.music.apps.songs.fundassurancecreditbankloan.mp3downloader.action.FOO";
	private static final String ACTION_BAZ = "free.music.player.offline.music.apps.songs.fundassurancecreditbankloan.mp3downloader.action.BAZ";

	private static final String EXTRA_PARAM1 = "free.music.player.offline.music.apps.songs.fundassurancecreditbankloan.mp3downloader.extra.PARAM1";
	private static final String EXTRA_PARAM2 = "free.music.player.offline.music.apps.songs.fundassurancecreditbankloan.mp3downloader.extra.PARAM2";

	public MusicIntentService() {
		super("MusicIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			// equals is called on the constant, so a null action falls through both branches.
			// getStringExtra gives null for a missing extra.
			if (ACTION_FOO.equals(action)) {
				final String param1 = intent.getStringExtra(EXTRA_PARAM1);
				final String param2 = intent.getStringExtra(EXTRA_PARAM2);
				handleFoo(param1, param2);
			} else if (ACTION_BAZ.equals(action)) {
				final String param1 = intent.getStringExtra(EXTRA_PARAM1);
				final String param2 = intent.getStringExtra(EXTRA_PARAM2);
				handleBaz(param1, param2);
			}
		}
	}

	private void handleFoo(String param1, String param2) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	private void handleBaz(String param1, String param2) {
		throw new UnsupportedOperationException("Not yet implemented");
	}
}
