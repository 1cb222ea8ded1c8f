/*
 * Holds one permission name as a constant in a nested class.
 */
package com.nortalin.baozipinche_driver;

public final class Manifest {
 
    public static final class permission {
        public static final String GetuiService = "getui.permission.GetuiService";
    }
}
