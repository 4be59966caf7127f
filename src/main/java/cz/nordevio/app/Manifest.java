package cz.nordevio.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Generated constant; its value must match the permission declared in the manifest.
     */
    public static final class permission {
        public static final String MAPS_RECEIVE=
                "cz.nordevio.app.permission.MAPS_RECEIVE";
    }
}
