/*
 * Lists the experts that match a type, an experience type and a classification passed in the
 * launching intent, and routes a tap to the matching details screen. onCreate reads the three ids
 * and the experience type name, sets the header by expert type, and calls loadExperts. loadExperts
 * shows a non-cancelable progress dialog and asks the controller's account store for experts, with
 * this activity as the callback. onExpertsResult dismisses the dialog and shows either the list or
 * the no-data message. Failures only toast, so the screen stays open and a swipe refresh repeats
 * the same request.
 */
package com.galrenor.moj.ExpertServices;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.bean.ExpertItems.ExpertsListItem;

import app.adapter.ExpertListAdapter;
import app.experts.api.ExpertRepository;
import app.util.Logger;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

public class ExpertsListActivity extends AppCompatActivity implements ExpertRepository.ExpertsCallback,ExpertListAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private ExpertListAdapter expertsAdapter;
    private TextView noDataMessage,headerText;
    private AlertDialog progressDialog;
    private Controller controller;

    /**
     * Starts as an empty list in onCreate and is replaced by each non-empty result; onItemClick
     * looks up an expert code by adapter position in it.
     */
    ArrayList<ExpertsListItem> expertsList;

    /**
     * Each id is 0 when its intent extra is missing; swipe refresh reuses these fields, so a
     * refresh repeats the original query.
     */
    private int expertTypeId,experienceTypeId,classificationTypeId;

    private String experienceTypeName;

    DividerItemDecoration dividerDecoration;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onItemClick(int position) {
        // An expertTypeId of 1 opens the normal details screen; any other value, including a
        // missing one (0), opens the moral details screen. The normal screen reads only "Selected
        // Id" from these extras.
        Intent intent = new Intent(this, expertTypeId == 1 ? ExpertNormalDetailsActivity.class : ExpertMoralDetailsActivity.class);
        intent.putExtra("Selected Id", expertsList.get(position).intExpertCode);
        intent.putExtra("expert type selected id", expertTypeId);
        intent.putExtra("expert experience type selected name", experienceTypeName);
        startActivity(intent);
    }

    @Override
    public void onExpertsResult(int result, ArrayList<ExpertsListItem> experts) {

        // The dialog is cleared before branching, so it goes away for every result code.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (result == 1) {
            // Success
            if (experts == null || experts.isEmpty()) {
                noDataMessage.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                noDataMessage.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                expertsList = experts;

                expertsAdapter = new ExpertListAdapter(this,experts,expertTypeId,experienceTypeName);
                ((ExpertListAdapter) expertsAdapter).setOnItemClickListener(this);
                recyclerView.setAdapter(expertsAdapter);
            }
        } else if (result == 2) {
            Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();

        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();

        }
    }


    @Override
    public void onBackPressed() {
        // Back always opens a fresh search screen rather than returning to the caller, and finish
        // removes this list from the back stack.
        startActivity(new Intent(ExpertsListActivity.this, ExpertsSearchActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_experts_list);
        controller = Controller.getInstance();

        expertsList = new ArrayList<ExpertsListItem>();

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once because the progress dialog covers the
                // reload; when offline, only the connection alert appears.
                swipeRefreshLayout.setRefreshing(false);
                loadExperts(expertTypeId,experienceTypeId,classificationTypeId);
            }
        });

        headerText = findViewById(R.id.text_head);
        noDataMessage = findViewById(R.id.textView_no_data_message_expList);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        dividerDecoration = new DividerItemDecoration(recyclerView.getContext(), 1);
        recyclerView.addItemDecoration(dividerDecoration);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        Intent intent = getIntent();
        expertTypeId = intent.getIntExtra("expert type selected id", 0);
        experienceTypeId = intent.getIntExtra("expert experience type selected id", 0);
        classificationTypeId = intent.getIntExtra("expert classification type selected id", 0);
        experienceTypeName = intent.getStringExtra("expert experience type selected name");

        // Logs the three ids read from the intent, in the order type, experience type,
        // classification.
        Logger.info(getClass(),String.valueOf(expertTypeId));
        Logger.info(getClass(),String.valueOf(experienceTypeId));
        Logger.info(getClass(),String.valueOf(classificationTypeId));

        // Type 1 gets the normal header text and any other value gets the moral header, each
        // followed by a space.
        if(expertTypeId == 1)
            this.headerText.setText(getString(R.string.expert_header_text_normal)+" ");
        else
            this.headerText.setText(getString(R.string.expert_header_text_moral) +" ");

        //load data per TypeId
        loadExperts(expertTypeId,experienceTypeId,classificationTypeId);
    }

    /**
     * The parameters shadow the fields of the same names; both callers pass those fields.
     */
    private void loadExperts(int expertTypeId,int experienceTypeId,int classificationTypeId) {
        if (controller.isNetworkConnected()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            showProgressDialog();
            controller.accountStore.fetchExperts(this, this, expertTypeId,experienceTypeId,classificationTypeId);
        } else {
            showConnectionError();
        }
    }
    private void showConnectionError() {
        // Connectivity is re-checked, so the alert appears only if the device is still offline
        // now.
        if (!controller.isNetworkConnected()) {
            controller.showConnectionAlert(this, getString(R.string.internetconnectionerror), getString(R.string.sure), Boolean.FALSE);
        }
    }

    /**
     * Only one dialog is kept: any earlier one is dismissed before a new, non-cancelable one is
     * shown.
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
     * The dialog is dismissed on pause; a later result sees the null field and skips its own
     * dismissal.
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
