// Stand-in for the Google Places AutocompleteFilter, for running the app without Google Play services.
package com.google.android.gms.location.places;

public final class AutocompleteFilter {
    public static final int TYPE_FILTER_ADDRESS = 2;
    public static final int TYPE_FILTER_REGIONS = 4;

    private final String country;
    private final int typeFilter;

    private AutocompleteFilter(String country, int typeFilter) {
        this.country = country;
        this.typeFilter = typeFilter;
    }

    /** Country code, or null when none was set. */
    public String getCountry() { return country; }

    /** Last type filter set on the builder, 0 when none was set. */
    public int getTypeFilter() { return typeFilter; }

    public static final class Builder {
        private String country;
        private int typeFilter;

        public Builder setCountry(String country) { this.country = country; return this; }

        public Builder setTypeFilter(int typeFilter) { this.typeFilter = typeFilter; return this; }

        public AutocompleteFilter build() { return new AutocompleteFilter(country, typeFilter); }
    }
}
