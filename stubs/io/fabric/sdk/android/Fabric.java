// Stand-in for Fabric: records the kits it is started with in the log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Fabric {
    /**
     * Only logs the kits; Fabric initialises each one.
     */
    public static Fabric with(Context context, Kit... kits) {
        Log.i("Fabric", "with " + Arrays.toString(kits));
        return new Fabric();
    }
}
