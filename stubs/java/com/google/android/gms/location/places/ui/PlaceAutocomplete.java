// Stand-in for the Google Places PlaceAutocomplete, for running the app without Google Play services.
// build() makes an intent for a place picker inside the app's own package; a picker (or a test)
// answers with a result intent carrying the EXTRA_PLACE_* extras, which getPlace reads back.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;

public final class PlaceAutocomplete {
    public static final int MODE_FULLSCREEN = 1;
    public static final int MODE_OVERLAY = 2;
    // The picker's answer when it fails. FilterActivity and the two enquiry screens check it after
    // RESULT_OK, so it must be neither RESULT_OK (-1) nor RESULT_CANCELED (0), which leaves the form
    // as it was: 2 is a user code (RESULT_FIRST_USER + 1) that no screen of the app sets itself.
    public static final int RESULT_ERROR = 2;

    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";
    public static final String EXTRA_MODE = "com.google.android.gms.location.places.ui.MODE";
    public static final String EXTRA_COUNTRY = "com.google.android.gms.location.places.ui.COUNTRY";
    public static final String EXTRA_TYPE_FILTER = "com.google.android.gms.location.places.ui.TYPE_FILTER";
    public static final String EXTRA_PLACE_NAME = "com.google.android.gms.location.places.ui.PLACE_NAME";
    public static final String EXTRA_PLACE_ADDRESS = "com.google.android.gms.location.places.ui.PLACE_ADDRESS";
    public static final String EXTRA_PLACE_PHONE = "com.google.android.gms.location.places.ui.PLACE_PHONE";

    private PlaceAutocomplete() {}

    public static class IntentBuilder {
        private final int mode;
        private AutocompleteFilter filter;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        public IntentBuilder setFilter(AutocompleteFilter filter) {
            this.filter = filter;
            return this;
        }

        /** Never throws here; the exceptions are declared because the app catches them. */
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            Intent intent = new Intent(ACTION_PICK_PLACE)
                    .setPackage(activity.getPackageName())
                    .putExtra(EXTRA_MODE, mode);
            if (filter != null) {
                if (filter.getCountry() != null) intent.putExtra(EXTRA_COUNTRY, filter.getCountry());
                intent.putExtra(EXTRA_TYPE_FILTER, filter.getTypeFilter());
            }
            return intent;
        }
    }

    /** The place named by the result intent's EXTRA_PLACE_* extras (missing ones are null). */
    public static Place getPlace(Context context, Intent intent) {
        final CharSequence name = intent == null ? null : intent.getCharSequenceExtra(EXTRA_PLACE_NAME);
        final CharSequence address = intent == null ? null : intent.getCharSequenceExtra(EXTRA_PLACE_ADDRESS);
        final CharSequence phone = intent == null ? null : intent.getCharSequenceExtra(EXTRA_PLACE_PHONE);
        return new Place() {
            @Override public CharSequence getName() { return name; }
            @Override public CharSequence getAddress() { return address; }
            @Override public CharSequence getPhoneNumber() { return phone; }
        };
    }

    /** Always an error status (CommonStatusCodes.ERROR). */
    public static Status getStatus(Context context, Intent intent) {
        return new Status(CommonStatusCodes.ERROR);
    }
}
