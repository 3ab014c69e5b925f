/*
 * Checks OwnerEnquiryActivity's lead form. One path is the signed-in case, where the form is
 * prefilled from the login and sends a CRM lead only while the network is up. The other is the
 * signed-out case, where empty or malformed fields show errors and nothing is posted. Network
 * state, place picking, snackbars and lead capture go through the Forms helper; TestServer.mark
 * and Forms.capture pair up to read the lead posted after the mark.
 */
package in.dalravel.gapp.Activity;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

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
public class OwnerEnquiryActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Snackbars from earlier tests are cleared so Forms.shows only sees this test's messages.
        Forms.clearSnackbars();
    }

    @Test
    public void prefilledOwnerEnquiryWithBhkAndPlaceReachesCrmOnlyWhenOnline() throws Exception {
        // Logging in before the activity is built is what fills name, email and mobile from the
        // profile.
        TestServer.logIn();
        OwnerEnquiryActivity activity = Robolectric.buildActivity(OwnerEnquiryActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertEquals("Demo User", Forms.text(root, R.id.enquiryName));
        assertEquals("demo@example.com", Forms.text(root, R.id.enquiryEmail));
        assertEquals("9876543210", Forms.text(root, R.id.enquiryMobile));

        Button oneBhk = activity.findViewById(R.id.btn1);
        Button threeBhk = activity.findViewById(R.id.btn3);
        // The BHK buttons act as a single choice: after clicking 1 then 3, only 3 has the red
        // filled background and white text, and 1 returns to its unselected text colour.
        oneBhk.performClick();
        threeBhk.performClick();
        assertEquals(R.drawable.round_red_fill_button, shadowOf(threeBhk.getBackground()).getCreatedFromResId());
        assertEquals(Color.WHITE, threeBhk.getCurrentTextColor());
        assertEquals(Color.rgb(234, 134, 35), oneBhk.getCurrentTextColor());
        Spinner furnished = activity.findViewById(R.id.enquiryFurnished);
        // Position 2 of the furnished spinner is "Semi Furnished", which is sent as
        // label:Furnished.
        furnished.setSelection(2);
        assertEquals("Semi Furnished", furnished.getSelectedItem());

        // The picked place fills the location field with name, address and phone on separate
        // lines. The lead then sends the same parts joined by spaces.
        Forms.pickPlace(activity, activity.findViewById(R.id.enquiryLocation), "Gaur City", "Noida Extension", "+91 120 555");
        assertEquals("Gaur City,\nNoida Extension\n+91 120 555", Forms.text(root, R.id.enquiryLocation));
        ((EditText) activity.findViewById(R.id.house_no)).setText("Tower 4 & Flat 12");
        ((EditText) activity.findViewById(R.id.enquiryExpPrice)).setText("15000");

        // The mark is taken before the offline attempt. That way the lead captured later, carrying
        // price 18000 and not 15000, must come from the online click, so the offline click posted
        // nothing.
        int mark = TestServer.mark();
        Forms.network(false, false);
        activity.findViewById(R.id.enquiryApplyBT).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Forms.shows(root, "Please Check Internet Connection.."));

        // After the network call switches to online, a click sends the lead.
        Forms.network(false, true);
        ((EditText) activity.findViewById(R.id.enquiryExpPrice)).setText("18000");
        activity.findViewById(R.id.enquiryApplyBT).performClick();
        JSONObject lead = Forms.capture(mark);
        // leadsource is "Owner" for this form, and the selected 3 BHK button is sent as "3+ Bhk".
        assertEquals("Owner", lead.getString("leadsource"));
        assertEquals("Demo User", lead.getString("lastname"));
        assertEquals("demo@example.com", lead.getString("email"));
        assertEquals("9876543210", lead.getString("mobile"));
        assertEquals("18000", lead.getString("label:amnount"));
        assertEquals("3+ Bhk", lead.getString("label:Type"));
        assertEquals("Tower 4 & Flat 12", lead.getString("label:House_no"));
        assertEquals("Semi Furnished", lead.getString("label:Furnished"));
        assertEquals("Gaur City, Noida Extension +91 120 555", lead.getString("label:Location1"));

        // Forms.closeSuccessDialog handles the success dialog that follows a sent lead.
        Forms.closeSuccessDialog(activity);
    }

    @Test
    public void emptyOrInvalidFieldsShowTheirErrorsAndSendNothing() throws Exception {
        // No login in this test, so name and mobile start empty.
        OwnerEnquiryActivity activity = Robolectric.buildActivity(OwnerEnquiryActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        ((EditText) activity.findViewById(R.id.enquiryEmail)).setText("owner.example.com");
        // One click validates every field at once; each error is set even though earlier fields
        // already failed.
        activity.findViewById(R.id.enquiryApplyBT).performClick();
        // The house number field reuses the location message.
        assertEquals("Enter Your Location", Forms.error(root, R.id.enquiryLocation));
        assertEquals("Enter Your Location", Forms.error(root, R.id.house_no));
        assertEquals("Enter Your Name", Forms.error(root, R.id.enquiryName));
        assertEquals("Enter A Valid Phone No.", Forms.error(root, R.id.enquiryMobile));
        assertEquals("Enter Valid Email", Forms.error(root, R.id.enquiryEmail));
        // No dialog was ever shown, so no loader or success popup came up and no send was
        // attempted.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
