/*
 * Holds a ContentResolver for music queries and the default extensions getSongs uses when the
 * caller passes none.
 */
package app.recording;

import android.content.ContentResolver;

import java.util.Arrays;
import java.util.List;

public final class SongQuery {
    public static final List SUPPORTED_EXTENSIONS = Arrays.asList("mp3", "wav", "mp4", "ogg", "flac", "ape");
    public final ContentResolver resolver;

    public SongQuery(ContentResolver contentResolver) {
        this.resolver = contentResolver;
    }
}
