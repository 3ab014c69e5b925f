package in.dalravel.gapp;

/**
 * Held by ForgetPasswordActivity, which only constructs it.
 */
public class AlertDialogManager {
}
