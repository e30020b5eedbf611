/*
 * Checks ConnectionDetector.isConnectingToInternet in Robolectric's default network state, where
 * it must report true, and after the mobile network is marked disconnected, where it must report
 * false.
 */
package norsaza.com.challassaat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** www.google.com resolves to this machine through the hosts file that surefire's argLine names. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionDetectorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aConnectedNetworkCountsWhenTheHostResolves() {
        assertTrue(new ConnectionDetector(context).isConnectingToInternet());
    }

    @Test
    public void noConnectedNetworkIsNoInternet() {
        // A disconnected mobile network; the last argument and its detailed state both say
        // disconnected.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        // Swapping in this network info leaves the shadow connectivity manager reporting a
        // disconnected mobile network, which the detector must treat as no internet.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        assertFalse(new ConnectionDetector(context).isConnectingToInternet());
    }
}
