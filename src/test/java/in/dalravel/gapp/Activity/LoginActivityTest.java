/*
 * Checks the login screen against the TestServer. A good login stores the token and profile in
 * "AndroidPref" and opens home. The form checks the email, its format and the password in turn
 * before sending anything, and a wrong password stores nothing and stays open. The links open
 * sign-up and forgotten password. Its logIn, submit and startedClass helpers are shared with the
 * other screen tests.
 */
package in.dalravel.gapp.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import in.dalravel.gapp.R;
import in.dalravel.gapp.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
        // The stored token has three dot-separated parts, as a JWT does.
        assertEquals(3, pref.getString("token", "").split("\\.").length);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void checksAndWrongPasswordRefusedAndLinksOpenSignUpAndForgot() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = login.findViewById(R.id.edtxLoginEmail);
        EditText password = login.findViewById(R.id.edtxLoginPassword);
        // The checks run in order, so each click shows only the first failing field's error: an
        // empty email, then a bad format, then a missing password.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Enter Your Email", String.valueOf(email.getError()));
        email.setText("12345");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Enter Valid Email", String.valueOf(email.getError()));
        email.setText("demo@example.com");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Enter Your Password", String.valueOf(password.getError()));
        // No toast means none of the three clicks reached the server.
        assertEquals(0, ShadowToast.shownToastCount());

        password.setText("wrongpass1");
        submit(login, R.id.btnLogin);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A refused login stores no token and starts no screen.
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("AndroidPref", 0).getString("token", null));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        login.findViewById(R.id.txt_Signup).performClick();
        assertEquals(RegistrationActivity.class.getName(), startedClass());
        // startedClass takes each intent off the queue, so this check sees only the forgot link's
        // start.
        login.findViewById(R.id.txt_ForgotPassword).performClick();
        assertEquals(ForgetPasswordActivity.class.getName(), startedClass());
    }

    /** Logs in through LoginActivity's form and waits for its answer (a toast or finishing). */
    static LoginActivity logIn(String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtxLoginEmail)).setText(user);
        ((EditText) login.findViewById(R.id.edtxLoginPassword)).setText(password);
        submit(login, R.id.btnLogin);
        return login;
    }

    /** Clicks the button and waits until the screen shows a new toast or finishes. */
    static void submit(final Activity activity, int buttonId) throws Exception {
        // The toast count is taken before the click, so only a toast caused by this click ends the
        // wait.
        final int toasts = ShadowToast.shownToastCount();
        activity.findViewById(buttonId).performClick();
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Success finishes the screen, while failures show a toast, so either condition
                // means the server has answered.
                return activity.isFinishing() || ShadowToast.shownToastCount() > toasts;
            }
        });
    }

    /** The class name of the next activity started, or null. */
    static String startedClass() {
        // getNextStartedActivity takes the intent off the queue, so repeated calls walk through
        // the starts in order.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
