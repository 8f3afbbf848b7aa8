/*
 * Finds the songs folder under the external storage root and fills it from a bundled assets
 * folder. A caller checks isAssetPresent first, which is true once every asset file already exists
 * there, and runs copyAssets only when it is false. copyAssets then streams each file across.
 * formatTime turns millisecond durations into minute and second text for the lists and the player.
 */
package com.SolroNo.SarkiiiEvreniii;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/** The songs folder on external storage, the bundled songs copied into it, and time formatting. */
public class FileUtils {

    /**
     * Names the folder under the storage root, so changing it moves where songs are looked for and
     * copied.
     */
    public static String folderName = "mp3Downloader";
    /** The assets folder that holds the bundled songs. */
    public static String subFolderName = "songs";

    private final Context context;

    public FileUtils(Context context) {
        this.context = context;
    }

    public String getFolderPath() {
        // Ends with a slash so that a file name can be appended directly.
        return Environment.getExternalStorageDirectory() + "/" + folderName + "/";
    }

    /** True when every file of assets/name already stands in the songs folder. */
    public boolean isAssetPresent(String name) throws IOException {
        // An empty listing leaves the loop unrun, and the method returns true.
        for (String file : context.getAssets().list(name)) {
            if (!new File(getFolderPath() + file).exists()) return false;
        }
        return true;
    }

    /** Copies each file of assets/name into the songs folder, making the folder. */
    public void copyAssets(String name) throws IOException {
        File folder = new File(getFolderPath());
        // If the folder cannot be made, for instance because a plain file has that name, opening
        // the output below throws IOException to the caller.
        folder.mkdirs();
        byte[] buffer = new byte[8192];
        for (String file : context.getAssets().list(name)) {
            // A file of the same name is overwritten, and try-with-resources closes both streams
            // even when a copy fails.
            try (InputStream in = context.getAssets().open(name + "/" + file);
                 OutputStream out = new FileOutputStream(new File(folder, file))) {
                int read;
                while ((read = in.read(buffer)) > 0) out.write(buffer, 0, read);
            }
        }
    }

    /** Milliseconds as "mm:ss", e.g. 215000 gives "03:35". */
    public static String formatTime(int ms) {
        // Minutes are not wrapped at 60, so 3725000 ms gives "62:05".
        return String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }
}
