// Stand-in for the work library's Room database (not part of this code): work specs and their tags held in memory by work spec id.
package androidx.work.impl;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.work.impl.model.WorkSpec;

/**
 * Tags and specs live in public maps that the test fills, unlike the library, which reads them
 * from its SQLite tables through Room.
 */
public class WorkDatabase {
    public final HashMap<String, ArrayList<String>> tags = new HashMap<>();
    public final HashMap<String, WorkSpec> specs = new HashMap<>();

    public final WorkTagDao workTagDao() {
        return new WorkTagDao();
    }

    public final WorkSpecDao workSpecDao() {
        return new WorkSpecDao();
    }

    public final class WorkTagDao {
        public final ArrayList<String> getTagsForWorkSpecId(String workSpecId) {
            ArrayList<String> found = tags.get(workSpecId);
            return found == null ? new ArrayList<>() : new ArrayList<>(found);
        }
    }

    public final class WorkSpecDao {
        public final WorkSpec getWorkSpec(String workSpecId) {
            return specs.get(workSpecId);
        }
    }
}
