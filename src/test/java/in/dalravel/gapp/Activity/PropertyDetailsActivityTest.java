/*
 * Checks PropertyDetailsActivity against TestServer data: the header and tab texts, the amenity
 * grid, the photo slider, sharing, the gallery, the map marker and failure handling. open builds
 * the activity for a property id and waits until the description is filled, the sign that the
 * detail reply was applied. The slides and amenities helpers then read what the slider and grid
 * adapters hold. PropertyRoomFragmentTest also uses open.
 */
package in.dalravel.gapp.Activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import in.dalravel.gapp.HelperClass;
import in.dalravel.gapp.R;
import in.dalravel.gapp.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PropertyDetailsActivityTest {

    @Before
    public void setUp() throws Exception {
        // Every test opens details as a logged-in user.
        TestServer.start();
        TestServer.logIn();
    }

    /**
     * Waiting on a non-empty description ensures the async detail load has populated the views
     * before any assertion.
     */
    static PropertyDetailsActivity open(String pid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PropertyDetailsActivity.class).putExtra("pid", pid);
        PropertyDetailsActivity activity = Robolectric.buildActivity(PropertyDetailsActivity.class, intent).setup().get();
        final TextView description = activity.findViewById(R.id.description);
        TestServer.await(() -> description.getText().length() > 0);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> slides(View slider) {
        ViewPagerEx pager = slider.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        // The slider pager's adapter is an InfinitePagerAdapter that repeats pages without end, so
        // the count is read from the wrapped real adapter to get each photo once.
        SliderAdapter adapter = ((InfinitePagerAdapter) pager.getAdapter()).getRealAdapter();
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            urls.add(adapter.getSliderView(i).getUrl());
        }
        return urls;
    }

    /** The grid's names, each with the icon text shown beside it checked against bindIcon. */
    private static List<String> amenities(Activity activity) {
        GridView grid = activity.findViewById(R.id.gridView);
        ListAdapter adapter = grid.getAdapter();
        List<String> names = new ArrayList<>();
        // A grid with no adapter, as when no amenities were bound, yields an empty list instead of
        // failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each cell is built fresh from the adapter, so cells off screen are read too. Its
            // icon text must equal the string that HelperClass.bindIcon maps the name to.
            View cell = adapter.getView(i, null, grid);
            String name = ((TextView) cell.findViewById(R.id.gridText)).getText().toString();
            assertEquals(activity.getString(new HelperClass().bindIcon(name)),
                    ((TextView) cell.findViewById(R.id.gridIcon)).getText().toString());
            names.add(name);
        }
        return names;
    }

    @Test
    public void detailsFillHeaderTabsGridSliderShareAndMap() throws Exception {
        PropertyDetailsActivity activity = open("1");
        assertEquals("Shanti Boys PG", text(activity, R.id.text_pname));
        assertEquals("3 BHK", text(activity, R.id.text_room));
        assertEquals("PG Residential", text(activity, R.id.propertyType));
        // The location name is shown with a trailing " -" before the city.
        assertEquals("Sector 62 -", text(activity, R.id.location_name));
        assertEquals("Noida", text(activity, R.id.city));

        assertEquals("Spacious PG with daily housekeeping, two meals and a common lounge.", text(activity, R.id.description));
        assertEquals("PG Residential", text(activity, R.id.property_Type));
        assertEquals("Fully Furnished", text(activity, R.id.furnishedType));
        assertEquals("6", text(activity, R.id.total_bed));
        assertEquals("Boys", text(activity, R.id.avail_for));
        // The location, attraction, lifestyle and address headings and bodies are visible when
        // property 1 has that data; property 23 below hides about_location.
        for (int id : new int[]{R.id.textLocation, R.id.about_location, R.id.textAttraction, R.id.attraction,
                R.id.textStyle, R.id.life_style, R.id.textAddress, R.id.address}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertTrue(text(activity, R.id.about_location).startsWith("Sector 62 is an institutional"));
        assertEquals("Fortis Hospital , Noida Electronic City Metro ", text(activity, R.id.attraction));
        assertEquals("Busy IT hub with plenty of food courts and PG messes.", text(activity, R.id.life_style));
        assertEquals("C-114, C-114, Block C, Sector 62, Noida", text(activity, R.id.address));
        // Security deposit and maintenance are shown with their unit suffixes.
        assertEquals("2 Month", text(activity, R.id.securityDepos));
        assertEquals("500/-", text(activity, R.id.maintenanceDepos));
        // The loader dialog is closed once the details are shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        assertEquals(Arrays.asList("Wi Fi", "Power Backup", "Fridge", "Washing Machine", "Security"), amenities(activity));
        // Photo URLs are the server's /images/ path under the gapp.server system property, in the
        // order given.
        String images = System.getProperty("gapp.server") + "/images/";
        assertEquals(Arrays.asList(images + "p1-1.png", images + "p1-2.png", images + "p1-3.png"),
                slides(activity.findViewById(R.id.slider)));

        // Sharing starts a chooser wrapping an ACTION_SEND intent. Its text is a details link
        // built from furnishing, type, sector, city and id.
        activity.findViewById(R.id.sharing_icon).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://rentals.example/details/-fully-furnished-pg-residential-for-rent-in-sector-62-noida-1",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // The Map tab's own MapView hands out the same map the activity put its marker on.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.mapView)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        TestServer.await(() -> map[0] != null);
        assertEquals(1, map[0].getMarkers().size());
        Marker marker = map[0].getMarkers().get(0);
        assertEquals(R.drawable.ic_marker, marker.getIcon().getResourceId());
        // The single marker sits at the property's coordinates, compared within 1e-9, and its
        // title is the city.
        assertEquals(28.6273, marker.getPosition().latitude, 1e-9);
        assertEquals(77.3725, marker.getPosition().longitude, 1e-9);
        assertEquals("Noida", marker.getTitle());
    }

    @Test
    public void amenityGridShowsASingleAmenityAndTheDefaultIcon() throws Exception {
        // Properties 9 and 19 each have a single amenity; 5 has a name that bindIcon does not
        // know.
        assertEquals(Arrays.asList("Security"), amenities(open("9")));
        assertEquals(Arrays.asList("Power Backup"), amenities(open("19")));
        PropertyDetailsActivity withUnknown = open("5");
        assertEquals(Arrays.asList("Wi Fi", "Unknown Thing", "Fridge"), amenities(withUnknown));
        GridView grid = withUnknown.findViewById(R.id.gridView);
        // Cell 1 is "Unknown Thing", whose icon falls back to icon_default.
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals(withUnknown.getString(R.string.icon_default), ((TextView) cell.findViewById(R.id.gridIcon)).getText().toString());
    }

    @Test
    public void photoClickOpensGalleryShowingEveryPhoto() throws Exception {
        PropertyDetailsActivity activity = open("1");
        ViewPagerEx pager = activity.findViewById(R.id.slider).findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        // The pager must have laid out at least one slide for the click to reach a photo view.
        assertTrue(pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery receives every slider URL, three for property 1, in slider order under
        // IMAGE_LIST.
        ArrayList<String> photos = gallery.getStringArrayListExtra("IMAGE_LIST");
        assertEquals(slides(activity.findViewById(R.id.slider)), photos);
        assertEquals(3, photos.size());

        // Building the gallery from that intent must show the same URLs in its own slider.
        Activity shown = Robolectric.buildActivity(ImageGalleryActivity.class, gallery).setup().get();
        assertEquals(photos, slides(shown.findViewById(R.id.gallery_slider)));
    }

    @Test
    public void propertyWithoutLocationOrCoordinatesGetsNoStaleMarker() throws Exception {
        // Property 1 is opened first, so a map marker left over from it would show up as a stale
        // marker on 23.
        open("1");
        PropertyDetailsActivity activity = open("23");
        assertEquals("Rooms near the metro; the exact place is given on a visit.", text(activity, R.id.description));
        // Property 23 has no location text, so its about_location view is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.about_location).getVisibility());
        assertEquals(Arrays.asList("Wi Fi"), amenities(activity));
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.mapView)).getMapAsync(googleMap -> map[0] = googleMap);
        TestServer.await(() -> map[0] != null);
        // With no coordinates, no marker is placed on 23's map.
        assertEquals(0, map[0].getMarkers().size());
    }

    @Test
    public void unknownOrUnreadablePropertyToastsAndClosesTheLoader() throws Exception {
        // The server has no property 999 and answers with an error; the activity must toast and
        // close its loader.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PropertyDetailsActivity.class).putExtra("pid", "999");
        Robolectric.buildActivity(PropertyDetailsActivity.class, intent).setup();
        TestServer.await(() -> "Internal Server Error, Try Again".equals(ShadowToast.getTextOfLatestToast())
                && !ShadowDialog.getLatestDialog().isShowing());
        // Property 24's amenities are null, which the parse cannot read.
        Robolectric.buildActivity(PropertyDetailsActivity.class, intent.putExtra("pid", "24")).setup();
        TestServer.await(() -> "Something Wrong Here...".equals(ShadowToast.getTextOfLatestToast())
                && !ShadowDialog.getLatestDialog().isShowing());
    }
}
