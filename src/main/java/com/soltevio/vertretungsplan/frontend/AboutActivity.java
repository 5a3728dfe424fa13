/*
 * Shows AboutFragment in the whole content area and adds an up arrow that just closes this
 * activity.
 */
package com.soltevio.vertretungsplan.frontend;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

/**
 * Hosts AboutFragment.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new AboutFragment())
                .commit();

        // Throws if the theme supplies no action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing returns to whichever screen opened this one, not to a fixed parent.
        finish();
        return true;
    }
}
