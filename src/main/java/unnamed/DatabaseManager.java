package unnamed;

import android.content.Context;

public class DatabaseManager {

    /**
     * The application's shared holder, or null where the context's application holds none.
     */
    public static DatabaseHolder get(Context context) {
        Context application = context.getApplicationContext();
        return application instanceof DatabaseHolder ? (DatabaseHolder) application : null;
    }
}
