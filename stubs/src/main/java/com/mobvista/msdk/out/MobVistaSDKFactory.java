// Stand-in for the Mobvista SDK factory (ad service; not rebuilt): one shared SDK object.
package com.mobvista.msdk.out;

import com.mobvista.msdk.MobVistaSDK;

public class MobVistaSDKFactory {
    private static final MobVistaSDK sdk = new MobVistaSDK();

    public static MobVistaSDK getMobVistaSDK() {
        return sdk;
    }
}
