/*
 * Checks the two filter screens. Each one loads its cities from the TestServer, collects choices
 * from spinners, toggles and the place picker, and on search starts the home screen with a
 * filtered_url query fragment. The tests read that fragment from the started intent, and one opens
 * the list to see that only matching properties come back. Reset and a failed city load must both
 * yield an empty filter.
 */
package in.dalravel.gapp.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import in.dalravel.gapp.R;
import in.dalravel.gapp.TestServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J8 (FilterActivity) and J9 (FilteredActivity): the choices become the list's filtered_url. */
@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /** Opens the screen and waits until the city spinner holds the placeholder(s) and the API's cities. */
    static <T extends Activity> T openWithCities(Class<T> type, final int cities) throws Exception {
        // The count includes the placeholder entries, so FilterActivity expects 5 and
        // FilteredActivity expects 4.
        final T activity = Robolectric.buildActivity(type).setup().get();
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Spinner city = activity.findViewById(R.id.spinner_city);
                // The adapter stays null until the cities arrive, so the check guards against that
                // before counting.
                return city.getAdapter() != null && city.getAdapter().getCount() == cities;
            }
        });
        return activity;
    }

    static void select(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        // Idling runs the spinner's selection listener, which is posted rather than called at
        // once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int imageOf(Activity activity, int id) {
        // Gives the resource id the image's drawable was made from, so icons can be compared by
        // resource.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Picks Noida, "Sector 62" from the place picker, double beds, girls and 5000-10000. */
    static void choose(FilterActivity filter) {
        // Position 1 of the city spinner is Noida, as the search URL later shows.
        select(filter, R.id.spinner_city, 1);
        filter.findViewById(R.id.filter_Location).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(filter).getNextStartedActivityForResult();
        assertEquals(PlaceAutocomplete.ACTION_PICK_PLACE, picker.intent.getAction());
        // Only a place name comes back, with no address, so the location is just "Sector 62".
        shadowOf(filter).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(PlaceAutocomplete.EXTRA_PLACE_NAME, "Sector 62"));
        filter.findViewById(R.id.bedType2).performClick();
        filter.findViewById(R.id.ttFemale).performClick();
        select(filter, R.id.minRange, 2);
        // Index 2 of minRange and index 3 of maxRange become 5000 and 10000 in the URL.
        select(filter, R.id.maxRange, 3);
    }

    @Test
    public void searchOpensListWithOnlyMatchingProperties() throws Exception {
        FilterActivity filter = openWithCities(FilterActivity.class, 5);
        choose(filter);
        // The chosen bed type turns orange and the female icon turns orange, while the male icon
        // stays plain.
        assertEquals(Color.parseColor("#EA8623"), ((TextView) filter.findViewById(R.id.bedType2)).getCurrentTextColor());
        assertEquals(R.drawable.ic_female_orange, imageOf(filter, R.id.ttFemale));
        assertEquals(R.drawable.ic_male, imageOf(filter, R.id.ttMale));
        filter.findViewById(R.id.search).performClick();

        Intent home = Main2ActivityTest.lastStarted();
        assertEquals(Main2Activity.class.getName(), home.getComponent().getClassName());
        // Every key starts with "&", and the location is lower-cased and percent-encoded, with the
        // space sent as %20.
        assertEquals("&city=Noida&location=sector%2062&bed=2&gender=girls&min_price=5000&max_price=10000",
                home.getStringExtra("filtered_url"));
        assertEquals("Noida", home.getStringExtra("SELECTED_CITY"));
        assertEquals(true, filter.isFinishing());

        RecyclerView list = Main2ActivityTest.openList(home);
        // Of the server's properties, only two match these filters.
        Main2ActivityTest.awaitCount(list, 2);
        assertEquals("[Green Nest Girls PG, Harmony Girls Home]",
                Main2ActivityTest.shown(list, R.id.prop_list_pname, 2).toString());
    }

    @Test
    public void resetClearsEveryChoice() throws Exception {
        FilterActivity filter = openWithCities(FilterActivity.class, 5);
        choose(filter);
        filter.findViewById(R.id.bedType1).performClick();
        filter.findViewById(R.id.reset).performClick();
        // Idling lets the spinners' reset selections reach their listeners before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", ((EditText) filter.findViewById(R.id.filter_Location)).getText().toString());
        for (int spinner : new int[]{R.id.spinner_city, R.id.minRange, R.id.maxRange}) {
            assertEquals(0, ((Spinner) filter.findViewById(spinner)).getSelectedItemPosition());
        }
        for (int bed : new int[]{R.id.bedType1, R.id.bedType2, R.id.bedType3}) {
            // Every bed toggle goes back to grey, including bedType1, which was clicked just
            // before the reset.
            assertEquals(Color.parseColor("#808080"), ((TextView) filter.findViewById(bed)).getCurrentTextColor());
        }
        assertEquals(R.drawable.ic_male, imageOf(filter, R.id.ttMale));
        assertEquals(R.drawable.ic_female, imageOf(filter, R.id.ttFemale));
        assertEquals("", filter.gender_type);

        // After the reset a search carries no filter at all.
        filter.findViewById(R.id.search).performClick();
        assertEquals("", Main2ActivityTest.lastStarted().getStringExtra("filtered_url"));

        // Nor does one made when the cities could not be had.
        TestServer.refuseRequests(true);
        try {
            filter = Robolectric.buildActivity(FilterActivity.class).setup().get();
            TestServer.settle();
            filter.findViewById(R.id.search).performClick();
        } finally {
            // The finally block turns refusal off even when the search throws, so later tests
            // reach the server again.
            TestServer.refuseRequests(false);
        }
        assertEquals("", Main2ActivityTest.lastStarted().getStringExtra("filtered_url"));
    }

    @Test
    public void olderFilterSearchOpensListWithItsUrl() throws Exception {
        FilteredActivity filtered = openWithCities(FilteredActivity.class, 4);
        select(filtered, R.id.spinner_city, 3);
        select(filtered, R.id.propType, 3);
        select(filtered, R.id.dealMode, 1);
        select(filtered, R.id.maxRange, 2);
        filtered.findViewById(R.id.filter_Location).performClick();
        // Name and address are joined as "laxmi nagar,\nblock a & b" before encoding, which yields
        // %2C%0A for the comma and line break and %26 for the ampersand.
        shadowOf(filtered).receiveResult(shadowOf(filtered).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(PlaceAutocomplete.EXTRA_PLACE_NAME, "Laxmi Nagar")
                        .putExtra(PlaceAutocomplete.EXTRA_PLACE_ADDRESS, "Block A & B"));
        filtered.findViewById(R.id.search).performClick();

        Intent home = Main2ActivityTest.lastStarted();
        assertEquals(Main2Activity.class.getName(), home.getComponent().getClassName());
        // maxRange position 2 gives max_price=7000, and no min_price appears because minRange was
        // never chosen.
        assertEquals("&city=Delhi&location=laxmi%20nagar%2C%0Ablock%20a%20%26%20b&bed=3&gender=Boys&max_price=7000",
                home.getStringExtra("filtered_url"));
    }
}
