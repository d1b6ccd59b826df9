package app.recording;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Thin wrappers over java.nio.file.Files and Path.
 */
public abstract class FileUtils {
    public static BufferedReader newReader(Path path) throws IOException {
        // Always decodes as UTF-8, whatever the platform default charset is.
        return Files.newBufferedReader(path, StandardCharsets.UTF_8);
    }

    /**
     * The child name comes first and the base second. Per Path.resolve, an absolute child replaces
     * the base.
     */
    public static Path resolveChild(String child, Path base) {
        return base.resolve(child);
    }

    /**
     * Without REPLACE_EXISTING in options, an existing target makes Files.copy throw.
     */
    public static void copyFile(Path source, Path target, CopyOption[] options) throws IOException {
        Files.copy(source, target, options);
    }
}
