/*
 * Immutable pair of a segment name and its precomputed hash, stored as given and never checked
 * against the name.
 */
package app.tasks;

/** A named JSON path segment with the name's hash as the reader gives it. */
public final class PathSegment {
    public final String name;
    public final long nameHash;

    public PathSegment(String name, long nameHash) {
        this.name = name;
        this.nameHash = nameHash;
    }
}
