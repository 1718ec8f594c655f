package com.calbevio.kolkatabusconnect;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lists the terms from the tnc string array; an optional back button is controlled by the showBack
 * extra.
 */
public class TermsAndConditions extends AppCompatActivity {

    ListView listView;
    Button backButton;
    boolean showButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);

        // Link with the Views
        listView = findViewById(R.id.tncList);
        backButton = findViewById(R.id.tnc_btn_back);
// ------------------------------------

        // Create a String array and store the Terms and Conditions in it
        String[] tnc = getResources().getStringArray(R.array.tnc);
        // Create an ArrayAdapter that will contain all the list items
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.tnc_list_item, R.id.tnc_text, tnc);
        // Set the ListView with the ArrayAdapter
        listView.setAdapter(arrayAdapter);
        // This will receive data from the Intent and change the visibility of the buttons
        showButton = getIntent().getBooleanExtra("showBack", true);
        if (!showButton) {
            backButton.setVisibility(View.GONE);
        }
    }

    /**
     * Calls finish() directly instead of the default back handling.
     */
    @Override
    public void onBackPressed() {
        // Close this activity
        finish();
    }

    /**
     * Both branches finish, so showButton has no effect on what happens here.
     */
    public void goBack(View view) {
        if (!showButton) {
            finish();
        } else {
            finish();
        }
    }
}
