/*
 * Stand-in for a file-share service client (outside code; the real one talks to a remote
 * file-sharing server that this machine cannot reach). A sender uploads files under a short key;
 * the client hands those files to the receiver. This stand-in holds the shared files itself: the
 * files under key K are the regular files in the folder <dir>/K (sub-folders included), where
 * <dir> is the system property "fileshare.dir", by default "fileshare" in the app's cache dir.
 */
package fileshare;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileShareClient {

    public static final String DIR_PROPERTY = "fileshare.dir";

    private final File root;

    public FileShareClient(Context context) {
        String dir = System.getProperty(DIR_PROPERTY);
        root = dir != null ? new File(dir) : new File(context.getCacheDir(), "fileshare");
    }

    /**
     * Returns the files shared under the key, in path order. Throws FileNotFoundException when
     * nothing is shared under it, IOException for a key that is not a plain name.
     */
    public List<File> receive(String key) throws IOException {
        if (key == null || key.isEmpty() || key.equals(".") || key.equals("..")
                || key.contains("/") || key.contains("\\")) {
            throw new IOException("Invalid key: " + key);
        }
        File folder = new File(root, key);
        if (!folder.isDirectory()) {
            throw new FileNotFoundException("Nothing shared under key " + key);
        }
        List<File> files = new ArrayList<>();
        collect(folder, files);
        return files;
    }

    private static void collect(File folder, List<File> out) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else if (child.isFile()) {
                out.add(child);
            }
        }
    }
}
