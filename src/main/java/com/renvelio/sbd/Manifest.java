/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.renvelio.sbd;

public final class Manifest {
    public final static class permission {
		public static final String C2D_MESSAGE = "com.renvelio.sbd.permission.C2D_MESSAGE";
    }
}
