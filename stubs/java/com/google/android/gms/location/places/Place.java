// Stand-in for the Google Places Place, for running the app without Google Play services.
package com.google.android.gms.location.places;

public interface Place {
    CharSequence getName();
    CharSequence getAddress();
    CharSequence getPhoneNumber();
}
