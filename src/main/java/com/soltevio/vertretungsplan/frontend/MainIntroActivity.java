package com.soltevio.vertretungsplan.frontend;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.soltevio.vertretungsplan_2.R;

/**
 * The intro shown on the first start; StartActivity sets itself up again when it returns.
 */
public class MainIntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        findViewById(R.id.intro_done).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}
