/*
 * Holds a fixed array of sixteen boolean flags, all false when created.
 */
package unnamed;

final class VisibilityFlags {
    boolean[] flags;

    VisibilityFlags() {
        flags = new boolean[16];
    }
}
