/*
 * Creates typefaces for the font loader. A family entry is loaded by its resource id. A font list
 * is narrowed by findBestFont for the style and read through the content resolver from the chosen
 * font's URI.
 */
package app.device;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import common.FontInfo;
import family.FamilyEntry;

import java.io.IOException;
import java.io.InputStream;

/** 最小的具体实现：字体经临时文件创建。 */
public final class TypefaceCollector extends DeviceInfoCollector {
    @Override
    public Typeface createFromFamilyEntry(Context context, FamilyEntry entry, Resources resources, int style) {
        return createFromResource(context, resources, entry.resourceId, null, style);
    }

    @Override
    public Typeface createFromFontInfo(Context context, FontInfo[] fonts, int style) {
        // An empty array returns null before findBestFont is reached.
        if (fonts.length < 1) {
            return null;
        }
        // try-with-resources closes the stream on every path, and an IOException from opening,
        // reading or closing yields null.
        try (InputStream input = context.getContentResolver().openInputStream(findBestFont(fonts, style).uri)) {
            return createFromInputStream(context, input);
        } catch (IOException e) {
            return null;
        }
    }
}
