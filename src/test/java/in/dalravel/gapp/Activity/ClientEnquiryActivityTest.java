/*
 * Checks the client enquiry form against the running TestServer. One test logs in so that the form
 * fills in the user's name, email and mobile. It then picks a type, a place, a date and a budget,
 * and shows that the lead goes to the CRM only once a network is up. The other test submits bad or
 * empty fields and expects field errors and no dialog. The shared Forms helpers do the network
 * faking, the place answer and the reading of the captured lead.
 */
package in.dalravel.gapp.Activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import in.dalravel.gapp.R;
import in.dalravel.gapp.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClientEnquiryActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // The offline step below looks for a snackbar's text, so any snackbar queued by an earlier
        // test is dropped first.
        Forms.clearSnackbars();
    }

    @Test
    public void prefilledEnquiryWithTypeAndPlaceReachesCrmOnlyWhenOnline() throws Exception {
        // Logging in first stores the profile, and the form reads that profile to prefill the
        // three fields checked next.
        TestServer.logIn();
        ClientEnquiryActivity activity = Robolectric.buildActivity(ClientEnquiryActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertEquals("Demo User", Forms.text(root, R.id.clientName));
        assertEquals("demo@example.com", Forms.text(root, R.id.clientEmail));
        assertEquals("9876543210", Forms.text(root, R.id.clientMobile));

        Button room = activity.findViewById(R.id.bTn0);
        Button bed = activity.findViewById(R.id.bTn1);
        // Clicking bed and then room shows that only the last choice stays selected: room gets the
        // red fill and white text, and bed goes back to orange text.
        bed.performClick();
        room.performClick();
        assertEquals(R.drawable.round_red_fill_button, shadowOf(room.getBackground()).getCreatedFromResId());
        assertEquals(Color.WHITE, room.getCurrentTextColor());
        assertEquals(Color.rgb(234, 134, 35), bed.getCurrentTextColor());

        // No phone is given, so the result carries only the name and address, which the field
        // joins with a comma and a line break.
        Forms.pickPlace(activity, activity.findViewById(R.id.clientLocation), "Sector 18", "Noida, UP", null);
        assertEquals("Sector 18,\nNoida, UP", Forms.text(root, R.id.clientLocation));
        activity.findViewById(R.id.date_piker).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 is March, and the field writes it unpadded
        // as "2030-3-5".
        picker.updateDate(2030, 2, 5);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("2030-3-5", Forms.text(root, R.id.date_piker));
        ((EditText) activity.findViewById(R.id.clientPrice)).setText("5000");

        // The mark is taken before both submissions, so capture reads only lines the server logs
        // from here on.
        int mark = TestServer.mark();
        // With mobile and wifi both down, the click shows the snackbar and sends nothing.
        Forms.network(false, false);
        activity.findViewById(R.id.clientApplyBT).performClick();
        // Idling the main looper lets the posted snackbar reach the view tree before the search.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Forms.shows(root, "Please Check Internet Connection.."));

        // Mobile alone being connected is enough for the form to send.
        Forms.network(true, false);
        ((EditText) activity.findViewById(R.id.clientPrice)).setText("7000 & up");
        activity.findViewById(R.id.clientApplyBT).performClick();
        // The offline click logged nothing, so the first CAPTURE line after the mark is this
        // submission's, and "7000 & up" shows that the ampersand survives the trip.
        JSONObject lead = Forms.capture(mark);
        assertEquals("Tenant", lead.getString("leadsource"));
        assertEquals("Demo User", lead.getString("lastname"));
        assertEquals("Demo User", lead.getString("firstname"));
        assertEquals("demo@example.com", lead.getString("email"));
        assertEquals("9876543210", lead.getString("mobile"));
        assertEquals("7000 & up", lead.getString("label:amnount"));
        assertEquals("Room", lead.getString("label:Type"));
        // The line break shown in the field becomes a plain space in the lead.
        assertEquals("Sector 18, Noida, UP", lead.getString("label:Location1"));
        assertEquals("2030-3-5", lead.getString("label:Requirement From"));
        assertEquals("", lead.getString("label:category"));

        Forms.closeSuccessDialog(activity);
    }

    @Test
    public void invalidOrMissingFieldsShowTheirErrorsAndSendNothing() throws Exception {
        // There is no login here, so name, location and budget start empty and each gets its own
        // error.
        ClientEnquiryActivity activity = Robolectric.buildActivity(ClientEnquiryActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        ((EditText) activity.findViewById(R.id.clientMobile)).setText("12345");
        ((EditText) activity.findViewById(R.id.clientEmail)).setText("someone@");
        activity.findViewById(R.id.clientApplyBT).performClick();
        assertEquals("Enter Your Name", Forms.error(root, R.id.clientName));
        assertEquals("Enter A Valid Phone No.", Forms.error(root, R.id.clientMobile));
        assertEquals("Enter Valid Email", Forms.error(root, R.id.clientEmail));
        assertEquals("Enter Your Location", Forms.error(root, R.id.clientLocation));
        assertEquals("Enter Your Budget", Forms.error(root, R.id.clientPrice));
        // No dialog was ever created, which shows that nothing was submitted.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
