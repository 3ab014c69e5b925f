/*
 * Checks the Room tab of PropertyDetailsActivity for property 1: bed and room rows with their book
 * buttons, the booking dialog and its totals, validation, the date picker and the lead sent on
 * confirm. It also covers a refused request and a recycled adapter row. Each flow opens details
 * through PropertyDetailsActivityTest.open, reads rows once all three are laid out, then works the
 * latest dialog that ShadowDialog reports. Leads are read with TestServer.mark and Forms.capture.
 */
package in.dalravel.gapp.Activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import in.dalravel.gapp.R;
import in.dalravel.gapp.RoomDataFeeds;
import in.dalravel.gapp.RoomDetailsAdapter;
import in.dalravel.gapp.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
// A tall screen: on the default one the Room tab's lists get no height below the slider and header.
@Config(qualifiers = "h1200dp")
public class PropertyRoomFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.logIn();
    }

    /** Row i of the list once the list shows all of property 1's three rooms. */
    private static View row(final RecyclerView list, int i) throws Exception {
        // The row is read only after all three of property 1's rooms have views; before that
        // findViewHolderForAdapterPosition can return null.
        TestServer.await(() -> list.getChildCount() == 3);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * A book button must be enabled and read "Book Now" for a free bed or room, or be disabled and
     * read "Booked" when taken.
     */
    private static void assertBookable(View row, int id, boolean bookable) {
        Button book = row.findViewById(id);
        assertEquals(bookable, book.isEnabled());
        assertEquals(bookable ? "Book Now" : "Booked", book.getText().toString());
    }

    private static AlertDialog bookingDialog() {
        // The booking form is the latest dialog, and it must be open when fetched.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void bedsListedAndABedBookedWithTheCaptureAndSuccessPopup() throws Exception {
        PropertyDetailsActivity activity = PropertyDetailsActivityTest.open("1");
        RecyclerView beds = activity.findViewById(R.id.bed_detail_list);
        // Each bed row has four bed layouts; row i shows the first totals[i] of them and hides the
        // rest, so 2, 3 and 1 beds for the three rooms.
        int[] layouts = {R.id.repeat_layout1, R.id.repeat_layout2, R.id.repeat_layout3, R.id.repeat_layout4};
        int[] totals = {2, 3, 1};
        for (int i = 0; i < 3; i++) {
            for (int n = 0; n < 4; n++) {
                assertEquals(n < totals[i] ? View.VISIBLE : View.GONE, row(beds, i).findViewById(layouts[n]).getVisibility());
            }
        }
        View r1 = row(beds, 0);
        assertEquals("Room No- R1/ 2-Floor", text(r1, R.id.roomNo));
        assertEquals("4500", text(r1, R.id.bed_price2));
        // In room R1 bed 1 is taken and bed 2 is free.
        assertBookable(r1, R.id.bookNowBT1, false);
        assertBookable(r1, R.id.bookNowBT2, true);
        assertBookable(row(beds, 1), R.id.bookNowBT3, true);
        assertBookable(row(beds, 2), R.id.bookNowBT1, false);

        // Booking bed 2 of R1: security is twice the 4500 rent, 9000, and the total is 4500 + 9000
        // = 13500.
        r1.findViewById(R.id.bookNowBT2).performClick();
        AlertDialog dialog = bookingDialog();
        assertEquals("Room-R1, 2-Floor", text(dialog, R.id.booking_item));
        assertEquals("4500", text(dialog, R.id.booking_rent));
        assertEquals("9000", text(dialog, R.id.booking_security));
        assertEquals("Total Amount: 13500", text(dialog, R.id.booking_totalRent));
        EditText name = dialog.findViewById(R.id.booker_name);
        // Name, email and mobile come from the logged-in profile.
        assertEquals("Demo User", name.getText().toString());
        assertEquals("demo@example.com", text(dialog, R.id.booker_email));
        assertEquals("9876543210", text(dialog, R.id.booker_contact));

        // With the name cleared, send sets an error and keeps the dialog open.
        name.setText("");
        dialog.findViewById(R.id.diaSendBT).performClick();
        assertEquals("Enter Your Name", name.getError().toString());
        assertTrue(dialog.isShowing());

        name.setText("Bed Booker");
        // A day in next year lies after today whatever day the test runs.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        dialog.findViewById(R.id.booker_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, Calendar.MARCH, 9);
        // Pressing the positive button writes the date as year-month-day with a 1-based month and
        // no zero padding, so March 9 reads "-3-9".
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals(year + "-3-9", text(dialog, R.id.booker_date));

        int mark = TestServer.mark();
        dialog.findViewById(R.id.diaSendBT).performClick();
        // The lead captured after the mark is this bed booking: type Bed, the 13500 total,
        // category from the room number, and the property code RS1001.
        JSONObject lead = Forms.capture(mark);
        assertEquals("Bed", lead.getString("label:Type"));
        assertEquals("13500", lead.getString("label:amount"));
        assertEquals("R1-Room", lead.getString("label:category"));
        assertEquals(year + "-3-9", lead.getString("label:Requirement From"));
        assertEquals("Bed Booker", lead.getString("firstname"));
        assertEquals("demo@example.com", lead.getString("email"));
        assertEquals("9876543210", lead.getString("mobile"));
        assertEquals("RS1001", lead.getString("label:Property"));
        // Sending closes the booking dialog; a success popup with its own close button follows
        // once the reply arrives.
        assertFalse(dialog.isShowing());

        TestServer.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.success_postBNT) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.success_postBNT).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void roomsListedAfterTheSwitchAndARoomBookedOrCanceled() throws Exception {
        PropertyDetailsActivity activity = PropertyDetailsActivityTest.open("1");
        // The switch hides the bed list and shows the room list.
        activity.findViewById(R.id.switchCompat).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.bed_detail_list).getVisibility());
        RecyclerView rooms = activity.findViewById(R.id.room_detail_list);
        assertEquals(View.VISIBLE, rooms.getVisibility());
        assertBookable(row(rooms, 0), R.id.bookNowBT, false);
        assertBookable(row(rooms, 2), R.id.bookNowBT, false);
        // Only R2 is free; rooms 0 and 2 are booked.
        View r2 = row(rooms, 1);
        assertEquals("Room No- R2/ 2-Floor", text(r2, R.id.roomNo));
        assertEquals("8500", text(r2, R.id.room_price));
        assertBookable(r2, R.id.bookNowBT, true);

        // For a whole room at 8500, security is 17000 and the total 25500.
        r2.findViewById(R.id.bookNowBT).performClick();
        AlertDialog dialog = bookingDialog();
        assertEquals("Room no: R2, 2 Floor", text(dialog, R.id.booking_item));
        assertEquals("17000", text(dialog, R.id.booking_security));
        assertEquals("Total Amount: 25500", text(dialog, R.id.booking_totalRent));
        // Cancel closes the dialog with a toast and sends nothing; the next click opens a fresh
        // dialog.
        dialog.findViewById(R.id.diaCancelBT).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Booking Canceled", ShadowToast.getTextOfLatestToast());

        r2.findViewById(R.id.bookNowBT).performClick();
        dialog = bookingDialog();
        assertEquals("Demo User", text(dialog, R.id.booker_name));
        int mark = TestServer.mark();
        dialog.findViewById(R.id.diaSendBT).performClick();
        JSONObject lead = Forms.capture(mark);
        assertEquals("Room", lead.getString("label:Type"));
        assertEquals("25500", lead.getString("label:amount"));
        assertEquals("R2-Room", lead.getString("label:category"));
        assertEquals("Demo User", lead.getString("firstname"));
        assertEquals("RS1001", lead.getString("label:Property"));
        TestServer.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.success_postBNT) != null);
    }

    @Test
    public void failedBookingClosesTheLoaderAndIsTold() throws Exception {
        PropertyDetailsActivity activity = PropertyDetailsActivityTest.open("1");
        row(activity.findViewById(R.id.bed_detail_list), 0).findViewById(R.id.bookNowBT2).performClick();
        AlertDialog dialog = bookingDialog();
        // The finally block switches refusal off again even if the wait fails, so later requests
        // reach the server.
        TestServer.refuseRequests(true);
        try {
            dialog.findViewById(R.id.diaSendBT).performClick();
            // A refused send toasts the failure, and the loader dialog it opened must then be
            // closed.
            TestServer.await(() -> "Booking Not Sent, Try Again".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            TestServer.refuseRequests(false);
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRecycledRoomRowOfABookedRoomCanBookAFreeOne() {
        ArrayList<String> amenities = new ArrayList<>(Arrays.asList("AC"));
        // The two rooms differ only in their fifth value, "1" for R1 and "0" for R2; the first
        // binds as booked and the second as free.
        RoomDetailsAdapter adapter = new RoomDetailsAdapter(new ArrayList<>(Arrays.asList(
                new RoomDataFeeds("8500", "R1", "2", "2", "1", amenities),
                new RoomDataFeeds("8500", "R2", "2", "2", "0", amenities))));
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        // One holder is bound twice to stand in for a recycled row, with no activity or server
        // needed.
        RoomDetailsAdapter.RecyclerViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        assertBookable(holder.itemView, R.id.bookNowBT, false);
        // Rebinding to the free room must re-enable the button and restore "Book Now" after the
        // booked bind.
        adapter.onBindViewHolder(holder, 1);
        assertBookable(holder.itemView, R.id.bookNowBT, true);
    }
}
