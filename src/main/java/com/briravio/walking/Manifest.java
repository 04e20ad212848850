/*
 * Holds the app's custom Maps receive permission name as a constant.
 */
package com.briravio.walking;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.briravio.walking.permission.MAPS_RECEIVE";
    }
}
