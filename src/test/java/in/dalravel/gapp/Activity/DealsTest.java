/*
 * Checks the deals tab on the home screen and the deal details screen against the TestServer's
 * data. It covers row text and colours, paging, the detail, property and interest buttons, and the
 * price wording made by HelperClass.priceFormater. An expressed interest is checked from the
 * ticket JSON that the server logs after a mark, and then from the toast. One test stores a token
 * whose signature is bad and expects an authorisation toast and no details.
 */
package in.dalravel.gapp.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import in.dalravel.gapp.HelperClass;
import in.dalravel.gapp.R;
import in.dalravel.gapp.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J12 (the deals tab) and J13 (DealDetailsActivity), with the price rule they show. */
@RunWith(RobolectricTestRunner.class)
public class DealsTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /**
     * Polls through TestServer.await until the newest toast has exactly this text, since the reply
     * comes back asynchronously.
     */
    static void awaitToast(final String text) throws Exception {
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Parses a logged ticket line. The name, email and contact are fixed because every caller logs
     * in first as the same demo profile.
     */
    static void assertTicket(String ticket, String name, String ref, String offer, String gain, String mode) throws Exception {
        JSONObject t = new JSONObject(ticket);
        assertEquals("Demo User", t.getString("name"));
        assertEquals("demo@example.com", t.getString("email"));
        assertEquals("9876543210", t.getString("contact"));
        assertEquals(name, t.getString("deal_name"));
        assertEquals(ref, t.getString("deal_no"));
        assertEquals(offer, t.getString("offer_price"));
        assertEquals(gain, t.getString("gain_%"));
        assertEquals(mode, t.getString("deal_mode"));
    }

    static String text(DealDetailsActivity deal, int id) {
        return ((TextView) deal.findViewById(id)).getText().toString();
    }

    @Test
    public void dealsTabListsPagesInColoursAndItsButtonsWork() throws Exception {
        TestServer.logIn();
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(2);
        final RecyclerView list = Main2ActivityTest.fragment(home, DealsFragment.class).getView().findViewById(R.id.deal_list);
        // The first page of deals holds 10 rows.
        Main2ActivityTest.awaitCount(list, 10);
        View row0 = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Shanti Boys PG bulk lease", ((TextView) row0.findViewById(R.id.txtv_name)).getText().toString());
        assertEquals("8", ((TextView) row0.findViewById(R.id.txtv_gain)).getText().toString());
        // The first two rows get different background colours, green (#329932) and then #BB0BFD.
        assertEquals(Color.parseColor("#329932"), ((ColorDrawable) row0.findViewById(R.id.constraintLayout).getBackground()).getColor());
        assertEquals("[Shanti Boys PG bulk lease, Metro View flat resale]",
                Main2ActivityTest.shown(list, R.id.txtv_name, 2).toString());
        View row1 = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(Color.parseColor("#BB0BFD"), ((ColorDrawable) row1.findViewById(R.id.constraintLayout).getBackground()).getColor());

        row1.findViewById(R.id.btnDetail).performClick();
        // lastStarted takes the intent off the queue, so each call sees only the activity started
        // by the click just before it.
        Intent details = Main2ActivityTest.lastStarted();
        assertEquals(DealDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra("id"));
        row1.findViewById(R.id.btnProperty).performClick();
        Intent property = Main2ActivityTest.lastStarted();
        assertEquals(PropertyDetailsActivity.class.getName(), property.getComponent().getClassName());
        // The property button passes the deal's property id, "3", which is not the deal id "2"
        // sent to the details screen.
        assertEquals("3", property.getStringExtra("pid"));
        int mark = TestServer.mark();
        row1.findViewById(R.id.btnInterest).performClick();
        // The interest button sends a ticket with the deal's name, reference, offer price, gain as
        // a bare number and mode.
        assertTicket(TestServer.lineAfter(mark, "TICKET "), "Metro View flat resale", "DL-2402", "4200000", "7", "Sale");
        awaitToast("Your request has been successfully submitted");

        // Scrolling to the last of the 10 rows loads the next page, which brings the count to 12.
        list.scrollToPosition(9);
        Main2ActivityTest.awaitCount(list, 12);
    }

    @Test
    public void dealDetailsShowsTheDealAndItsButtonsWork() throws Exception {
        TestServer.logIn();
        final DealDetailsActivity deal = Robolectric.buildActivity(DealDetailsActivity.class,
                new Intent().putExtra("id", "4")).setup().get();
        // Details arrive asynchronously, so the test waits until the offer price is filled in
        // before reading any field.
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(deal, R.id.txtOfferPrice).length() > 0;
            }
        });
        assertEquals("Premier Suites investment", text(deal, R.id.txtDealName));
        assertEquals("95 Lakh", text(deal, R.id.txtMarketPrice));
        // Prices are shown in words through priceFormater, for example 9800000 as "98 Lakh".
        assertEquals("98 Lakh", text(deal, R.id.txtOfferPrice));
        assertEquals("Valid UpTo: 28 Feb 2025", text(deal, R.id.txtEndDate));
        assertEquals("Gain: 3%", text(deal, R.id.gain));

        deal.findViewById(R.id.btnViewProperty).performClick();
        Intent property = Main2ActivityTest.lastStarted();
        assertEquals(PropertyDetailsActivity.class.getName(), property.getComponent().getClassName());
        assertEquals("16", property.getStringExtra("pid"));

        int mark = TestServer.mark();
        deal.findViewById(R.id.dealInterest).performClick();
        // The screen shows "Gain: 3%", while the ticket carries "-3": here the offer price, 98
        // Lakh, is above the market price, 95 Lakh.
        assertTicket(TestServer.lineAfter(mark, "TICKET "), "Premier Suites investment", "DL-2404", "9800000", "-3", "Sale");
        awaitToast("Your request has been successfully submitted");

        deal.findViewById(R.id.deal_back_arrow).performClick();
        assertEquals(Main2Activity.class.getName(), Main2ActivityTest.lastStarted().getComponent().getClassName());
        // The back arrow opens the home screen and finishes the details screen.
        assertTrue(deal.isFinishing());
    }

    @Test
    public void dealDetailsWithABadTokenToldAuthorisationError() throws Exception {
        // Builds a three-part token with valid profile claims and a signature the server will not
        // accept.
        String claims = "{\"nam\":\"Demo User\",\"em\":\"demo@example.com\",\"con\":\"9876543210\"}";
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        String token = Base64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes("UTF-8"), flags) + "."
                + Base64.encodeToString(claims.getBytes("UTF-8"), flags) + ".bad-signature";
        // commit writes synchronously, so the activity finds the token when it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("AndroidPref", 0).edit().putString("token", token).commit();
        DealDetailsActivity deal = Robolectric.buildActivity(DealDetailsActivity.class, new Intent().putExtra("id", "1")).setup().get();
        awaitToast("Authorisation Error");
        // No details, so no property to open.
        Main2ActivityTest.lastStarted();
        deal.findViewById(R.id.btnViewProperty).performClick();
        assertNull(Main2ActivityTest.lastStarted());
    }

    @Test
    public void priceFormaterPicksCroreLakhThousandOrNothing() {
        HelperClass helper = new HelperClass();
        // The value is cut down, not rounded: 25000000 gives "2 Cr" and 8500 gives "8 K", while
        // 999 is below every unit and gives an empty string.
        assertEquals("2 Cr", helper.priceFormater(25000000));
        assertEquals("45 Lakh", helper.priceFormater(4500000));
        assertEquals("8 K", helper.priceFormater(8500));
        assertEquals("", helper.priceFormater(999));
    }
}
