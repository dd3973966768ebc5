/*
 * Shows an expert's detail rows in a single list. onCreate reads "Selected Id" and "expertCode"
 * from the intent, each defaulting to 0, and passes both to fetchExpertDetails with this activity
 * as the callback. A non-cancelable progress dialog stays up until onExpertDetailResult arrives.
 * On success it fills the list or shows the no-data message; any other result toasts a failure and
 * finishes. The related-party list in the result is ignored.
 */
package com.galrenor.moj.ExpertServices;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.bean.ExpertItems.DetailExpertItem;
import com.galrenor.moj.bean.ExpertItems.DetailExpertPartyData;

import app.adapter.ExpertDetailAdapter;
import app.experts.api.ExpertRepository;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

public class ExpertNormalDetailsActivity extends AppCompatActivity implements ExpertRepository.ExpertDetailCallback {

    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    private int selectedId;
    /**
     * When this screen is opened from a party row, only expertCode is set and selectedId is 0.
     * When it is opened from ExpertsListActivity, only "Selected Id" is set and expertCode is 0.
     */
    private int expertCode;
    TextView noDataMessage;
    private AlertDialog progressDialog;
    private Controller controller;

    ArrayList<DetailExpertItem> items;

    @Override
    public void onExpertDetailResult(int result, ArrayList<DetailExpertItem> itemsList, ArrayList<DetailExpertPartyData> partyDataList) {

        // The dialog is cleared before branching, so it disappears for every result code; the null
        // check covers a dialog already removed by a lifecycle method.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Only 1 counts as success; 2 and any other value toast the same message and close the
        // screen.
        if (result == 1) {
            // Success
            if (itemsList == null || itemsList.isEmpty()) {
                noDataMessage.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);

            } else {
                noDataMessage.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                // The new list is replaced right away, so items ends up as the same list object
                // given to the adapter.
                items = new ArrayList<DetailExpertItem>();
                items = itemsList;

                //load the expert details
                adapter = new ExpertDetailAdapter(this,itemsList);
                recyclerView.setAdapter(adapter);
            }
        } else if (result == 2) {
            Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
            finish();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_expert_normal_details);
        controller = Controller.getInstance();

        Intent intent = getIntent();
        this.selectedId = intent.getIntExtra("Selected Id", 0);
        this.expertCode = intent.getIntExtra("expertCode", 0);

        noDataMessage = findViewById(R.id.textView_no_data_message);

        recyclerView = findViewById(R.id.rec_view);
        // This tells RecyclerView that adapter changes do not alter the list's own size, so it can
        // skip re-measuring.
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        loadDetails(selectedId,expertCode);

    }

    private void loadDetails(int selectedId,int expertCode) {
        // When offline, only the connection alert is shown, and the list stays without an adapter.
        if (controller.isNetworkConnected()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            showProgressDialog();
            controller.accountStore.fetchExpertDetails(this, this, selectedId,expertCode);
        } else {
            showConnectionError();
        }
    }

    private void showConnectionError() {
        if (!controller.isNetworkConnected()) {
            controller.showConnectionAlert(this, getString(R.string.internetconnectionerror), getString(R.string.sure), Boolean.FALSE);
        }
    }

    /**
     * Dismissing any existing dialog first keeps a single dialog in the field; cancelable is
     * false, so only code can close it.
     */
    private void showProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        String progressDialogMessage = getString(R.string.ncrc_pleasewait);
        progressDialog = new SpotsDialog(this, R.style.Custom);
        progressDialog.setMessage(progressDialogMessage);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The dialog is dropped on pause; a result that arrives later finds the field null and skips
     * the dismissal.
     */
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
}
