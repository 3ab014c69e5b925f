/*
 * Drives the sign-up screen against the test server and checks three paths. The first is a full
 * sign-up that sends an OTP, verifies it and then logs in by phone. The second is a sign-up
 * refused because the email or the contact is already taken, with the error placed on the matching
 * field. The third is the local field checks, which run in a fixed order and stop at the first
 * failure. Emails and phone numbers are built from System.nanoTime so that repeated runs do not
 * collide on the same server.
 */
package in.dalravel.gapp.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import in.dalravel.gapp.R;
import in.dalravel.gapp.TestServer;

import static in.dalravel.gapp.Activity.LoginActivityTest.logIn;
import static in.dalravel.gapp.Activity.LoginActivityTest.startedClass;
import static in.dalravel.gapp.Activity.LoginActivityTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

    @Before
    public void setUp() throws Exception {
        // TestServer.start launches the server process only once per run, but it also cancels
        // requests still in flight from earlier tests, so it runs before every test.
        TestServer.start();
    }

    @Test
    public void signUpVerifyOtpThenLogInWithPhone() throws Exception {
        long n = System.nanoTime();
        String email = "u" + n + "@example.com", phone = phone(n);
        // Taken before the submit so that lineAfter looks only at lines printed for this sign-up,
        // and not at an OTP printed for an earlier one.
        int mark = TestServer.mark();
        RegistrationActivity reg = fill("New User", email, phone, "secret123");
        submit(reg, R.id.btnSignup);
        assertEquals("Registered successfully. OTP sent to your email", ShadowToast.getTextOfLatestToast());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OtpActivity.class.getName(), intent.getComponent().getClassName());
        // Runs the main looper for up to about ten seconds until the server prints "OTP <email>
        // <code>", then returns what follows the prefix, which is the code itself.
        String code = TestServer.lineAfter(mark, "OTP " + email + " ");

        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class, intent).setup().get();
        // For a sign-up OTP the new-password field stays hidden.
        assertEquals(View.GONE, otp.findViewById(R.id.edtxNewPassword).getVisibility());
        ((EditText) otp.findViewById(R.id.edtxOtp)).setText(code.equals("000000") ? "111111" : "000000");
        submit(otp, R.id.btnVerify);
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        // A wrong code leaves the OTP screen open and starts nothing, so the right code can be
        // retried on the same screen.
        assertFalse(otp.isFinishing());
        assertNull(startedClass());

        ((EditText) otp.findViewById(R.id.edtxOtp)).setText(code);
        submit(otp, R.id.btnVerify);
        assertEquals("Verified successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), startedClass());

        // Logs in with the phone instead of the email; the profile stored afterwards must still
        // carry the registered email.
        assertTrue(logIn(phone, "secret123").isFinishing());
        assertEquals(email, RuntimeEnvironment.getApplication().getSharedPreferences("AndroidPref", 0).getString("email", null));
        assertEquals(Main2Activity.class.getName(), startedClass());
    }

    @Test
    public void takenEmailAndTakenContactShownOnTheirFields() throws Exception {
        long n = System.nanoTime();
        RegistrationActivity reg = fill("Someone", "demo@example.com", phone(n), "secret123");
        awaitError(reg, R.id.edtxEmail);
        assertEquals("Email has already been taken", String.valueOf(((EditText) reg.findViewById(R.id.edtxEmail)).getError()));
        assertNull(((EditText) reg.findViewById(R.id.edtxContact)).getError());

        reg = fill("Someone", "t" + n + "@example.com", "9876543210", "secret123");
        awaitError(reg, R.id.edtxContact);
        assertEquals("Contact has already been taken", String.valueOf(((EditText) reg.findViewById(R.id.edtxContact)).getError()));
        assertNull(((EditText) reg.findViewById(R.id.edtxEmail)).getError());
        assertNull(startedClass());
    }

    /** Signs up and waits for the server's answer to show on the field. */
    private static void awaitError(final RegistrationActivity reg, final int field) throws Exception {
        reg.findViewById(R.id.btnSignup).performClick();
        // The server's reply arrives asynchronously, so the looper is run until the field shows an
        // error.
        TestServer.await(() -> ((EditText) reg.findViewById(field)).getError() != null);
    }

    @Test
    public void checksRunInOrderAndStopAtTheFirstFailure() throws Exception {
        // Each row fills just enough for every earlier check to pass, so the failure moves one
        // field further on. "al@" fails the email pattern, the five digits of "12345" fail the
        // phone check and the seven characters of "short12" fail the eight-character minimum.
        String[][] steps = {
                // name, email, phone, password, field expected to fail, its error
                {"", "", "", "", "name", "Enter Your Name"},
                {"Al", "", "", "", "email", "Enter Your Email"},
                {"Al", "al@", "", "", "email", "Please enter valid Email-ID"},
                {"Al", "al@example.com", "", "", "contact", "Enter Your Phone No."},
                {"Al", "al@example.com", "12345", "", "contact", "Enter valid Phone No."},
                {"Al", "al@example.com", "9123456780", "", "password", "Enter Your Password"},
                {"Al", "al@example.com", "9123456780", "short12", "password", "Enter at least 8 character"},
        };
        String[] fields = {"name", "email", "contact", "password"};
        int[] ids = {R.id.edtxName, R.id.edtxEmail, R.id.edtxContact, R.id.edtxPassword};
        for (String[] step : steps) {
            RegistrationActivity reg = fill(step[0], step[1], step[2], step[3]);
            reg.findViewById(R.id.btnSignup).performClick();
            for (int i = 0; i < ids.length; i++) {
                EditText field = reg.findViewById(ids[i]);
                if (fields[i].equals(step[4])) {
                    assertEquals(step[5], String.valueOf(field.getError()));
                    // The failing field also takes focus.
                    assertTrue(field.hasFocus());
                } else {
                    // The row's expected error is used as the failure message, so a stray error on
                    // another field points to the row that caused it.
                    assertNull(step[5], field.getError());
                }
            }
        }
        // All of these checks fail before any toast is shown or any screen is started.
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(startedClass());
    }

    /** A ten-digit phone number unique to the run. */
    static String phone(long n) {
        // n % 1000000000 keeps the last nine digits, zero-padded, behind a leading 9: for example,
        // n = 12345678901234 gives "9678901234".
        return "9" + String.format("%09d", n % 1000000000L);
    }

    /** Opens RegistrationActivity with its form filled in. */
    static RegistrationActivity fill(String name, String email, String phone, String password) {
        // Each call builds a fresh activity through its full lifecycle, so input or errors from an
        // earlier form never carry over.
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ((EditText) reg.findViewById(R.id.edtxName)).setText(name);
        ((EditText) reg.findViewById(R.id.edtxEmail)).setText(email);
        ((EditText) reg.findViewById(R.id.edtxContact)).setText(phone);
        ((EditText) reg.findViewById(R.id.edtxPassword)).setText(password);
        return reg;
    }
}
