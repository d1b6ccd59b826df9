/*
 * Wraps the int Android resource id of one font file in a family.
 */
package family;

/** 字体族资源中的字体文件。 */
public final class FamilyEntry {
    public final int resourceId;

    public FamilyEntry(int resourceId) {
        this.resourceId = resourceId;
    }
}
