/*
 * Hosts a QuickQueueFragment that fills the whole window, with the hardware volume keys bound to
 * the music stream.
 */
package com.raldaro.apolloMod.activities;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;

import com.raldaro.apolloMod.ui.fragments.grid.QuickQueueFragment;

public class QuickQueue extends Activity {

	@Override
	protected void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// The fragment receives the playlist mimetype and the id -3 through this bundle.
		final Bundle arguments = new Bundle();
		arguments.putString("mimetype", "vnd.android.cursor.dir/playlist");
		arguments.putLong("_id", -3);
		getFragmentManager().beginTransaction()
				.replace(android.R.id.content, new QuickQueueFragment(arguments)).commit();
	}
}
