package unnamed;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the database helper that the whole app shares.
 */
public interface DatabaseHolder {
    SQLiteOpenHelper getHelper();
}
