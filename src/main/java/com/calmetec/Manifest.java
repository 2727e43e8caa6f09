package com.calmetec;

public final class Manifest {

    public static final class permission {
        /**
         * Permission name for GCM messages, made from the app package.
         */
        public static final String C2D_MESSAGE = "com.calmetec.permission.C2D_MESSAGE";
    }
}
