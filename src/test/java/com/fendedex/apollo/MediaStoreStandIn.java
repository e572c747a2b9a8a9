/*
 * A content provider that answers media queries from the static TRACKS list. Callers fill TRACKS
 * through addTrack before registering it, then the app's queries are matched by URI shape:
 * playlist lookups, playlist members, or all tracks. Writes change nothing.
 */
package com.fendedex.apollo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the device's media store (the host's part): the tracks and playlists that a run or a
 * test hands the content resolver, registered under the "media" authority.
 */
public class MediaStoreStandIn extends ContentProvider {

	/** Rows of {_id, title, artist, playlistId}; playlistId 0 is none. */
	public static final List<Object[]> TRACKS = new ArrayList<>();

	public static void addTrack(long id, String title, String artist, long playlistId) {
		TRACKS.add(new Object[] { id, title, artist, playlistId });
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		List<String> path = uri.getPathSegments();
		// A three-segment path ending in "playlists", e.g. external/audio/playlists, answers with
		// at most one row: the first track whose playlist id, as text, equals args[0]. When args
		// is null the cursor is empty.
		if (path.size() == 3 && "playlists".equals(path.get(2))) {
			MatrixCursor lists = new MatrixCursor(new String[] { "_id" });
			for (Object[] track : TRACKS) {
				if (args != null && args[0].equals(String.valueOf(track[3])) && lists.getCount() == 0) {
					lists.addRow(new Object[] { track[3] });
				}
			}
			return lists;
		}
		// A path containing "members" takes the playlist id from segment 3, e.g.
		// external/audio/playlists/7/members gives 7. Any other path uses 0, which means all
		// tracks.
		long playlist = path.contains("members") ? Long.parseLong(path.get(3)) : 0;
		MatrixCursor rows = new MatrixCursor(projection);
		List<Object[]> tracks = new ArrayList<>(TRACKS);
		// Sorting happens only when sort is exactly "_id", "title" or "artist"; anything else,
		// "title ASC" included, keeps insertion order.
		int column = Arrays.asList("_id", "title", "artist").indexOf(sort);
		if (column >= 0) {
			tracks.sort((a, b) -> ((Comparable) a[column]).compareTo(b[column]));
		}
		for (Object[] track : tracks) {
			// A track's playlist id only filters when a playlist was asked for; tracks with
			// playlist 0 never appear among a nonzero playlist's members.
			if (playlist == 0 || playlist == (Long) track[3]) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					// Any projected column other than _id and title receives the artist value.
					row[i] = "_id".equals(projection[i]) ? track[0] : "title".equals(projection[i]) ? track[1] : track[2];
				}
				rows.addRow(row);
			}
		}
		return rows;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
