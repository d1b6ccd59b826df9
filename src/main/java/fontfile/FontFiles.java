/*
 * Helpers for putting font data in a cache file. getTempFile reserves a new empty file, and
 * copyStream or copyResource fill it. format builds messages from %s placeholders. The copy
 * methods report failure as false instead of throwing.
 */
package fontfile;

import android.content.Context;
import android.content.res.Resources;
import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.device.DeviceInfoCollector;

public final class FontFiles {
    /** Each %s takes the next argument; arguments left over are appended as " [a, b]". */
    public static String format(String template, Object... args) {
        StringBuilder builder = new StringBuilder();
        int start = 0;
        int i = 0;
        // Each pass appends the text before the next %s and then the next argument, and stops when
        // either runs out. format("a%sb%s", 1) gives "a1b%s", and format("x%s", 1, 2) gives "x1
        // [2]".
        for (int at; i < args.length && (at = template.indexOf("%s", start)) != -1; start = at + 2) {
            builder.append(template, start, at).append(args[i++]);
        }
        builder.append(template.substring(start));
        if (i < args.length) {
            builder.append(" [").append(args[i++]);
            while (i < args.length) {
                builder.append(", ").append(args[i++]);
            }
            builder.append(']');
        }
        return builder.toString();
    }

    public static File getTempFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        // Putting the pid and tid in the name keeps processes and threads on separate names.
        // createNewFile is atomic, so only one caller gets each file.
        String prefix = ".font" + Process.myPid() + "-" + Process.myTid() + "-";
        // Up to 100 names are tried. If all of them exist or fail with IOException, null is
        // returned, the same as when there is no cache dir.
        for (int i = 0; i < 100; i++) {
            File file = new File(cacheDir, prefix + i);
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    public static boolean copyStream(File file, InputStream input) {
        // Opening with append false truncates any old content. try-with-resources closes the file
        // even when the copy throws.
        try (FileOutputStream output = new FileOutputStream(file, false)) {
            DeviceInfoCollector.copy(input, output);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyResource(File file, Resources resources, int id) {
        // An IOException from opening, copying or closing gives false, and the input stream is
        // closed either way.
        try (InputStream input = resources.openRawResource(id)) {
            return copyStream(file, input);
        } catch (IOException e) {
            return false;
        }
    }
}
