/*
 * Immutable attribution click record that ClickIdStore saves and loads one field per key.
 */
package app.bridge;

/** 归因点击信息；source 0 表示没有来源。 */
public final class ClickInfo {
    public final int source;
    public final String clickId;
    public final String clickIdNature;
    public final String channel;

    public ClickInfo(int source, String clickId, String clickIdNature, String channel) {
        this.source = source;
        this.clickId = clickId;
        this.clickIdNature = clickIdNature;
        this.channel = channel;
    }
}
