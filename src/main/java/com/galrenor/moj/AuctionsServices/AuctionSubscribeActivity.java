/*
 * Shows the case and court of the Auction passed in the intent and, on send, checks the network,
 * shows a blocking wait dialog and hands the request to controller.cache.subscribe with this
 * activity as callback. onSubscribed closes the dialog and then either confirms and finishes or
 * shows the returned message. When offline, only the connection alert appears and nothing is sent.
 */
package com.galrenor.moj.AuctionsServices;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.bean.Auction;

import app.experts.api.AuctionService;

import dmax.dialog.SpotsDialog;

/**
 * Files the signed-in user's request to take part in one auction (extra "auction"); closes with
 * RESULT_OK once the request is accepted.
 */
public class AuctionSubscribeActivity extends AppCompatActivity implements AuctionService.SubscribeCallback {

    private Auction auction;
    /**
     * The dialog is non-null only while a request is pending; onSubscribed and onDestroy dismiss
     * it and null it.
     */
    private AlertDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_subscribe);

        // The caller must supply an Auction under "auction", because the next two lines read its
        // fields without a check.
        auction = (Auction) getIntent().getSerializableExtra("auction");
        ((TextView) findViewById(R.id.txt_auction_case)).setText(auction.strCaseName);
        ((TextView) findViewById(R.id.txt_auction_court)).setText(auction.strCourtName);

        Button sendButton = (Button) findViewById(R.id.btn_send_subscribe_request);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Controller controller = Controller.getInstance();
                if (controller.isNetworkConnected()) {
                    // The dialog cannot be cancelled, so it covers the screen and the button
                    // cannot start a second request while one is pending.
                    loadingDialog = new SpotsDialog(AuctionSubscribeActivity.this, R.style.Custom);
                    loadingDialog.setMessage(getString(R.string.ncrc_pleasewait));
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();
                    controller.cache.subscribe(AuctionSubscribeActivity.this, AuctionSubscribeActivity.this, auction);
                } else
                    controller.showConnectionAlert(AuctionSubscribeActivity.this, getString(R.string.internetconnectionerror), getString(R.string.sure), false);
            }
        });
    }

    @Override
    public void onSubscribed(int result, String message) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Only result 1 counts as accepted; any other value keeps the screen open so the user can
        // send again.
        if (result == 1) {
            Toast.makeText(getApplicationContext(), getString(R.string.auction_request_sent), Toast.LENGTH_LONG).show();
            setResult(RESULT_OK);
            finish();
        } else
            Toast.makeText(getApplicationContext(), message == null || message.isEmpty() ? getString(R.string.general_Failed_error) : message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving its window when the activity goes away
        // mid-request.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
