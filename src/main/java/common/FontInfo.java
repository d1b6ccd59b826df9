/*
 * Immutable description of one font: its content Uri, its numeric weight and whether it is italic.
 */
package common;

import android.net.Uri;

/** 字体提供方返回的一种字体。 */
public final class FontInfo {
    public final Uri uri;
    public final int weight;
    public final boolean italic;

    public FontInfo(Uri uri, int weight, boolean italic) {
        this.uri = uri;
        this.weight = weight;
        this.italic = italic;
    }
}
