/*
 * Groups four resource identifiers as compile-time int constants.
 */
package app.resources;

public final class ResourceIdTable {
    /**
     * Java inlines these into callers, so recompile callers after changes.
     */
    public static final int firstResourceId = 0x7f08008c;
    public static final int secondResourceId = 0x7f080262;
    public static final int thirdResourceId = 0x7f080266;
    public static final int fourthResourceId = 0x7f080316;
}
