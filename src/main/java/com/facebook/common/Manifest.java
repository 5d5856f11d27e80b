/*
 * Declares the app's C2D_MESSAGE permission name for code in this package.
 */
package com.facebook.common;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.my.sim.supermarket.permission.C2D_MESSAGE";
    }
}
