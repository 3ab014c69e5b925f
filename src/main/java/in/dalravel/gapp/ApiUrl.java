package in.dalravel.gapp;

/**
 *  Url for various API call.
 */
public class ApiUrl {

    public static String loginApi = "http://www.rental-service.example/api/v1/auth/login";
    public static String registrationApi="http://www.rental-service.example/api/v1/auth/register";
    public static String pListApi= "http://www.rental-service.example/api/v1/property/search?";
    public static String pDetailApi= "http://www.rental-service.example/api/v1/property/overview/";
    public static String forgetPasswordApi = "http://www.rental-service.example/api/v1/auth/resent";
    public static String verifyOtpApi= "http://www.rental-service.example/api/v1/auth/verify";
    public static String resentOtpApi= "http://www.rental-service.example/api/v1/auth/resent";
    public static String profileApi = "http://www.rental-service.example/api/v1/mobile/auth/user/profile";
    public static String passwordApi = "http://rental-service.example/api/v1/auth/user/password";
    public static String ownerApi = "http://www.rental-service.example/api/v1/ownermail";
    public static String clientApi = "http://www.rental-service.example/api/v1/tenantmail";
    public static String cityApi = "http://www.rental-service.example/api/v1/city";
    public static String locationApi = "http://www.rental-service.example/api/v1/location?";
    public static String socialApi = "http://www.rental-service.example/api/v1/auth/social";
}
