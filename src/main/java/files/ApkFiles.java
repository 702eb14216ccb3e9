/*
 * The downloaded update package: a file counts as complete only when its length and SHA-256
 * match the release manifest; downloads go to a temporary file that is checked before it
 * replaces the package.
 */
package files;

import app.media.AppUpdate;
import app.media.MediaTransforms;
import app.ui.DownloadProgressHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import kotlin.collections.ArraysKt;

public final class ApkFiles {
    private ApkFiles() {
    }

    public static boolean isComplete(File apk, AppUpdate update) {
        // A missing path, a directory or a length that differs from the manifest size fails here,
        // before any bytes are read or hashed.
        if (!apk.isFile() || apk.length() != update.size) {
            return false;
        }
        try (InputStream in = new FileInputStream(apk)) {
            MessageDigest digest = sha256();
            byte[] buffer = new byte[65536];
            int read;
            while ((read = in.read(buffer)) >= 0) {
                digest.update(buffer, 0, read);
            }
            // The digest bytes are joined with no separator and no truncation (limit -1) through
            // the MediaTransforms transform, then compared case-insensitively with the manifest's
            // sha256 string.
            return ArraysKt.joinToString(digest.digest(), "", "", "", -1, "...", new MediaTransforms(26)).equalsIgnoreCase(update.sha256);
        } catch (IOException e) {
            // A read error counts as an incomplete package instead of propagating.
            return false;
        }
    }

    public static void copyWithProgress(InputStream in, File apk, AppUpdate update, DownloadProgressHandler progress) throws IOException {
        File dir = apk.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("无法写入安装包");
        }
        // Bytes go to a sibling ".part" file, so an existing package stays untouched until the new
        // one passes both checks.
        File part = new File(apk.getPath() + ".part");
        MessageDigest digest = sha256();
        long total = 0L;
        int lastPercent = -1;
        try (OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[65536];
            int read;
            while ((read = in.read(buffer)) >= 0) {
                // Cancellation is checked once per buffer; the catch below deletes the partial
                // file.
                if (Thread.currentThread().isInterrupted()) {
                    throw new IOException("下载已取消");
                }
                total += read;
                // The check runs before the write, so no byte past the manifest size reaches the
                // partial file.
                if (total > update.size) {
                    throw new IOException("安装包长度异常");
                }
                out.write(buffer, 0, read);
                digest.update(buffer, 0, read);
                // Example: size 200000, total 65536 gives 32; with size 0, any positive read has
                // already thrown above.
                int percent = update.size > 0 ? (int) (total * 100L / update.size) : 0;
                // The callback fires only when the integer percent changes, at most 101 times per
                // download.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    progress.invoke(percent);
                }
            }
        } catch (IOException e) {
            part.delete();
            throw e;
        }
        // A stream that ends early leaves total below the manifest size.
        if (total != update.size) {
            part.delete();
            throw new IOException("安装包长度异常");
        }
        if (!ArraysKt.joinToString(digest.digest(), "", "", "", -1, "...", new MediaTransforms(26)).equalsIgnoreCase(update.sha256)) {
            part.delete();
            throw new IOException("安装包校验失败，请重试");
        }
        // The old package is deleted before the rename; if the rename then fails, neither file
        // remains.
        apk.delete();
        if (!part.renameTo(apk)) {
            part.delete();
            throw new IOException("无法写入安装包");
        }
    }

    /**
     * The checked NoSuchAlgorithmException is rethrown as IOException so callers handle one
     * exception type.
     */
    static MessageDigest sha256() throws IOException {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
