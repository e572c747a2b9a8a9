/*
 * Robolectric tests of the music library list and the quick-queue grid, fed by MediaStoreStandIn
 * registered as the content provider for the media authority. Before each test, its static track
 * list is emptied and refilled with two tracks added out of title order. Each screen is then read
 * through its adapter by building row views with getView; title returns the text1 of a freshly
 * built row.
 */
package com.raldaro.apolloMod.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendedex.apollo.MediaStoreStandIn;
import com.raldaro.apolloMod.ui.fragments.grid.QuickQueueFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

	@Before
	public void mediaStore() {
		// TRACKS is static, so it must be emptied, or tracks from an earlier test would stay.
		MediaStoreStandIn.TRACKS.clear();
		MediaStoreStandIn.addTrack(2, "So What", "Miles Davis", 7);
		MediaStoreStandIn.addTrack(1, "Naima", "John Coltrane", 0);
		// Registered after the tracks are added, for the media authority.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
	}

	private static String title(AdapterView<?> view, int position) {
		// A null convertView makes the adapter build a new row each time.
		return ((TextView) view.getAdapter().getView(position, null, view).findViewById(android.R.id.text1))
				.getText().toString();
	}

	@Test
	public void musicLibraryListsTitleAndArtistInTitleOrder() {
		Activity activity = Robolectric.buildActivity(MusicLibrary.class).setup().get();
		ListView list = activity.findViewById(android.R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		// Naima is added second yet comes first, so rows follow title order, not insertion order.
		assertEquals("So What", title(list, 1));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Naima", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("John Coltrane", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(android.R.id.empty).getVisibility());
	}

	@Test
	public void musicLibraryShowsEmptyTextWithoutTracks() {
		// Emptied after setUp has registered the provider, so the provider serves no rows.
		MediaStoreStandIn.TRACKS.clear();
		Activity activity = Robolectric.buildActivity(MusicLibrary.class).setup().get();
		assertEquals(0, ((ListView) activity.findViewById(android.R.id.list)).getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
	}

	@Test
	public void quickQueueShowsAllTracksForTheQueueId() {
		Activity activity = Robolectric.buildActivity(QuickQueue.class).setup().get();
		// Lets the main looper finish the loading posted on it before the grid is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The grid is expected as the first child of the content frame.
		GridView grid = (GridView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("So What", title(grid, 0));
	}

	@Test
	public void quickQueueShowsOnlyThePlaylistsMembers() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle args = new Bundle();
		// For this id, only the track added with 7 as its last argument should be listed.
		args.putLong("_id", 7);
		activity.getFragmentManager().beginTransaction()
				.replace(android.R.id.content, new QuickQueueFragment(args)).commitNow();
		GridView grid = (GridView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("So What", title(grid, 0));
	}
}
