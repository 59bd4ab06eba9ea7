/*
 * Tests two Utils helpers against Robolectric's TelephonyManager shadow. The network-type code is
 * checked for no connection, Wi-Fi and each mobile generation. The IMEI and IMSI getters are
 * checked to return the shadow's ids only after READ_PHONE_STATE is granted, and empty strings
 * before that.
 */
package com.pelbelio.hsc.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private final TelephonyManager telephonyManager = application.getSystemService(TelephonyManager.class);

    /**
     * Builds a connected NetworkInfo in which only the connection type varies, so each result
     * depends just on that type and the telephony network type.
     */
    private static NetworkInfo connected(int type) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void networkTypeFollowsTheConnectionAndMobileGeneration() {
        // A null NetworkInfo, meaning no active connection, gives 0, and Wi-Fi gives 1.
        assertEquals(0, Utils.getDeviceNetworkType(telephonyManager, null));
        assertEquals(1, Utils.getDeviceNetworkType(telephonyManager, connected(ConnectivityManager.TYPE_WIFI)));
        NetworkInfo mobile = connected(ConnectivityManager.TYPE_MOBILE);
        // Each pair is a telephony type with its expected code: unknown gives 0, EDGE 2, UMTS 3
        // and LTE 4. A mobile connection is therefore coded by its generation.
        int[][] generations = {
                {TelephonyManager.NETWORK_TYPE_UNKNOWN, 0}, {TelephonyManager.NETWORK_TYPE_EDGE, 2},
                {TelephonyManager.NETWORK_TYPE_UMTS, 3}, {TelephonyManager.NETWORK_TYPE_LTE, 4}};
        for (int[] generation : generations) {
            // The same mobile NetworkInfo is reused for every pair, so only the shadow's network
            // type changes between assertions.
            shadowOf(telephonyManager).setNetworkType(generation[0]);
            assertEquals(generation[1], Utils.getDeviceNetworkType(telephonyManager, mobile));
        }
    }

    @Test
    public void phoneIdsAreReadOnlyWithReadPhoneState() {
        shadowOf(telephonyManager).setDeviceId("356938035643809");
        shadowOf(telephonyManager).setSubscriberId("460001234567890");
        // The ids are set before this point, so the empty strings come from the missing permission
        // and not from absent data.
        assertEquals("", Utils.getDeviceImei(application, telephonyManager));
        assertEquals("", Utils.getImsi(application, telephonyManager));

        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // After the grant, both getters return exactly the values set on the shadow.
        assertEquals("356938035643809", Utils.getDeviceImei(application, telephonyManager));
        assertEquals("460001234567890", Utils.getImsi(application, telephonyManager));
    }
}
