/*
 * Only source 1 has a name; any other number yields an empty string.
 */
package util;

public final class ChannelReplies {
    /** 点击 ID 来源名；1 = Hume 渠道包 extra。 */
    public static String sourceName(int source) {
        return source == 1 ? "hume" : "";
    }
}
