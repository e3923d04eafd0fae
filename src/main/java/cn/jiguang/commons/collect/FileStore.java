/*
 * Every path comes from SpStore's Context, so SpStore.init must have run first; cid 21 maps to
 * jcommon_cache/21 inside the app's files dir.
 */
package cn.jiguang.commons.collect;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * One cache file per cid under the app's files dir.
 */
public final class FileStore {
    private FileStore() {
    }

    public static String pathOf(int cid) {
        File dir = new File(SpStore.getInstance().getContext().getFilesDir(), "jcommon_cache");
        return new File(dir, String.valueOf(cid)).getPath();
    }

    /** Returns null when the file is missing. */
    public static String read(String path) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public static void write(String path, String content) throws IOException {
        File file = new File(path);
        // Creates the cache directory on the first write; Files.write then replaces the whole file
        // with the UTF-8 bytes.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    public static boolean delete(String path) {
        // Returns false when the file was absent or could not be removed.
        return new File(path).delete();
    }
}
