/*
 * Wraps one property as a map cluster item with a position, a title and a multi-line snippet.
 */
package in.dalravel.gapp;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class MapClusterData implements ClusterItem {
    LatLng mPosition;
    String mTitle;
    String mSnippet;

    public MapClusterData(double lat, double lng, String title,String pname,
                          String bed, String ptype,String sector, String city) {
        mPosition = new LatLng(lat, lng);
        mTitle = title;
        // Name green view, bed 2, sector 12 and city Town give GREEN VIEW, 2 Bed Available, and
        // 12-Town on three lines.
        mSnippet = pname.toUpperCase()+"\n"+bed+" Bed Available, \n"+sector+"-"+city;
    }

    /**
     * Sets only the snippet, leaving position and title null.
     */
    public MapClusterData(String pid) {
        mSnippet = pid;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getSnippet() {
        return mSnippet;
    }

}
