/*
 * Declares the string constant naming the app's JPUSH_MESSAGE custom permission.
 */
package com.sydatro.cangmin.sociax;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.sydatro.cangmin.sociax.permission.JPUSH_MESSAGE";
    }
}
