/*
 * Persists ClickInfo in private SharedPreferences, one key per field, and rebuilds it from those
 * keys. A missing key reads back as 0 for the source and null for the strings.
 */
package click;

import android.content.Context;
import android.content.SharedPreferences;

import app.bridge.ClickInfo;

/** 点击信息存于 sp_name_bd_convert_hume_sdk；没有存过时返回 source 为 0 的空记录。 */
public final class ClickIdStore {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("sp_name_bd_convert_hume_sdk", Context.MODE_PRIVATE);
    }

    public static void save(Context context, ClickInfo info) {
        // apply writes to disk in the background, but a load in the same process sees the new
        // values at once. A null string removes its key, so it also reads back as null.
        prefs(context).edit()
                .putInt("click_id_source", info.source)
                .putString("click_id", info.clickId)
                .putString("click_id_nature", info.clickIdNature)
                .putString("hume_channel_id", info.channel)
                .apply();
    }

    public static ClickInfo load(Context context) {
        SharedPreferences sp = prefs(context);
        return new ClickInfo(sp.getInt("click_id_source", 0), sp.getString("click_id", null),
                sp.getString("click_id_nature", null), sp.getString("hume_channel_id", null));
    }
}
