/*
 * Shows the penalty detail lines of one criminal case and, when the result allows it, lets the
 * user go on to payment. onCreate reads the case id, status and pay number from the launching
 * intent, then loadDetails shows a blocking SpotsDialog and asks controller.bankStore for the
 * detail with this activity as the callback. onDetailLoaded closes that dialog and fills the list,
 * shows the empty message, or shows a failure toast. The pay button stays hidden until a
 * successful, non-empty result with a count of at most 1. The progress dialog is one shared field
 * that every path dismisses and clears before replacing or abandoning it.
 */
package com.galrenor.moj.PenaltiesServices;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.UI.NCRCBankList;
import com.galrenor.moj.bean.CriminalPenaltyItems.PenaltyDetailItem;

import app.adapter.PenaltyDetailAdapter;
import app.experts.api.PenaltyService;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

public class CriminalPenaltyDetailActivity extends AppCompatActivity implements PenaltyService.PenaltyDetailCallback {

    TextView headerText;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    TextView noDataText;

    RecyclerView.LayoutManager layoutManager;

    Button payButton;
    private Controller controller = null;
    private AlertDialog progressDialog;

    int caseId = 0;
    String caseStatus = "";
    private String payNumber;

    /**
     * Starts a fetch only when connected; the result arrives later in onDetailLoaded, which closes
     * the dialog opened here.
     */
    private void loadDetails() {
        if (this.controller.isNetworkConnected()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            showProgress();
            // This activity implements PenaltyDetailCallback, so the loaded detail comes back to
            // onDetailLoaded below.
            controller.bankStore.loadPenaltyDetail(this, this, caseId, caseStatus);
        } else
            showNoInternetError();
    }

    private void showNoInternetError() {
        // Connectivity is checked again, so a connection that came back between the two checks
        // raises no alert.
        if (!this.controller.isNetworkConnected()) {
            this.controller.showConnectionAlert(this,
                    getString(R.string.internetconnectionerror),
                    getString(R.string.sure), Boolean.FALSE);
        }
    }

    private void showProgress() {
        // Any dialog still held is dismissed first so that only one is ever referenced; the new
        // one is not cancelable, so the user can't back out of it while the request runs.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new SpotsDialog(this, R.style.Custom);
        progressDialog.setMessage(getString(R.string.ncrc_pleasewait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_criminal_penalty_detail);
        controller = Controller.getInstance();

        Intent intent = getIntent();

        // A missing extra gives case id 0 and a null status or pay number, and these go to the
        // request unchanged.
        caseId = intent.getIntExtra("intCase_id", 0);
        caseStatus = intent.getStringExtra("strCaseStatus");
        payNumber = intent.getStringExtra("stringPay_num");

        payButton = (Button)findViewById(R.id.btn_pay);
        // Hidden at start; onDetailLoaded decides from the count whether payment is offered.
        payButton.setVisibility(View.GONE);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String applicationNumber = payNumber;
                Intent intent = new Intent(CriminalPenaltyDetailActivity.this, NCRCBankList.class);
                intent.putExtra("applicationNumber", applicationNumber);
                startActivity(intent);
                // finish() takes this screen off the back stack, so pressing back in the bank list
                // does not return here.
                finish();
            }
        });

        headerText = (TextView) findViewById(R.id.text_header_penalty_detail);
        noDataText = (TextView) findViewById(R.id.textView_no_data_message);

        //  RecyclerView
        recyclerView = findViewById(R.id.penalty_detail_recycler_view);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        headerText.setText(getResources().getString(R.string.criminal_penalty_detail_header));

        // Loading runs only at creation; this screen has no refresh of its own.
        loadDetails();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onPause, onStop and onDestroy each dismiss the dialog so it never outlives the window;
        // nothing here cancels the request, so onDetailLoaded can still run later and then finds
        // the field already null.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDetailLoaded(int statusCode, ArrayList<PenaltyDetailItem> penaltyDetails, int count) {
        // The dialog is cleared before the status is checked, so every outcome, failures included,
        // removes the spinner.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Only 200 fills the list; 400 and every other code show the same general failure toast
        // and leave the views as they were.
        if (statusCode == 200) {
            if (penaltyDetails != null && !penaltyDetails.isEmpty()) {
                noDataText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Uses the separate count argument, not the list size: a count of 2 hides the
                // button, while 0 or 1 shows it.
                if (count > 1) {
                    payButton.setVisibility(View.GONE);
                } else {
                    payButton.setVisibility(View.VISIBLE);
                }
                adapter = new PenaltyDetailAdapter(CriminalPenaltyDetailActivity.this, penaltyDetails);
                recyclerView.setAdapter(adapter);
            } else {
                // A 200 with a null or empty list shows the no-data text and hides both the list
                // and the pay button.
                noDataText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                payButton.setVisibility(View.GONE);
            }
        } else if (statusCode == 400) {
            Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
        }
    }
}
