package in.dalravel.gapp;

/**
 * Keys used to read data from API responses.
 */
public class ApiKey {

    public static String key_property = "property";
    public static String key_data = "data";
}
