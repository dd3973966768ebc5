/*
 * Shows the application number passed in from the previous screen and lets the user go on to
 * payment or cancel. Agree opens a popup with that number and a duration notice, and the popup's
 * confirm button forwards applicationNumber, ReqSeqNo and Amount to the bank list screen, then
 * finishes. Cancel returns to the intro screen and finishes this one.
 */
package com.galrenor.moj.UI;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galrenor.moj.R;

public class NCRCPayementConfirmation extends AppCompatActivity {
    Button cancelButton;
    Button agreeButton;
    String applicationNumber;
    String reqSeqNo;
    String amount;
    TextView titleText;
    TextView messageText;
    Button confirmButton;

    /**
     * The popup's close icon is hidden, so confirm is its only button. The dialog keeps Dialog's
     * default cancelable setting, so back can still close it.
     */
    private void showConfirmationPopup(String ApplicationNumber) {
        final Dialog dialog = new Dialog(NCRCPayementConfirmation.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ncrc_popup);

        final LayoutParams layoutParams = new LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        titleText = dialog.findViewById(R.id.txt_title);
        titleText.setText(getString(R.string.ncrc_payment_reference_title));

        ImageView cButton = dialog.findViewById(R.id.close);
        messageText = dialog.findViewById(R.id.txt_popup_message);
        // The message is the confirmation text, the application number, a space and a newline,
        // then the duration text.
        String text = getString(R.string.ncrc_request_confirmation) + ApplicationNumber + " \n" + getString(R.string.ncrc_requet_confirmation_duration);
        messageText.setText(text);
        confirmButton = dialog.findViewById(R.id.btn_dailog_agree);
        cButton.setVisibility(View.GONE);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the activity fields read in onCreate, not the ApplicationNumber
                // parameter; agreeButton passes the same field value, so both agree.
                Intent intent = new Intent(NCRCPayementConfirmation.this, NCRCBankList.class);
                intent.putExtra("applicationNumber", applicationNumber);
                intent.putExtra("ReqSeqNo", reqSeqNo);
                intent.putExtra("Amount", amount);
                startActivity(intent);
                // Finishing removes this screen, so back from the bank list does not return here.
                finish();
            }
        });

        cButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ncrc_payment_confirmation);

        Intent i = getIntent();
        // All three extras are read as strings. Any that are absent stay null and are forwarded as
        // null.
        applicationNumber = i.getStringExtra("applicationNumber");
        reqSeqNo = i.getStringExtra("ReqSeqNo");
        amount = i.getStringExtra("Amount");

        cancelButton = (Button) findViewById(R.id.btn_cancel);
        agreeButton = (Button) findViewById(R.id.btn_agree);

        TextView applicationNumberTV = (TextView) findViewById(R.id.txt_application_payment_number);
        applicationNumberTV.setText(applicationNumber);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(NCRCPayementConfirmation.this, NCRC_Intro.class);
                startActivity(i);
                // Cancel drops this screen and the pending payment step, starting again from the
                // intro screen.
                finish();
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showConfirmationPopup(applicationNumber);
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
