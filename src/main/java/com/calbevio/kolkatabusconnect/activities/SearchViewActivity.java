/*
 * Shows the activity_search_view layout and nothing more: no views are looked up and no data is
 * loaded.
 */
package com.calbevio.kolkatabusconnect.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calbevio.kolkatabusconnect.R;

public class SearchViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_view);
    }
}
