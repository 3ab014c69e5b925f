/*
 * Sets up the home screen with a ViewPager whose adapter serves three fragments and their titles
 * from two parallel arrays, and links the tab strip to it. The options menu maps three item ids to
 * their activities with one shared start and animation. Permission results received by the
 * activity are passed to every fragment the support manager holds.
 */
package in.dalravel.gapp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import in.dalravel.gapp.R;

/**
 * Home screen: the property list, the property map and the deals, one tab each, with a menu for
 * the tenant and owner enquiries and the service requests. The list and map read "filtered_url"
 * and "SELECTED_CITY" from this activity's intent.
 */
public class Main2Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Index i of both arrays describes the same tab. getCount uses the fragments array, so the
        // titles array must be at least as long.
        final Fragment[] fragments = {new PropertyListFragment(), new PropertyMapFragment(), new DealsFragment()};
        final String[] titles = {"Properties", "Map", "Deals"};
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs);
        // The tabs are built from getPageTitle, giving one tab per page in array order.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each matched case only picks the target class. Unknown ids return through the default
        // branch and never reach the shared start below.
        Class<?> screen;
        switch (item.getItemId()) {
            case R.id.action_client_enquiry:
                screen = ClientEnquiryActivity.class;
                break;
            case R.id.action_owner_enquiry:
                screen = OwnerEnquiryActivity.class;
                break;
            case R.id.action_service:
                screen = ServiceListActivity.class;
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // All three menu targets open with the same slide-in animation.
        startActivity(new Intent(this, screen));
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        return true;
    }

    // The map asks for the location permission through this activity, so the answer is handed on.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every fragment gets the result, not only the one that asked, so each must ignore request
        // codes it did not issue.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
