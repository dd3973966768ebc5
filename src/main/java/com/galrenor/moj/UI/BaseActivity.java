package com.galrenor.moj.UI;

import android.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;

import dmax.dialog.SpotsDialog;

/**
 * Base screen with a please-wait dialog and a network check.
 */
public class BaseActivity extends AppCompatActivity {

    private AlertDialog progressDialog;

    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new SpotsDialog(this, R.style.Custom);
            progressDialog.setMessage(getString(R.string.ncrc_pleasewait));
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * True when a network is connected; otherwise shows the no-network dialog if asked.
     */
    public boolean isNetworkAvailable(boolean showAlert) {
        boolean connected = Controller.getInstance().isNetworkConnected();
        if (!connected && showAlert)
            Controller.getInstance().showNoNetworkDialog(this);
        return connected;
    }
}
