package app.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import kotlin.collections.ArraysKt;

/**
 * The artwork file cache: one file per key (the image URL), named by the SHA-1 of the key, in
 * {@code dir}. Writes go to a temporary file that is renamed into place, and the oldest files are
 * deleted once the directory holds more than {@link #MAX_BYTES}. Callers hold this object's
 * monitor around reads.
 */
public final class DiskCache {
    public static final long MAX_BYTES = 64L * 1024 * 1024;

    public final File dir;

    public DiskCache(File dir) {
        this.dir = dir;
    }

    public File fileFor(String key) {
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return new File(dir, sha1(key));
    }

    /** Stores {@code bytes} for {@code key}; a failed write only leaves the key uncached. */
    public synchronized void write(String key, byte[] bytes) {
        File target = fileFor(key);
        File temp = new File(dir, target.getName() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(bytes);
        } catch (IOException e) {
            temp.delete();
            return;
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            return;
        }
        trim();
    }

    void trim() {
        File[] files = dir.listFiles(File::isFile);
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        if (total <= MAX_BYTES) {
            return;
        }
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (File f : files) {
            if (total <= MAX_BYTES) {
                break;
            }
            long length = f.length();
            if (f.delete()) {
                total -= length;
            }
        }
    }

    static String sha1(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
            return ArraysKt.joinToString(digest, "", "", "", -1, "...", new app.media.MediaTransforms(26));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
