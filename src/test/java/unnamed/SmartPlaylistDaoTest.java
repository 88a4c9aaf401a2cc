/*
 * Tests four smart playlists (favorites, most played, recently played, newly added) built from the
 * media library and the app database. It checks each list's reported count, its song order, the
 * seven-day cut for new songs, and that rows for songs missing from the library are pruned. Songs
 * enter the library through TestLibrary with a date added a given number of days back. Favorites
 * and play history rows go in by raw SQL on the same helper the DAO uses.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.SmartPlaylistDao.*;

import android.app.Application;
import android.database.sqlite.SQLiteOpenHelper;

import com.draravel.play.model.Playlist;
import com.draravel.play.model.Song;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmartPlaylistDaoTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SQLiteOpenHelper helper = DatabaseManager.get(app).getHelper();

    @Before
    public void setUp() {
        // Registers the media store provider before each test so that getSongs finds the added
        // songs.
        TestLibrary.install();
    }

    @Test
    public void listsPlaylistsAndTheirSongs() {
        add(1, "A", 1);
        // B is 20 days old, past the seven-day window, so Newly added holds A and C only (count
        // 2).
        add(2, "B", 20);
        add(3, "C", 3);
        sql("INSERT INTO favorites (audio_id) VALUES (2)");
        // Two plays of one song still make one row, so Most played counts 1.
        recordPlay(helper, song(3));
        recordPlay(helper, song(3));
        assertEquals("[Favorites 1, Most played 1, Recently played 1, Newly added 2]", playlists());
        assertEquals("[B][C][C][A, C]", titles(FAVORITES) + titles(MOST_PLAYED) + titles(RECENTLY_PLAYED) + titles(NEWLY_ADDED));
    }

    @Test
    public void ordersPlayedListsAndCutsNewlyAddedAtSevenDays() {
        // The songs are 2, 6, 0, 7 and 30 days old. D and E drop out, so a song exactly 7 days old
        // is already cut, and the rest come newest first: C, A, B.
        add(1, "A", 2);
        add(2, "B", 6);
        add(3, "C", 0);
        add(4, "D", 7);
        add(5, "E", 30);
        // played_times 5, 9, 1 order Most played as B, A, C; last_played 200, 100, 300 order
        // Recently played as C, A, B.
        sql("INSERT INTO play_history (audio_id, played_times, last_played) VALUES (1, 5, 200), (2, 9, 100), (3, 1, 300)");
        assertEquals("[B, A, C][C, A, B][C, A, B]", titles(MOST_PLAYED) + titles(RECENTLY_PLAYED) + titles(NEWLY_ADDED));
        assertEquals("[Favorites 0, Most played 3, Recently played 3, Newly added 3]", playlists());
    }

    @Test
    public void prunesGoneSongsAndRemovesPlays() {
        add(1, "A", 1);
        add(2, "B", 1);
        // Song 9 is not in the library.
        sql("INSERT INTO favorites (audio_id) VALUES (9), (1)");
        sql("INSERT INTO play_history (audio_id, played_times, last_played) VALUES (1, 1, 1), (2, 2, 2), (9, 3, 3)");
        // Counts taken before any listing still include the rows for song 9.
        assertEquals("[Favorites 2, Most played 3, Recently played 3, Newly added 2]", playlists());
        assertEquals("[B, A][A]", titles(MOST_PLAYED) + titles(FAVORITES));
        // Listing the songs deleted song 9's rows, so the counts fall to 1 and 2.
        assertEquals("[Favorites 1, Most played 2, Recently played 2, Newly added 2]", playlists());
        // Song 9's row comes back; listing Recently played prunes it again, as the unchanged
        // counts show.
        sql("INSERT INTO play_history (audio_id, played_times, last_played) VALUES (9, 3, 3)");
        assertEquals("[B, A]", titles(RECENTLY_PLAYED));
        assertEquals("[Favorites 1, Most played 2, Recently played 2, Newly added 2]", playlists());
        // A Song with only its id set is enough to remove its plays, and song 2 leaves both played
        // lists.
        removePlay(helper, song(2));
        assertEquals("[A][A]", titles(MOST_PLAYED) + titles(RECENTLY_PLAYED));
    }

    private void add(long id, String title, int daysAgo) {
        TestLibrary.addSong(app, id, title, "X", "Y", 60000, daysAgo);
    }

    private void sql(String sql) {
        helper.getWritableDatabase().execSQL(sql);
    }

    private static Song song(long id) {
        Song song = new Song();
        song.id = id;
        return song;
    }

    private String titles(int type) {
        List<String> titles = new ArrayList<>();
        for (Song song : getSongs(app, type)) {
            titles.add(song.title);
        }
        return titles.toString();
    }

    private String playlists() {
        List<String> out = new ArrayList<>();
        for (Playlist playlist : getPlaylists(app, helper)) {
            out.add(playlist.name + " " + playlist.count);
        }
        return out.toString();
    }
}
