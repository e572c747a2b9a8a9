/*
 * Looks up the _id argument in the playlist table first. It switches to that playlist's members
 * only when a row is found, and otherwise lists all external audio. The chosen cursor is bound to
 * a two-column grid of title and artist that is built in code, with no layout file.
 */
package com.raldaro.apolloMod.ui.fragments.grid;

import android.app.Fragment;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Audio;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SimpleCursorAdapter;

/**
 * Shows in a grid the audio tracks that its arguments name: the members of the MediaStore
 * playlist "_id", or all audio tracks when that id names no playlist (the quick queue's -3).
 */
public class QuickQueueFragment extends Fragment {

	/**
	 * The framework recreates fragments through a public no-argument constructor and restores the
	 * saved arguments, so this one must stay.
	 */
	public QuickQueueFragment() {
	}

	public QuickQueueFragment(Bundle args) {
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Missing arguments or a missing key give -1, which, like any id without a playlist row,
		// falls through to all tracks.
		long id = getArguments() == null ? -1 : getArguments().getLong("_id", -1);
		Uri uri = Audio.Media.EXTERNAL_CONTENT_URI;
		Cursor playlist = getActivity().getContentResolver().query(Audio.Playlists.EXTERNAL_CONTENT_URI,
				new String[] { Audio.Playlists._ID }, Audio.Playlists._ID + "=?",
				new String[] { String.valueOf(id) }, null);
		if (playlist != null) {
			if (playlist.moveToFirst()) {
				uri = Audio.Playlists.Members.getContentUri("external", id);
			}
			// The lookup cursor is closed right away, because only the presence of a first row
			// matters.
			playlist.close();
		}
		Cursor tracks = getActivity().getContentResolver().query(uri,
				new String[] { Audio.Media._ID, Audio.Media.TITLE, Audio.Media.ARTIST }, null, null, null);
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(2);
		grid.setAdapter(new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, tracks,
				new String[] { Audio.Media.TITLE, Audio.Media.ARTIST },
				new int[] { android.R.id.text1, android.R.id.text2 }, 0));
		return grid;
	}
}
