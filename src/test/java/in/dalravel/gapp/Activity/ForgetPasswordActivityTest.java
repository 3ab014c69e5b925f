/*
 * Checks the forgotten password flow. Missing and badly formed emails get field errors, and an
 * unknown email is told to sign up. A user registered and verified through OTP asks for a reset,
 * and the OTP screen, opened with From=ForgetPassword, takes the code from the server log and a
 * new password. Only the new password then logs in. Each step waits through
 * LoginActivityTest.submit for a toast or for the screen to finish.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @Test
    public void checksThenUnknownEmailIsToldToSignUp() throws Exception {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        EditText email = forget.findViewById(R.id.txtForgotEmail);
        forget.findViewById(R.id.btnForgotLogin).performClick();
        assertEquals("Enter Your Email", String.valueOf(email.getError()));
        email.setText("nobody@");
        forget.findViewById(R.id.btnForgotLogin).performClick();
        assertEquals("Enter Valid Email", String.valueOf(email.getError()));
        // No toast means neither invalid email reached the server.
        assertEquals(0, ShadowToast.shownToastCount());

        // nanoTime makes the address unique, so it can never belong to a registered user.
        email.setText("nobody" + System.nanoTime() + "@example.com");
        submit(forget, R.id.btnForgotLogin);
        assertTrue(ShadowToast.showedToast("You are not a registered user. Please Sign Up"));
        assertNull(startedClass());
    }

    @Test
    public void newPasswordSetThroughOtpReplacesTheOldOne() throws Exception {
        // One nanoTime value serves as the seed for both a unique email and a unique phone.
        long n = System.nanoTime();
        String email = "f" + n + "@example.com";
        // The mark comes before sign-up, so lineAfter finds the OTP the server logs for this
        // email.
        int mark = TestServer.mark();
        submit(RegistrationActivityTest.fill("Forgetful", email, RegistrationActivityTest.phone(n), "oldpass123"), R.id.btnSignup);
        // The OTP screen is built from the intent that registration started, so it gets the extras
        // it needs.
        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((EditText) otp.findViewById(R.id.edtxOtp)).setText(TestServer.lineAfter(mark, "OTP " + email + " "));
        submit(otp, R.id.btnVerify);
        assertEquals(LoginActivity.class.getName(), startedClass());

        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        ((EditText) forget.findViewById(R.id.txtForgotEmail)).setText(email);
        mark = TestServer.mark();
        submit(forget, R.id.btnForgotLogin);
        assertEquals("We have sent OTP on your email", ShadowToast.getTextOfLatestToast());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // This extra makes the OTP screen show the new password field that is checked below.
        assertEquals("ForgetPassword", intent.getStringExtra("From"));
        String code = TestServer.lineAfter(mark, "OTP " + email + " ");

        otp = Robolectric.buildActivity(OtpActivity.class, intent).setup().get();
        EditText newPassword = otp.findViewById(R.id.edtxNewPassword);
        assertEquals(View.VISIBLE, newPassword.getVisibility());
        // The toast count is saved so the test can show that the local checks below send nothing.
        int toasts = ShadowToast.shownToastCount();
        otp.findViewById(R.id.btnVerify).performClick();
        assertEquals("Enter OTP", String.valueOf(((EditText) otp.findViewById(R.id.edtxOtp)).getError()));
        ((EditText) otp.findViewById(R.id.edtxOtp)).setText(code);
        newPassword.setText("short12");
        otp.findViewById(R.id.btnVerify).performClick();
        // Seven characters are refused, because at least eight are needed.
        assertEquals("Enter at least 8 character", String.valueOf(newPassword.getError()));
        assertEquals(toasts, ShadowToast.shownToastCount());
        newPassword.setText("newpass123");
        submit(otp, R.id.btnVerify);
        assertEquals("Verified successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), startedClass());

        logIn(email, "oldpass123");
        // After the reset the old password fails and no screen is opened.
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertNull(startedClass());
        assertTrue(logIn(email, "newpass123").isFinishing());
        assertEquals(Main2Activity.class.getName(), startedClass());
    }
}
