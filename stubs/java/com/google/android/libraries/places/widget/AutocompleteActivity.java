// Stand-in for Google Places' AutocompleteActivity: a plain list of a few German cities; a tap returns that city as a Place.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = 2;

    private static final String[] NAMES = {"Berlin", "Hamburg", "München", "Köln", "Frankfurt am Main"};
    private static final double[][] COORDINATES = {{52.52, 13.405}, {53.551, 9.994}, {48.137, 11.575},
            {50.938, 6.96}, {50.11, 8.682}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, NAMES));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Place place = new Place(NAMES[position], NAMES[position],
                    new LatLng(COORDINATES[position][0], COORDINATES[position][1]));
            setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, place));
            finish();
        });
        setContentView(list);
    }
}
