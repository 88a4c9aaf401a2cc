package unnamed;

import java.util.ArrayList;

/**
 * Long ids in the order they are added.
 */
public class IdList {
    private final ArrayList<Long> ids = new ArrayList<>();

    public void add(long id) {
        ids.add(id);
    }

    public int size() {
        return ids.size();
    }

    public long get(int index) {
        return ids.get(index);
    }
}
