/*
 * Queries MediaStore's external audio table for id, title and artist, sorted by title, and binds
 * the cursor straight to a two-line list. The id column is fetched because a cursor adapter needs
 * an _id column. The volume keys control the music stream while this screen is in front.
 */
package com.raldaro.apolloMod.activities;

import android.app.Activity;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.MediaStore.Audio;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.fendedex.apollo.R;

/**
 * The app's main screen: lists the audio tracks that MediaStore holds, title and artist,
 * with an empty text when there are none.
 */
public class MusicLibrary extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.music_library);
		ListView list = findViewById(android.R.id.list);
		list.setEmptyView(findViewById(android.R.id.empty));
		// A null cursor gives an adapter with no rows, so the empty view is shown.
		Cursor tracks = getContentResolver().query(Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { Audio.Media._ID, Audio.Media.TITLE, Audio.Media.ARTIST }, null, null,
				Audio.Media.TITLE);
		list.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, tracks,
				new String[] { Audio.Media.TITLE, Audio.Media.ARTIST },
				new int[] { android.R.id.text1, android.R.id.text2 }, 0));
	}
}
