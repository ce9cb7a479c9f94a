/*
 * Stand-in for Google Maps' MapsInitializer (play-services-maps). The stand-in map needs no
 * set-up; 0 is the real method's SUCCESS.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    public static int initialize(Context context) {
        return 0;
    }
}
