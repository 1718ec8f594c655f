/*
 * Screen that only inflates the activity_terminus layout after base setup. It reads no extras and
 * sets no listeners.
 */
package com.calbevio.kolkatabusconnect;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class TerminusActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminus);
    }

}
