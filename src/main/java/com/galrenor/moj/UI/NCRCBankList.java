/*
 * Shows the banks available for paying an application, with the application number from the
 * "applicationNumber" extra shown above the list and copyable to the clipboard. The list comes
 * from the shared Controller.getInstance().banks field. If that field is null or empty, the banks
 * are fetched through NcrcRepository.fetchBanks behind a progress dialog, and onBanks reads the
 * same field once the fetch reports back. Otherwise the cached list is shown at once. A failed
 * fetch shows an error text and a retry button that repeats the fetch.
 */
package com.galrenor.moj.UI;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.bean.Banks;

import app.adapter.BankDirectPayAdapter;
import app.experts.api.NcrcRepository;

import dmax.dialog.SpotsDialog;

import java.util.List;

public class NCRCBankList extends AppCompatActivity implements NcrcRepository.BanksCallback {
    ListView banksList;
    TextView noResultView;
    TextView applicationNumberView;
    Button copyButton;
    Button retryButton;
    /**
     * Refers to the same list object held by Controller; it is assigned, not copied.
     */
    private List<Banks> banks;
    private AlertDialog progressDialog;
    Controller controller;


    /**
     * With no network it shows the controller's alert; otherwise it shows a toast about the failed
     * connection.
     */
    private void showConnectionError() {
        if(!controller.isNetworkConnected()) {
            controller.showConnectionAlert(NCRCBankList.this, getString(R.string.internetconnectionerror),
                    getString(R.string.sure), Boolean.FALSE);
        }
        else
        {
            Toast.makeText(this.getApplicationContext(), getString(R.string.internt_connection_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Non-cancelable, so the list cannot be used until onBanks dismisses the dialog.
     */
    private void showProgressDialog() {
        if (progressDialog != null) {
            progressDialog = null;
        }
        progressDialog = new SpotsDialog(NCRCBankList.this, R.style.Custom);
        progressDialog.setMessage(getString(R.string.ncrc_pleasewait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onBanks(int response) {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        if (response == 1) {
            banks = Controller.getInstance().banks;
            BankDirectPayAdapter bankDirectPayAdapter = new BankDirectPayAdapter(this, R.layout.list_item_bank, banks);
            banksList.setAdapter(bankDirectPayAdapter);
            retryButton.setVisibility(View.GONE);
            noResultView.setVisibility(View.GONE);
        } else if(response == 4) {
            noResultView.setVisibility(View.VISIBLE);
            noResultView.setText(getString(R.string.ncrc_error_no_data));
            retryButton.setVisibility(View.VISIBLE);
        } else if(response == -10) {
            noResultView.setVisibility(View.VISIBLE);
            noResultView.setText(getString(R.string.ncrc_general_Failed_error));
            retryButton.setVisibility(View.VISIBLE);
        } else {
            noResultView.setVisibility(View.VISIBLE);
            noResultView.setText(getString(R.string.ncrc_general_Failed_error));
            retryButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Android calls this only for configuration changes the manifest declares as handled. The
     * dialog is dismissed first so it does not outlive the finished activity. The screen then
     * restarts with the same intent and no animation, and onCreate reuses the shared banks if they
     * are already loaded.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ncrc_activity_banks);
        controller = Controller.getInstance();
        applicationNumberView = findViewById(R.id.edt_application_number);
        noResultView = findViewById(R.id.noResult);
        copyButton = findViewById(R.id.btn_test);
        retryButton = findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                // The return value of getInstance is not used; fetchBanks is called statically
                // just after it.
                NcrcRepository.getInstance(getApplicationContext());
                NcrcRepository.fetchBanks(NCRCBankList.this);
            }
        });
        // Final so the two copy listeners below can capture it.
        final String applicationNumber = getIntent().getStringExtra("applicationNumber");
        applicationNumberView.setText(applicationNumber);
        banksList = (ListView) findViewById(R.id.list_banks);
        View header = getLayoutInflater().inflate(R.layout.list_item_bank_header, null);
        // The header becomes position 0 of the ListView, so adapter items start at list position
        // 1.
        banksList.addHeaderView(header);
        // A null or empty shared list triggers a fetch; otherwise the cached banks are shown
        // without a network call.
        if (Controller.getInstance().banks == null || Controller.getInstance().banks.size() == 0) {
            // load banks
            if(controller.isNetworkConnected()) {
                showProgressDialog();
                NcrcRepository.getInstance(getApplicationContext());
                NcrcRepository.fetchBanks(NCRCBankList.this);
            } else {
                showConnectionError();
            }
        } else {
            banks = Controller.getInstance().banks;
            BankDirectPayAdapter bankDirectPayAdapter = new BankDirectPayAdapter(this, R.layout.list_item_bank, banks);
            banksList.setAdapter(bankDirectPayAdapter);
        }

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", applicationNumber);
                clipboard.setPrimaryClip(clip);
                // setText sets the same text that setPrimaryClip already placed on the clipboard.
                clipboard.setText(applicationNumber);
                Toast.makeText(NCRCBankList.this.getApplicationContext(), getString(R.string.ncrc_copy_refrence_number), Toast.LENGTH_LONG).show();
            }
        });

        // Tapping the number itself copies it exactly as the copy button does.
        applicationNumberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", applicationNumber);
                clipboard.setPrimaryClip(clip);
                clipboard.setText(applicationNumber);
                Toast.makeText(NCRCBankList.this.getApplicationContext(), getString(R.string.ncrc_copy_refrence_number), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
