/*
 * Holds the endpoint addresses for login, registration, property search and detail, OTP
 * verification, profile, password, owner and tenant mail, city, location and social sign-in calls.
 * The fields are public static and not final, so any code can read them or reassign them.
 */
package in.dalravel.gapp;

/**
 *  Url for various API call.
 */
public class ApiUrl {

    public static String loginApi = "https://www.rental-service.example/api/v1/auth/login";
    public static String registrationApi="https://www.rental-service.example/api/v1/auth/register";
    /**
     * Ends with a question mark, so callers append the search query string directly; locationApi
     * is built the same way.
     */
    public static String pListApi= "https://www.rental-service.example/api/v1/property/search?";
    /**
     * Ends with a slash, so the property identifier is appended as the last path segment.
     */
    public static String pDetailApi= "https://www.rental-service.example/api/v1/property/overview/";
    /**
     * Holds the same endpoint as resentOtpApi below; only the field name differs.
     */
    public static String forgetPasswordApi = "https://www.rental-service.example/api/v1/auth/resent";
    public static String verifyOtpApi= "https://www.rental-service.example/api/v1/auth/verify";
    public static String resentOtpApi= "https://www.rental-service.example/api/v1/auth/resent";
    public static String profileApi = "https://www.rental-service.example/api/v1/mobile/auth/user/profile";
    public static String passwordApi = "https://rental-service.example/api/v1/auth/user/password";
    public static String ownerApi = "https://www.rental-service.example/api/v1/ownermail";
    public static String clientApi = "https://www.rental-service.example/api/v1/tenantmail";
    public static String cityApi = "https://www.rental-service.example/api/v1/city";
    public static String locationApi = "https://www.rental-service.example/api/v1/location?";
    public static String socialApi = "https://www.rental-service.example/api/v1/auth/social";
}
