/*
 * Gathers helpers for the form tests. They fake mobile and wifi connectivity on Robolectric's
 * shadow ConnectivityManager and reset the support library's snackbar queue through reflection.
 * They answer the place picker with a given place, read the JSON of a captured lead logged after a
 * mark, and close the success dialog. They also read text and errors from views and search a view
 * tree for exact text.
 */
package in.dalravel.gapp.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import in.dalravel.gapp.R;
import in.dalravel.gapp.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the form tests share: the network state, the Places stand-in's answer, the success dialog, visible texts. */
public final class Forms {
    private Forms() {}

    /**
     * Both network types are always set, so a call fully replaces the state left by an earlier
     * one.
     */
    public static void network(boolean mobile, boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, mobile));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
    }

    private static NetworkInfo info(int type, boolean on) {
        // The arguments are the detailed state, the network type, subtype 0, available, and the
        // coarse state, with both states following on.
        return ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /**
     * Robolectric does not reset the support library's static snackbar queue between tests, so a
     * snackbar left by an earlier test could hold back the next one: forget both.
     */
    static void clearSnackbars() throws Exception {
        // The manager is reached by name and reflection, because its getInstance and both fields
        // are not public.
        Class<?> manager = Class.forName("android.support.design.widget.SnackbarManager");
        Method getInstance = manager.getDeclaredMethod("getInstance");
        getInstance.setAccessible(true);
        // getInstance is static, so it is invoked with a null receiver.
        Object instance = getInstance.invoke(null);
        for (String name : new String[] {"currentSnackbar", "nextSnackbar"}) {
            Field field = manager.getDeclaredField(name);
            field.setAccessible(true);
            field.set(instance, null);
        }
    }

    /** Clicks the field, which opens the place picker, and answers it with the given place. */
    static void pickPlace(Activity activity, View field, String name, String address, String phone) {
        field.performClick();
        // This takes the started-for-result intent off the shadow's queue, and that intent must be
        // the picker the click just opened.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent result = new Intent().putExtra(PlaceAutocomplete.EXTRA_PLACE_NAME, name)
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_ADDRESS, address);
        // The phone extra is added only when given, so callers can test a place without one.
        if (phone != null) {
            result.putExtra(PlaceAutocomplete.EXTRA_PLACE_PHONE, phone);
        }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
    }

    static JSONObject capture(int mark) throws Exception {
        // Parses the first line after the mark that starts with "CAPTURE ", which is the lead the
        // form sent.
        return new JSONObject(TestServer.lineAfter(mark, "CAPTURE "));
    }

    /** Waits for the success dialog, whose button opens the home screen and closes the form. */
    static void closeSuccessDialog(Activity activity) throws Exception {
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // Clears the queue of earlier starts, so the check below sees only what the dialog's
        // button opens.
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        ShadowDialog.getLatestDialog().findViewById(R.id.success_postBNT).performClick();
        assertEquals(Main2Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String error(View root, int id) {
        CharSequence error = ((TextView) root.findViewById(id)).getError();
        // Returns null when the field has no error, so tests can assert its absence.
        return error == null ? null : error.toString();
    }

    /** Whether a view under root shows exactly this text. */
    static boolean shows(View root, String text) {
        // Searches depth first and stops at the first TextView whose whole text equals the given
        // string.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
