/*
 * Shows a feedback form and, when its send button is pressed, turns the entered name, email, phone
 * and message into an email that the user finishes in an app picked from the system chooser.
 * onCreate inflates the layout, binds the views through findViews, then wires the button to
 * sendEmail, which reads the field values at click time.
 */
package com.brarivo.francechargeall.help;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brarivo.francechargeall.R;

/*
 * Contact activity class gives user the possibility to send feed back to the developper
 */

public class ContactActivity extends AppCompatActivity {

    private TextView contactFormTitle;

    private EditText contactFormName;
    private EditText contactFormEmail;
    private EditText contactFormPhone;
    private EditText contactFormDesc;
    private Button contactFormBtnSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        // Must follow setContentView, because findViewById only finds views once the layout is
        // inflated, and the listener below needs the button already bound.
        findViews();
        contactFormBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });
    }

    /*
     * Find Views from contact layout
     */
    private void findViews() {
        contactFormTitle = (TextView) findViewById(R.id.contact_form_title);
        contactFormName = (EditText) findViewById(R.id.contact_form_name);
        contactFormEmail = (EditText) findViewById(R.id.contact_form_email);
        contactFormPhone = (EditText) findViewById(R.id.contact_form_phone);
        contactFormDesc = (EditText) findViewById(R.id.contact_form_desc);
        contactFormBtnSend = (Button) findViewById(R.id.contact_form_btnSend);
    }


    /*
     * Send email to developper
     */
    private void sendEmail() {
        Intent i = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that accept email messages.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app-support.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "Application FranceCharge Android");
        // An empty field just leaves an empty line, so the body is three blank lines, the sender
        // name, email and phone each on its own line, two blank lines, then the description.
        String sendText = "\n\n\nEnvoy\u00e9 par " + contactFormName.getText() + "\n"
                + contactFormEmail.getText() + "\n"
                + contactFormPhone.getText() + "\n"
                + "\n\n" + contactFormDesc.getText() + "\n\n\n\n\n";
        i.putExtra(Intent.EXTRA_TEXT, sendText);
        try {
            startActivity(Intent.createChooser(i, "Envoyer l'email..."));
        } catch (android.content.ActivityNotFoundException ex) {

        }
    }
}
