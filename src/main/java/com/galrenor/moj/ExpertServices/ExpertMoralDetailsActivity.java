/*
 * Shows one expert's detail rows together with a list of related parties. onCreate reads the
 * selected id, expert type id and experience type name from the launching intent, sets up two
 * vertical lists, and calls loadDetails. loadDetails shows a non-cancelable progress dialog and
 * calls fetchExpertDetails with this activity as the callback and an expert code of 0.
 * onExpertDetailResult dismisses the dialog and then fills both lists, shows the no-data message,
 * or toasts a failure and closes the screen. Tapping a party opens ExpertNormalDetailsActivity for
 * that party.
 */
package com.galrenor.moj.ExpertServices;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.bean.ExpertItems.DetailExpertItem;
import com.galrenor.moj.bean.ExpertItems.DetailExpertPartyData;

import app.adapter.ExpertDetailAdapter;
import app.adapter.ExpertListAdapter;
import app.experts.api.ExpertRepository;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

public class ExpertMoralDetailsActivity extends AppCompatActivity implements ExpertRepository.ExpertDetailCallback, ExpertListAdapter.OnItemClickListener {

    private RecyclerView recyclerView,recyclerView2;
    private RecyclerView.Adapter adapter,partyAdapter;
    private RecyclerView.LayoutManager layoutManager;

    TextView noDataMessage;
    private AlertDialog progressDialog;
    private Controller controller;

    private DividerItemDecoration dividerDecoration;

    /**
     * Points to the party list from the last successful result, so onItemClick can turn an adapter
     * position into a participant id.
     */
    private ArrayList<DetailExpertPartyData> partyList;
    /**
     * Both ids come from intent extras and are 0 when the extra is absent.
     */
    public int selectedId;
    public int expertTypeId;
    private String experienceTypeName;

    @Override
    public void onItemClick(int position) {

        // Only "expertCode" is set here, so the opened screen reads "Selected Id" as 0 and
        // requests details as (0, participant id), the reverse of this screen's (selectedId, 0).
        Intent expertDetailsIntent = new Intent(this, ExpertNormalDetailsActivity.class);
        expertDetailsIntent.putExtra("expertCode", partyList.get(position).intParticipantId);
        startActivity(expertDetailsIntent);
    }

    @Override
    public void onExpertDetailResult(int result, ArrayList<DetailExpertItem> itemsList, ArrayList<DetailExpertPartyData> partyDataList) {

        // The dialog is dismissed before any branch, so it goes away on success and on failure;
        // the null check covers a dialog already cleared by onPause or onStop.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Result 1 means success; 2 and every other value show the same general failure toast and
        // finish the activity.
        if (result == 1) {
            // Success
            if (itemsList == null || itemsList.isEmpty()) {
                noDataMessage.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                recyclerView2.setVisibility(View.GONE);

            } else {
                noDataMessage.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView2.setVisibility(View.VISIBLE);

                //load the expert details
                adapter = new ExpertDetailAdapter(this,itemsList);
                recyclerView.setAdapter(adapter);

                // The freshly created list is replaced at once, so partyList ends up as the same
                // list object the party adapter displays.
                partyList = new ArrayList<DetailExpertPartyData>();
                partyList = partyDataList;

                //load related parties
                partyAdapter = new ExpertListAdapter(this,partyDataList,expertTypeId,experienceTypeName,1);
                ((ExpertListAdapter) partyAdapter).setOnItemClickListener(this);
                recyclerView2.setAdapter(partyAdapter);

                // The party list gets an explicit height equal to its current layout height times
                // the party count. For example, a 200 px height and 3 parties give 600. Each pass
                // of the loop reads the height that was in effect before setLayoutParams runs
                // below.
                int completeHeightOfListView=0;

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

                int numItems =partyAdapter.getItemCount();

                // the list is as tall as one row height per party
                for(int i=0;i<numItems;i++){
                    completeHeightOfListView +=recyclerView2.getLayoutParams().height;
                }

                lp.height = completeHeightOfListView;

                recyclerView2.setLayoutParams(lp);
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
        setContentView(R.layout.activity_expert_moral_details);
        controller = Controller.getInstance();

        Intent intent = getIntent();
        this.selectedId = intent.getIntExtra("Selected Id", 0);
        this.expertTypeId = intent.getIntExtra("expert type selected id", 0);
        this.experienceTypeName = intent.getStringExtra("expert experience type selected name");

        noDataMessage = findViewById(R.id.textView_no_data_message);
        recyclerView = findViewById(R.id.rec_view);

        layoutManager = new LinearLayoutManager(this);

        // Nested scrolling is turned off on both lists, and the party list is later sized to all
        // of its rows.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView2 = findViewById(R.id.rec_view2);
        recyclerView2.setNestedScrollingEnabled(false);

        // An orientation of 1 is DividerItemDecoration.VERTICAL, which draws a divider between
        // stacked rows.
        dividerDecoration = new DividerItemDecoration(recyclerView2.getContext(), 1);
        recyclerView2.addItemDecoration(dividerDecoration);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView2.setLayoutManager(manager);


        loadDetails(selectedId);

    }

    private void loadDetails(int selectedId) {
        // When offline, no dialog is shown and no request is made; only the connection alert
        // appears.
        if (controller.isNetworkConnected()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            showProgressDialog();
            controller.accountStore.fetchExpertDetails(this, this, selectedId, 0);
        } else {
            showConnectionError();
        }
    }

    private void showConnectionError() {
        // Connectivity is checked again here, so the alert appears only if the device is still
        // offline at this moment.
        if (!controller.isNetworkConnected()) {
            controller.showConnectionAlert(this, getString(R.string.internetconnectionerror), getString(R.string.sure), Boolean.FALSE);
        }
    }

    /**
     * Any earlier dialog is dismissed first, so the field holds at most one. The dialog cannot be
     * cancelled by the user; it is removed by the result callback or by onPause, onStop or
     * onDestroy.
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
     * Dismissing the dialog here and nulling the field means a result that arrives later skips the
     * dismissal through its null check.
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
