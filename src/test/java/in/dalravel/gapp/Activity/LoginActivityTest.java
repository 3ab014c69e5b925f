package in.dalravel.gapp.Activity;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.dalravel.gapp.TestServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @Test
    public void logInStoresTokenAndProfileAndOpensHome() throws Exception {
        TestServer.logIn();
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("AndroidPref", 0);
        assertEquals("Demo User", pref.getString("name", null));
        assertEquals("demo@example.com", pref.getString("email", null));
        assertEquals("9876543210", pref.getString("contact", null));
        assertEquals(3, pref.getString("token", "").split("\\.").length);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
    }
}
