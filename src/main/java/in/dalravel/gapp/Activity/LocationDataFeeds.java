/*
 * Holds one location string, set in the constructor and read through getLocation.
 */
package in.dalravel.gapp.Activity;

public class LocationDataFeeds {

    String  location;

    public LocationDataFeeds( String location){

        this.location=location;

    }

    public String getLocation(){
        return location;
    }
}
