/*
 * Checks HelperClass: date formatting, mapping amenity names to icon strings, and isConnected
 * under network states set through Forms.network.
 */
package in.dalravel.gapp;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.dalravel.gapp.Activity.Forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelperClassTest {
    private final HelperClass helper = new HelperClass();

    @Test
    public void formatsDatesAndBindsIcons() {
        // Input shaped "yyyy-MM-dd" becomes day, short month and year; input of any other shape
        // gives an empty string rather than an exception.
        assertEquals("05 Mar 2024", helper.dateFormater("2024-03-05"));
        assertEquals("", helper.dateFormater("5 March"));
        assertEquals(R.string.icon_modular_kitchen, (int) helper.bindIcon("Modular Kitchen"));
        // Upper-case INVERTER still maps to the power backup icon, and Jogging Track, R.O. and Wi
        // Fi each get their own icon, while an unknown name such as Helipad gets the default.
        assertEquals(R.string.icon_power_backup, (int) helper.bindIcon("INVERTER"));
        assertEquals(R.string.icon_road, (int) helper.bindIcon("Jogging Track"));
        assertEquals(R.string.icon_ro, (int) helper.bindIcon("R.O."));
        assertEquals(R.string.icon_wifi, (int) helper.bindIcon("Wi Fi"));
        assertEquals(R.string.icon_default, (int) helper.bindIcon("Helipad"));
    }

    @Test
    public void isConnectedWhenMobileOrWifiIsConnected() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric starts with a connected network, so the first check passes with no setup.
        assertTrue(helper.isConnected(context));
        Forms.network(false, true);
        assertTrue(helper.isConnected(context));
        Forms.network(false, false);
        assertFalse(helper.isConnected(context));
        // A wifi-only tablet has no mobile network at all.
        Forms.network(false, true);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the mobile entry removed entirely, wifi alone must still count as connected,
        // without the check failing on the missing entry.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertTrue(helper.isConnected(context));
    }
}
