/*
 * Exercises the ArtistThumbnailDao static methods on the app database helper: saving, replacing,
 * reading and deleting thumbnail paths keyed by artist id and name, and skipping empty or
 * "<unknown>" names. all() copies getAll's map into a TreeMap so its string lists keys in sorted
 * order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static unnamed.ArtistThumbnailDao.*;

import android.database.sqlite.SQLiteOpenHelper;

import com.draravel.play.model.Artist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class ArtistThumbnailDaoTest {
    private final SQLiteOpenHelper helper = DatabaseManager.get(RuntimeEnvironment.getApplication()).getHelper();

    @Test
    public void savesReplacesReadsAndDeletes() throws Exception {
        // A real temporary file is the first path, so the test can see that replacing the
        // thumbnail deletes the old file.
        File old = File.createTempFile("thumb", ".jpg");
        // The apostrophe in the name checks that the name is stored and matched as data.
        Artist artist = artist(7, "O'Band", old.getPath());
        saveThumbnail(helper, artist);
        // Same name with a different id is a separate row; keys like "7$O'Band" join id and name.
        saveThumbnail(helper, artist(8, "O'Band", "/t/8.jpg"));
        assertEquals(old.getPath(), getThumbnailPath(helper, artist));
        artist.thumbnailPath = "/t/7.jpg";
        saveThumbnail(helper, artist);
        assertFalse(old.exists());
        assertEquals("{7$O'Band=/t/7.jpg, 8$O'Band=/t/8.jpg}", all());
        // Delete returns the count of rows removed, 1 here.
        assertEquals(1, deleteThumbnail(helper, artist));
        assertNull(getThumbnailPath(helper, artist));
        assertEquals("{8$O'Band=/t/8.jpg}", all());
    }

    @Test
    public void skipsEmptyAndUnknownNames() {
        // These rows are inserted with raw SQL because saveThumbnail skips such names; the loop
        // then shows they are neither read, replaced nor deleted.
        helper.getWritableDatabase().execSQL("INSERT INTO artist_thumbnail (artist, artist_id, data) VALUES ('', 1, 'a'), ('<unknown>', 1, 'b')");
        for (String name : new String[]{"", "<unknown>"}) {
            Artist artist = artist(1, name, "c");
            saveThumbnail(helper, artist);
            assertNull(getThumbnailPath(helper, artist));
            assertEquals(0, deleteThumbnail(helper, artist));
        }
        assertEquals("{1$=a, 1$<unknown>=b}", all());
    }

    private String all() {
        return new TreeMap<>(getAll(helper)).toString();
    }

    private static Artist artist(long id, String name, String path) {
        Artist artist = new Artist();
        artist.id = id;
        artist.name = name;
        artist.thumbnailPath = path;
        return artist;
    }
}
