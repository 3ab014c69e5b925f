/*
 * Drives Main2Activity under Robolectric against the local TestServer, which each test starts and
 * logs into before the activity is built. The list fragment is checked for paging, reloading and
 * opening details or filters, and the map fragment for its markers, info windows and location
 * permission. The search falls back by city only when a city is passed. Each menu form is checked
 * for its up arrow. Helpers here locate a fragment, drain the started-activity queue and read card
 * texts; PropertyDetailsActivityTest and the other tests in this package can reach them because
 * they are package-level statics.
 */
package in.dalravel.gapp.Activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import in.dalravel.gapp.R;
import in.dalravel.gapp.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6 (list), J7 (map), the list's fallback by city and the menu's forms, all hosted by Main2Activity. */
@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    /**
     * The server must be running and logged in before any activity is built, because the home
     * screen loads its first page while setup() runs.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.logIn();
    }

    /**
     * Returns the first attached fragment of the requested class, so it reads the fragment the
     * ViewPager currently holds, which may be a new instance after a tab switch.
     */
    static <T extends Fragment> T fragment(AppCompatActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Throwing an AssertionError here fails the test with the class name instead of a later
        // NullPointerException.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The latest screen started (the queue, newest first, is emptied; permission requests skipped). */
    static Intent lastStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent last = null;
        // Drains the whole queue so the next call sees only activities started after this one.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Keeps the first intent that names a component; since the queue comes newest first,
            // that is the latest screen. Intents without a component, such as permission requests,
            // are passed over. The result is null when nothing qualifying was started.
            last = last == null && i.getComponent() != null ? i : last;
        }
        return last;
    }

    /**
     * Relies on TestServer.await retrying until the adapter holds exactly this many items. A count
     * past the target does not match.
     */
    static void awaitCount(final RecyclerView list, final int count) throws Exception {
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        });
    }

    /** Opens the home screen with the given intent and returns its property list. */
    static RecyclerView openList(Intent intent) {
        // setup() runs the lifecycle through resume, so the property list fragment is already
        // attached when fragment() looks for it.
        AppCompatActivity home = Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
        return fragment(home, PropertyListFragment.class).getView().findViewById(R.id.property_List);
    }

    /** One text view's text in each of the first n cards, scrolling to each. */
    static List<String> shown(RecyclerView list, int id, int n) {
        List<String> texts = new ArrayList<>();
        // Each card is scrolled into place and the main looper is idled so the RecyclerView lays
        // it out; otherwise findViewHolderForAdapterPosition returns null for off-screen
        // positions.
        for (int i = 0; i < n; i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void listShowsPagesOpensDetailsAndFilter() throws Exception {
        AppCompatActivity home = Robolectric.buildActivity(Main2Activity.class, new Intent()).setup().get();
        RecyclerView list = fragment(home, PropertyListFragment.class).getView().findViewById(R.id.property_List);
        // An empty intent carries no filter, so the first page holds ten properties.
        awaitCount(list, 10);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Shanti Boys PG", ((TextView) first.findViewById(R.id.prop_list_pname)).getText().toString());
        // Picasso hands its results to the main thread in 200 ms batches, so the clock must run.
        final ImageView photo = first.findViewById(R.id.pro_list_image);
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return photo.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 320;
        });
        // A card click must start PropertyDetailsActivity with the card's property id, here "1"
        // for the first card.
        first.findViewById(R.id.propertyListCard).performClick();
        Intent details = lastStarted();
        assertEquals(PropertyDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("pid"));

        // Showing the tenth card, the last one of page one, makes the list request page two, which
        // adds ten more for twenty in all.
        list.scrollToPosition(9);
        awaitCount(list, 20);

        // The Deals tab is far enough for the list's view to go; back on it, it starts again.
        ViewPager pager = home.findViewById(R.id.viewpager);
        // Tab 2 is far enough from tab 0 for the list fragment's view to be destroyed, so the list
        // fetched at the next step is a new view.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(0, false);
        list = fragment(home, PropertyListFragment.class).getView().findViewById(R.id.property_List);
        awaitCount(list, 10);
        // settle lets any extra page request finish, so the count of ten proves the rebuilt list
        // fetched only its first page and did not also restore page two.
        TestServer.settle();
        assertEquals(10, list.getAdapter().getItemCount());

        ((View) list.getParent()).findViewById(R.id.fab).performClick();
        // The floating button beside the list opens FilterActivity.
        assertEquals(FilterActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void mapMarksEachPropertyAndHandsOnPermission() throws Exception {
        // The filtered_url extra is appended to the query; with "&city=Delhi" the server answers
        // with properties 20, 21 and 22.
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class,
                new Intent().putExtra("filtered_url", "&city=Delhi")).setup().get();
        // A one-element array lets the anonymous callback hand the map back to the test.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) fragment(home, PropertyMapFragment.class).getView().findViewById(R.id.mapView))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map[0] = googleMap;
                    }
                });
        // Markers are added after the data arrives, so the wait needs the map and all three
        // markers.
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map[0] != null && map[0].getMarkers().size() == 3;
            }
        });
        List<String> pids = new ArrayList<>();
        for (Marker m : map[0].getMarkers()) {
            pids.add(m.getTitle());
            assertEquals(R.drawable.ic_marker, m.getIcon().getResourceId());
        }
        // Each marker's title is its property id, in server order, and every marker uses the
        // ic_marker icon.
        assertEquals("[20, 21, 22]", pids.toString());
        Marker second = map[0].getMarkers().get(1);
        assertEquals("YAMUNA VIEW GIRLS PG\n3 Bed Available, \nMayur Vihar Phase 1-Delhi", second.getSnippet());
        // The adapter's info contents must repeat the snippet built from name, beds and location.
        View contents = map[0].getInfoWindowAdapter().getInfoContents(second);
        assertEquals(second.getSnippet(), ((TextView) contents.findViewById(R.id.map_snippet)).getText().toString());
        // Tapping the info window of the second marker opens details for property 21, its title.
        map[0].getOnInfoWindowClickListener().onInfoWindowClick(second);
        Intent details = lastStarted();
        assertEquals(PropertyDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("21", details.getStringExtra("pid"));

        // The home screen asks for location with request code 99 as it starts.
        assertEquals(99, shadowOf(home).getLastRequestedPermission().requestCode);
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};
        // A denied result must toast and leave my-location off; a granted result with the same
        // code turns it on.
        home.onRequestPermissionsResult(99, fine, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission not granted", ShadowToast.getTextOfLatestToast());
        assertFalse(map[0].isMyLocationEnabled());
        home.onRequestPermissionsResult(99, fine, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(map[0].isMyLocationEnabled());
    }

    @Test
    public void aCardShowsNoDetailOfTheCardBefore() throws Exception {
        RecyclerView list = openList(new Intent().putExtra("filtered_url", "&city=Delhi"));
        // The Delhi filter gives four cards here: properties 20 to 23.
        awaitCount(list, 4);
        // Property 23 has no location, property 22 before it has one.
        List<String> sectors = shown(list, R.id.prop_list_sector, 4);
        // Card 2 is property 22, whose sector is shown with a trailing ", ".
        assertEquals("Mayur Vihar Phase 1, ", sectors.get(2));
        // Card 3 must not keep the sector bound for card 2, since property 23 has no location of
        // its own.
        assertFalse(sectors.get(3).contains("Mayur"));
    }

    @Test
    public void emptySearchFallsBackByCityOnlyWhenTheCityIsGiven() throws Exception {
        // SELECTED_CITY names the city to fall back to when the filtered search is empty; the
        // fallback list shows Noida properties.
        RecyclerView list = openList(new Intent().putExtra("filtered_url", "&city=Gr.%20Noida")
                .putExtra("SELECTED_CITY", "Gr.%20Noida"));
        awaitCount(list, 10);
        // Not the last card: binding it would ask for page 2.
        for (String city : shown(list, R.id.prop_list_city, 9)) {
            assertEquals("Noida", city);
        }
        // The next page of the empty search is empty too: the fallback is not asked again.
        list.scrollToPosition(9);
        // After scrolling to the last card, waiting for the server and finding ten items shows
        // that neither another empty page nor a second fallback added cards.
        TestServer.settle();
        assertEquals(10, list.getAdapter().getItemCount());

        // Without SELECTED_CITY the same empty search must not fall back.
        list = openList(new Intent().putExtra("filtered_url", "&city=Gr.%20Noida"));
        // The loader dialog closing marks the end of the request; the looper is then idled so the
        // adapter reflects the reply before the count is read.
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void menuFormsShowAnUpArrowThatCloses() throws Exception {
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // The client enquiry, owner enquiry and service items each open a form activity.
        for (int item : new int[]{R.id.action_client_enquiry, R.id.action_owner_enquiry, R.id.action_service}) {
            shadowOf(home).clickMenuItem(item);
            Intent opened = lastStarted();
            // The started intent's class name is loaded and built with the same intent. asSubclass
            // throws if that class is not an AppCompatActivity.
            AppCompatActivity form = Robolectric.buildActivity(Class.forName(opened.getComponent()
                    .getClassName()).asSubclass(AppCompatActivity.class), opened).setup().get();
            ActionBar bar = form.getSupportActionBar();
            assertTrue(bar.isShowing());
            // Masking the display options isolates the home-as-up flag, which must be set.
            assertEquals(ActionBar.DISPLAY_HOME_AS_UP, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
            assertFalse(form.isFinishing());
            // Selecting android.R.id.home must finish the form.
            shadowOf(form).clickMenuItem(android.R.id.home);
            assertTrue(form.isFinishing());
        }
    }
}
