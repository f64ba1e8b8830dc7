/*
 * Holds the names of two Android permissions as constants, one under this app's package.
 */
package com.elriren.glorioso117;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.elriren.glorioso117.permission.C2D_MESSAGE";
        public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    }
}
