/*
 * Immutable holder whose public final fields are set once by the constructor, with no null checks.
 */
package model;

/** 应用唯一 ID 及其来源（android_id 或 random_id）。 */
public final class UniqueId {
    public final String source;
    public final String value;

    public UniqueId(String source, String value) {
        this.source = source;
        this.value = value;
    }
}
