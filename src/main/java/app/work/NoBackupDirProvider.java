package app.work;

import android.content.Context;

import java.io.File;

public final class NoBackupDirProvider {
    public static final NoBackupDirProvider INSTANCE = new NoBackupDirProvider();

    /**
     * The platform excludes files in this directory from automatic backup.
     */
    public final File getNoBackupDir(Context context) {
        return context.getNoBackupFilesDir();
    }
}
