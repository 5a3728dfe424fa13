// Stand-in for Google Places' TypeFilter (com.google.android.libraries.places.api.model.TypeFilter).
package com.google.android.libraries.places.api.model;

public enum TypeFilter { CITIES }
