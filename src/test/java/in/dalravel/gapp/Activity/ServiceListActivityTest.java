/*
 * Drives the service list screen. It checks the categories and items shown in the expandable list,
 * then opens an item's complaint form, which is prefilled from the logged-in profile. It checks
 * each required field, confirms the form refuses to send without a connection, and compares the
 * fields of the posted ticket. A last test makes the send fail, then finishes the screen mid-send
 * and checks that no success popup appears on it. Login and ticket capture go through TestServer,
 * which keeps every line the server prints.
 */
package in.dalravel.gapp.Activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

import in.dalravel.gapp.R;
import in.dalravel.gapp.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceListActivityTest {

    @Before
    public void setUp() throws Exception {
        // Also cancels requests left in flight by earlier tests, so a late answer cannot reach
        // this test's screens.
        TestServer.start();
    }

    @Test
    public void listsEveryCategorySortedWithItsLabels() {
        ServiceListActivity activity = Robolectric.buildActivity(ServiceListActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.serviceList);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder shown = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            View group = adapter.getGroupView(g, false, null, list);
            shown.append(((TextView) group.findViewById(R.id.groupList)).getText()).append(':')
                    .append(adapter.getChildrenCount(g)).append(' ');
        }
        // Eighteen categories in alphabetical order, each followed by its number of items; the
        // trailing space comes from the loop appending one after every group.
        assertEquals("Agreement:3 Billing:8 Booking:8 Cleaning:5 Complaints:6 Critical Issue:10 Damage:4 "
                + "Electrical:9 Electronics:13 Enquiry:11 Furniture:16 Home Assistance:16 Key Lock:14 Paint:6 "
                + "Pest Control:8 Plumbing:9 Refund:4 Utility:5 ", shown.toString());
        // Group 1 is Billing and index 2 its third item; group 17 is Utility and index 4 the last
        // of its five items.
        assertEquals("Service & Maintenance", child(adapter, list, 1, 2));
        assertEquals("Others Utility Issues", child(adapter, list, 17, 4));
    }

    private static String child(ExpandableListAdapter adapter, ExpandableListView list, int g, int c) {
        View view = adapter.getChildView(g, c, false, null, list);
        return ((TextView) view.findViewById(R.id.itemList)).getText().toString();
    }

    @Test
    public void childOpensPrefilledFormThatChecksFieldsAndSendsTicket() throws Exception {
        // Logs in the seed account so the form can prefill name, email and contact from the stored
        // profile.
        TestServer.logIn();
        ServiceListActivity activity = Robolectric.buildActivity(ServiceListActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.serviceList);
        list.expandGroup(1);
        // Expanding only schedules the layout; idling the main looper lays out the child rows
        // before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Converts the child (group 1, item 2) into its flat list position, then subtracts the
        // first visible position to find its view among the list's children.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 2));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 2);
        final Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        View fields = form.getWindow().getDecorView();
        assertEquals("Demo User", Forms.text(fields, R.id.complainer_name));
        assertEquals("demo@example.com", Forms.text(fields, R.id.complainer_email));
        assertEquals("9876543210", Forms.text(fields, R.id.complainer_contact));

        ((EditText) form.findViewById(R.id.complainer_name)).setText("");
        ((EditText) form.findViewById(R.id.complainer_email)).setText("");
        ((EditText) form.findViewById(R.id.complainer_contact)).setText("");
        // With all text cleared, one send marks every required field at once and keeps the form
        // open. This includes place, date and time, which nothing has filled yet.
        form.findViewById(R.id.diaSendBT).performClick();
        assertEquals("Enter Your Name", Forms.error(fields, R.id.complainer_name));
        assertEquals("Enter Your Email", Forms.error(fields, R.id.complainer_email));
        assertEquals("Enter Your Phone No.", Forms.error(fields, R.id.complainer_contact));
        assertEquals("Enter Your PG Location", Forms.error(fields, R.id.complainer_addrss));
        assertEquals("Enter Visit Date", Forms.error(fields, R.id.visit_date));
        assertEquals("Enter Visit Time", Forms.error(fields, R.id.visit_time));
        assertTrue(form.isShowing());

        // floorMod keeps the value non-negative even when nanoTime is negative, so the sum lies
        // between 1000000000 and 9999999999 and always has ten digits. For example, nanoTime
        // 12345678901234 gives 6678901234 + 1000000000 = 7678901234.
        String phone = String.valueOf(Math.floorMod(System.nanoTime(), 9000000000L) + 1000000000L);
        ((EditText) form.findViewById(R.id.complainer_name)).setText("Asha Rao");
        ((EditText) form.findViewById(R.id.complainer_email)).setText("asha" + phone + "@example.com");
        ((EditText) form.findViewById(R.id.complainer_contact)).setText(phone);
        // The place's name and address reach the ticket's Location joined by ", ".
        Forms.pickPlace(activity, form.findViewById(R.id.complainer_addrss), "Tower B", "Sector 62, Noida", null);
        form.findViewById(R.id.visit_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Using next year keeps the visit date in the future.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // DatePicker months are zero-based, so 2 is March; the ticket carries it one-based and
        // unpadded, as year-3-5.
        date.updateDate(year, 2, 5);
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        form.findViewById(R.id.visit_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour and minute reach the ticket unpadded, as "9:5".
        time.updateTime(9, 5);
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);

        // Marked before any send so that capture only sees this form's ticket.
        int mark = TestServer.mark();
        // With both arguments false the app sees no connection, as HelperClassTest also checks, so
        // the send stops at a toast and the form stays open.
        Forms.network(false, false);
        form.findViewById(R.id.diaSendBT).performClick();
        assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());
        // Connection restored; the ampersand in the description checks that the text arrives
        // unaltered.
        Forms.network(true, false);
        ((EditText) form.findViewById(R.id.edtxProbExplain)).setText("Charged twice & late");
        form.findViewById(R.id.diaSendBT).performClick();
        JSONObject ticket = Forms.capture(mark);
        // The category becomes the ticket title and the item goes under the Sub Category label,
        // while email and phone are sent under the keys cf_872 and cf_874.
        assertEquals("Billing", ticket.getString("ticket_title"));
        assertEquals("Service & Maintenance", ticket.getString("label:Sub Category"));
        assertEquals("Asha Rao", ticket.getString("label:Name"));
        assertEquals("asha" + phone + "@example.com", ticket.getString("cf_872"));
        assertEquals(phone, ticket.getString("cf_874"));
        assertEquals("Tower B, Sector 62, Noida", ticket.getString("label:Location"));
        assertEquals(year + "-3-5", ticket.getString("label:Requirement From"));
        assertEquals("9:5", ticket.getString("label:Visit Time"));
        assertEquals("Charged twice & late", ticket.getString("description"));
        assertEquals("Complains", ticket.getString("ticketcategories"));

        // The success popup comes only after the server answers, so the looper runs until an
        // AlertDialog other than the form is showing.
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                return latest instanceof AlertDialog && latest != form && latest.isShowing();
            }
        });
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.success_postBNT));
        // After a successful send the form itself is closed.
        assertFalse(form.isShowing());
    }

    /** Opens the form of the first category's first item and fills what the send checks. */
    private static Dialog openFilledForm(ServiceListActivity activity) {
        // Needs a logged-in account first, because name, email and contact are left as prefilled.
        ExpandableListView list = activity.findViewById(R.id.serviceList);
        list.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        // View 1 is the first item, since view 0 of the expanded list is the group header. The "9"
        // written below into place, date and time is there only to pass the send checks.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Dialog form = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.complainer_addrss, R.id.visit_date, R.id.visit_time}) {
            ((TextView) form.findViewById(id)).setText("9");
        }
        return form;
    }

    @Test
    public void failedTicketIsToldAndALeftScreenGetsNoPopup() throws Exception {
        TestServer.logIn();
        ServiceListActivity activity = Robolectric.buildActivity(ServiceListActivity.class).setup().get();
        // Requests now go to a closed port. The finally block restores the real server address so
        // that a failed assertion cannot leave later tests cut off.
        TestServer.refuseRequests(true);
        try {
            openFilledForm(activity).findViewById(R.id.diaSendBT).performClick();
            // The failure toast appears once the connection error has come back through the main
            // looper.
            TestServer.await(() -> "Request Not Sent, Try Again".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            TestServer.refuseRequests(false);
        }

        int mark = TestServer.mark();
        Dialog form = openFilledForm(activity);
        form.findViewById(R.id.diaSendBT).performClick();
        // The screen is finished right after sending. Capture then waits until the server has
        // received the ticket, and settle gives the reply about a second to arrive.
        activity.finish();
        Forms.capture(mark);
        TestServer.settle();
        // The latest dialog is still the form rather than a success popup, because the reply came
        // to a finished screen.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.success_postBNT));
    }
}
