/*
 * Gathers stateless helpers. They shorten a whole-number price into Cr, Lakh or K units, reformat
 * a year-month-day date into day, short month and year, and map an amenity name to an icon string
 * resource. A further helper checks whether a mobile or wifi network is connected. The class holds
 * no fields, so any instance behaves the same.
 */
package in.dalravel.gapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class HelperClass {
    /**
     * Picks the largest unit the price reaches and keeps only its whole part through integer
     * division: 25,500,000 gives 2 Cr, 2,550,000 gives 25 Lakh and 45,900 gives 45 K. Prices below
     * 1000, including zero and negatives, match no branch and return an empty string.
     */
    public String priceFormater(int inputPrice) {
        String outputPrice = "";
        if (inputPrice / 10000000 >= 1)
            outputPrice = (inputPrice / 10000000) + " Cr";
        else if (inputPrice / 100000 >= 1)
            outputPrice = (inputPrice / 100000) + " Lakh";
        else if (inputPrice / 1000 >= 1)
            outputPrice = (inputPrice / 1000) + " K";

        return outputPrice;
    }

    /**
     * Parses the input with the year-month-day pattern and prints it as day, abbreviated month and
     * year; month names follow the device's default locale. If parsing fails, the stack trace is
     * printed and outputDate is returned with its initial value.
     */
    public String dateFormater(String inputDate) {
        String outputDate = "";

        // A new formatter pair is created on each call, so no SimpleDateFormat instance, which is
        // not thread-safe, is shared between callers.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");

        try {
            outputDate = outputFormat.format(inputFormat.parse(inputDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return outputDate;
    }

    /**
     * Matches the lowercased name exactly against the known amenities and returns a string
     * resource id holding its icon glyph. Several names share one icon, such as security and
     * 24-hour security, or inverter and power backup. Any other spelling, including extra spaces,
     * falls to icon_default.
     */
    public Integer bindIcon(String text) {
        Integer iconKey;
        switch (text.toLowerCase()) {
            case "modular kitchen":
                iconKey = R.string.icon_modular_kitchen;
                break;
            case "cupboards":
                iconKey = R.string.icon_cupboard;
                break;
            case "light fittings":
                iconKey = R.string.icon_lighting;
                break;
            case "play area":
                iconKey = R.string.icon_play_area;
                break;
            case "power backup":
                iconKey = R.string.icon_power_backup;
                break;
            case "24-hr water supply":
                iconKey = R.string.icon_water_supply;
                break;
            case "24-hour security":
                iconKey = R.string.icon_security;
                break;
            case "security":
                iconKey = R.string.icon_security;
                break;
            case "fan":
                iconKey = R.string.icon_fan;
                break;
            case "skating":
                iconKey = R.string.icon_skating;
                break;
            case "cctv surveillance":
                iconKey = R.string.icon_cctv;
                break;
            case "community hall":
                iconKey = R.string.icon_hall;
                break;
            case "garden":
                iconKey = R.string.icon_garden;
                break;
            case "gas pipeline":
                iconKey = R.string.icon_gas;
                break;
            case "swimming pool":
                iconKey = R.string.icon_pool;
                break;
            case "tv":
                iconKey = R.string.icon_tv;
                break;
            case "club":
                iconKey = R.string.icon_club;
                break;
            case "gymnasium":
                iconKey = R.string.icon_gym;
                break;
            case "internal roads":
                iconKey = R.string.icon_road;
                break;
            case "sun facing":
                iconKey = R.string.icon_sun_facing;
                break;
            case "inverter":
                iconKey = R.string.icon_power_backup;
                break;
            case "wi fi":
                iconKey = R.string.icon_wifi;
                break;
            case "sofa":
                iconKey = R.string.icon_sofa;
                break;
            case "bed":
                iconKey = R.string.icon_bed;
                break;
            case "bathroom":
                iconKey = R.string.icon_bathroom;
                break;
            case "internet":
                iconKey = R.string.icon_internet;
                break;
            case "ac":
                iconKey = R.string.icon_ac;
                break;
            case "fridge":
                iconKey = R.string.icon_fridge;
                break;
            case "r.o.":
                iconKey = R.string.icon_ro;
                break;
            case "geyser":
                iconKey = R.string.icon_geyser;
                break;
            case "jogging track":
                iconKey = R.string.icon_road;
                break;
            case "washing machine":
                iconKey = R.string.icon_washing_machine;
                break;
            case "dining table":
                iconKey = R.string.icon_table;
                break;
            case "sdy table":
                iconKey = R.string.icon_table;
                break;
            case "gas cylinder":
                iconKey = R.string.icon_gas_cylinder;
                break;
            case "stove/hob":
                iconKey = R.string.icon_gas;
                break;
            case "dish/cable":
                iconKey = R.string.icon_tv;
                break;
            default:
                iconKey = R.string.icon_default;
                break;
        }
        return iconKey;
    }

    /**
     * Returns true only when the mobile or the wifi network is in the CONNECTED state. Other
     * network types are not consulted, and CONNECTING or disconnected states count as offline.
     */
    public boolean isConnected(Context context) {
        boolean connected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device without a mobile radio (or without wifi) has no NetworkInfo for that type.
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (
                mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED
                        ||
                        wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED
                ) {
            connected = true;
        } else {
            connected = false;
        }
        return connected;
    }
}
