// A plain stand-in for Fabric (io.fabric.sdk.android), an outside library that no registry
// serves. It keeps only the call the app makes and does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
