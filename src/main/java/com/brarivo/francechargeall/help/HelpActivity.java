/*
 * Shows the help layout and makes its contact button start ContactActivity from the same package;
 * the activity keeps no state, so recreating it only inflates the layout and sets the listener
 * again.
 */
package com.brarivo.francechargeall.help;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.brarivo.francechargeall.R;

/**
 * Help text, with a button to the contact form.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        findViewById(R.id.help_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HelpActivity.this, ContactActivity.class));
            }
        });
    }
}
