/*
 * Holds the custom cloud-to-device messaging permission name as a constant.
 */
package app.longi;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "app.longi.permission.C2D_MESSAGE";
    }
}
