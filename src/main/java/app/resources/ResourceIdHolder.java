/*
 * Holds one resource identifier as a compile-time int constant.
 */
package app.resources;

public final class ResourceIdHolder {
    public static final int resourceId = 0x7f0c00ae;
}
