/*
 * Shows the details of one certificate request passed in through the launching Intent. From this
 * screen the user can open a popup with any field's full text, go on to bank selection to pay, or
 * get and open the certificate PDF. onCreate wires views and click handlers, then fills the fields
 * from the request object and shows the pay or print button depending on the status. Printing
 * checks the write-storage permission and the network, then opens a file already saved under the
 * app's external Downloads folder. If there is no such file, it asks the repository for the PDF,
 * and onPdf decodes it, saves it to that same path and opens it through a FileProvider URI. The
 * print click and onPdf share the loading dialog.
 */
package com.galrenor.moj.UI;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.bean.Lookup;
import com.galrenor.moj.bean.NCRCRequestObj;

import app.experts.api.NcrcRepository;
import app.util.Logger;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the repository's certificate callback so a PDF fetched by the print button is
 * delivered back to onPdf.
 */
public class NCRCRequestDetails extends AppCompatActivity implements NcrcRepository.CertificateCallback{
    //Views
    TextView courtNameView;
    TextView deliveryStatusView;
    TextView nameView;
    TextView nationalityView;
    TextView deliveryTypeView;
    TextView statusDateView;
    TextView purposeView;
    TextView requestStatusView;
    TextView requestNumberView;
    TextView requestDateView;
    TextView certificateLanguageView;

    LinearLayout requestStatusLayout;
    LinearLayout nameLayout;
    LinearLayout nationalityLayout;
    LinearLayout deliveryTypeLayout;
    LinearLayout statusDateLayout;
    LinearLayout purposeLayout;
    LinearLayout certificateLanguageLayout;
    LinearLayout courtNameLayout;
    LinearLayout requestNumberLayout;
    LinearLayout requestDateLayout;

    Controller controller;
    Button payButton;
    Button printButton;

    /**
     * Read from the "RequestData" extra at the end of onCreate; the pay and print handlers and
     * onPdf read its ReferenceNumber, RequestSeqNo and Amount fields.
     */
    NCRCRequestObj requestObj;
    /**
     * Created by showLoadingDialog before a PDF lookup, and dismissed either straight away when
     * the file is already on disk or in onPdf once the repository answers.
     */
    private AlertDialog loadingDialog;

    /**
     * Lookups of the "Certificates_Purpose" type, loaded once in onCreate and used only to find
     * the entry matching the request's CertPurpose so its IsPaper flag can decide whether printing
     * is offered.
     */
    ArrayList<Lookup> purposeLookups;

    /**
     * Listeners are attached before the request data is read, but each popup reads its view's text
     * at click time, so it always shows the values filled in below.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ncrc_request_details);
        controller = Controller.getInstance();

        courtNameView = (TextView) findViewById(R.id.edt_court_name);
        deliveryStatusView = (TextView) findViewById(R.id.edt_delivery_status);
        nameView = (TextView) findViewById(R.id.edt_name);
        nationalityView = (TextView) findViewById(R.id.edt_nationality);
        deliveryTypeView = (TextView) findViewById(R.id.edt_delivery_type);
        statusDateView = (TextView) findViewById(R.id.edt_status_date);
        purposeView = (TextView) findViewById(R.id.edt_purpose);
        requestStatusView = (TextView) findViewById(R.id.edt_request_status);
        requestNumberView = (TextView) findViewById(R.id.edt_request_number);
        requestDateView = (TextView) findViewById(R.id.edt_request_date);
        certificateLanguageView= (TextView) findViewById(R.id.edt_certificate_language);
        // Loaded before the request object is examined, because the purpose-matching loop near the
        // end of this method walks this list.
        purposeLookups = NcrcRepository.getInstance(getApplicationContext()).loadLookups("Certificates_Purpose");

        payButton = (Button) findViewById(R.id.btn_pay);
        printButton = (Button) findViewById(R.id.btn_print);

        courtNameLayout = (LinearLayout) findViewById(R.id.lnr_request_court_name);
        // Each row follows the same pattern: tapping it opens showDetailPopup with the row's
        // current text and a row-specific title, so values too long for the row can be read in
        // full.
        courtNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailPopup(courtNameView.getText().toString(), getString(R.string.ncrc_request_court_name));
            }
        });
        nameLayout = (LinearLayout) findViewById(R.id.lnr_name);
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailPopup(nameView.getText().toString(), getString(R.string.ncrc_request_name));

            }
        });
        certificateLanguageLayout = (LinearLayout) findViewById(R.id.lnr_certificate_language);
        certificateLanguageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailPopup(certificateLanguageView.getText().toString(), getString(R.string.certificate_lang));
            }
        });
        nationalityLayout = (LinearLayout) findViewById(R.id.lnr_nationality);
        nationalityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailPopup(nationalityView.getText().toString(), getString(R.string.ncrc_request_nationality));

            }
        });
        deliveryTypeLayout = (LinearLayout) findViewById(R.id.lnr_delivery_type);
        deliveryTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailPopup(deliveryTypeView.getText().toString(), getString(R.string.ncrc_request_delivery_type));

            }
        });
        statusDateLayout = (LinearLayout) findViewById(R.id.lnr_status_date);
        statusDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        purposeLayout = (LinearLayout) findViewById(R.id.lnr_purpose);
        purposeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailPopup(purposeView.getText().toString(), getString(R.string.ncrc_request_purpose));

            }
        });
        requestStatusLayout = (LinearLayout) findViewById(R.id.lnr_request_status);
        requestStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailPopup(requestStatusView.getText().toString(), getString(R.string.ncrc_request_status));

            }
        });
        requestNumberLayout = (LinearLayout) findViewById(R.id.lnr_request_number);
        requestNumberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailPopup(requestNumberView.getText().toString(), getString(R.string.ncrc_request_no));

            }
        });
        // The number text view gets its own listener as well as its row, so a tap that lands on
        // the text itself also opens the popup.
        requestNumberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailPopup(requestNumberView.getText().toString(), getString(R.string.ncrc_request_no));


            }
        });
        requestDateLayout = (LinearLayout) findViewById(R.id.lnr_request_date);
        requestDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailPopup(requestDateView.getText().toString(), getString(R.string.ncrc_request_date));

            }
        });
        // Passes the reference number, sequence number and amount to the bank list as strings,
        // then finishes this screen so Back does not return to it.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent bankIntent = new Intent(NCRCRequestDetails.this, NCRCBankList.class);
                bankIntent.putExtra("applicationNumber", String.valueOf(requestObj.ReferenceNumber));
                bankIntent.putExtra("ReqSeqNo", String.valueOf(requestObj.RequestSeqNo));
                bankIntent.putExtra("Amount", String.valueOf(requestObj.Amount));
                startActivity(bankIntent);
                finish();
            }
        });
        // Nothing happens unless the storage permission is already granted; checkStoragePermission
        // requests it and returns false, so the user has to tap print again after granting.
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkStoragePermission()) {
                    if (controller.isNetworkConnected()) {
                        if (loadingDialog != null) {
                            loadingDialog = null;
                        }
                        showLoadingDialog();
                        // The file name depends only on the reference number, so a certificate
                        // saved earlier for the same request is reused without a network call; for
                        // example, reference 12345 maps to .../MOJ/Certificate/12345.pdf.
                        File file = new File(getCertificateFilePath(NCRCRequestDetails.this, String.valueOf(requestObj.ReferenceNumber), "pdf"));
                        if (file.exists()) {
                            if (loadingDialog != null)
                                loadingDialog.dismiss();
                            openPdfFile(file);
                        } else {
                            // The service is asked by request sequence number rather than
                            // reference number; the answer arrives asynchronously in onPdf, which
                            // dismisses the dialog shown above.
                            JSONObject joRequestParameters = new JSONObject();
                            try {
                                joRequestParameters.put("ReqSeqNo", String.valueOf(requestObj.RequestSeqNo));
                            } catch (Exception ignored) {
                            }
                            NcrcRepository.getInstance(getApplicationContext()).fetchCertificatePdf(NCRCRequestDetails.this, joRequestParameters);
                        }
                    } else {
                        showNoConnectionMessage();
                    }
                }
            }
        });
        //request data
        requestObj = (NCRCRequestObj) getIntent().getSerializableExtra("RequestData");
        // Without the extra, every field keeps its layout text and both buttons keep the
        // visibility the layout gives them.
        if (requestObj != null) {
            // A fresh Lookup stands in when no purpose ID matches, so the print decision then uses
            // whatever IsPaper value a new Lookup holds.
            Lookup certificatePurpose = new Lookup();
            for (Lookup item : purposeLookups) {
                if (item.ID == requestObj.CertPurpose) {
                    certificatePurpose = item;
                    break;
                }
            }

            // Only statuses 20 and 13 change anything here; any other status leaves both buttons
            // as the layout defines them.
            switch (requestObj.StatusId) {
                case 20: // electronic certificates of this status can be printed
                    if (!certificatePurpose.IsPaper)
                        printButton.setVisibility(View.VISIBLE);
                    break;
                case 13: // this status can be paid
                    payButton.setVisibility(View.VISIBLE);

                    break;
            }
            requestNumberView.setText(String.valueOf(requestObj.ReferenceNumber));
            nationalityView.setText(requestObj.Country);
            nameView.setText(requestObj.FullName);
            courtNameView.setText(requestObj.CourtName);
            deliveryTypeView.setText(requestObj.DeliveryType);
            certificateLanguageView.setText(requestObj.Language);
            requestStatusView.setText(requestObj.Status);
            if (!TextUtils.isEmpty(requestObj.RequestDate)) {
                try {
                    // Keeps only the part before the time separator: the value is lowercased so a
                    // "T" between date and time becomes "t", and element 0 of the split is the
                    // date portion.
                    String[] splitedPropIds = requestObj.RequestDate.toLowerCase().split("t");
                    requestDateView.setText(splitedPropIds[0]);
                } catch (Exception e) {

                }
            }
            // Unlike the request date row, the status date row shows the full request date string,
            // time part included.
            statusDateView.setText(requestObj.RequestDate);
            purposeView.setText(requestObj.Purpose);
        }
    }

    /**
     * Builds a new dialog from ncrc_popup on every call, stretched to full screen width. The close
     * icon is hidden, so the agree button is the visible way to dismiss it.
     */
    public void showDetailPopup(String text, String title) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ncrc_popup);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current window attributes first means only width and height are overridden;
        // other window settings stay as the dialog had them.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        ImageView btnClose = (ImageView) dialog.findViewById(R.id.close);
        TextView popupMessage = (TextView) dialog.findViewById(R.id.txt_popup_message);
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.txt_title);
        dialogTitle.setText(title);
        popupMessage.setText(text);
        Button btnYes = (Button) dialog.findViewById(R.id.btn_dailog_agree);
        btnClose.setVisibility(View.GONE);

        btnYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A transparent window background lets only the popup layout's own background show around
        // the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Checks the network again. If it is still down, the controller's connection alert is shown;
     * if it has come back since the caller's check, a toast with the connection-error text is
     * shown instead.
     */
    private void showNoConnectionMessage() {
        if (!controller.isNetworkConnected())
            controller.showConnectionAlert(NCRCRequestDetails.this, getString(R.string.internetconnectionerror), getString(R.string.sure), false);
        else
            Toast.makeText(getApplicationContext(), getString(R.string.internt_connection_error), Toast.LENGTH_LONG).show();
    }

    //on call back
    @Override
    public void onPdf(int result, String content, String financialNumber, String ApplicationType) {
        loadingDialog.dismiss();
        if (result == 1) {
            CertificateResult response = saveCertificate(this, content, String.valueOf(requestObj.ReferenceNumber), "pdf");
            if (response.success) {
                File file = new File(response.filePath);
                openPdfFile(file);
            }
        }

    }

    /**
     * Decodes the Base64 text and writes the bytes to the path from getCertificateFilePath,
     * replacing any earlier file because append is false. On an IOException it returns success
     * false, with filePath still set to the intended path.
     */
    public static CertificateResult saveCertificate(Context context, String certificateContent, String certificateName, String fileExtention) {
        CertificateResult response = new CertificateResult();
        try {
            byte[] bytArray = Base64.decode(certificateContent, Base64.DEFAULT);
            // write the decoded bytes to the certificate file
            FileOutputStream bos = new FileOutputStream(getCertificateFilePath(context, certificateName, fileExtention), false);
            bos.write(bytArray);
            bos.flush();
            bos.close();

            response.success = true;
            // Recomputed from the same inputs, so it matches the path that was just written.
            response.filePath = getCertificateFilePath(context, certificateName, fileExtention);

        } catch (IOException ioEx) {
            response.success = false;
            response.filePath = getCertificateFilePath(context, certificateName, fileExtention);
            ioEx.printStackTrace();
        }
        return response;
    }

    /**
     * Builds <app external Downloads dir>/MOJ/Certificate/<name>.<extension>. The folder is
     * created only while external storage is mounted, and the path string is returned whether or
     * not the folder exists.
     */
    public static String getCertificateFilePath(Context context, String certificateName, String certificateExtension) {
        File folder;

        String externalStorageState = Environment.getExternalStorageState();

        folder = new File(
                context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                        .getPath(), "MOJ/Certificate");

        if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            try {
                if (!folder.exists()) {
                    folder.mkdirs();
                }
            } catch (Exception ignored) {
            }
        }
        String path = folder.getAbsolutePath() + "/" + certificateName + "." + certificateExtension;

        return path;
    }

    /**
     * Collects every listed permission not yet granted and requests them together under code 100.
     * Returns true only when nothing was missing, so a false return means a system prompt is now
     * showing.
     */
    private boolean checkStoragePermission() {
        String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        List<String> result = new ArrayList<>();

        for (String p : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                result.add(p);
            }
        }

        if (!result.isEmpty()) {
            ActivityCompat.requestPermissions(this, result.toArray(new String[result.size()]), 100);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //nothing
            } else {
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.permissions_request_message), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.enable), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                }).show();
            }
        }
    }

    /**
     * Outcome of saveCertificate: filePath is filled in both outcomes, so callers must check
     * success before opening the file.
     */
    public static class CertificateResult {
        public boolean success;
        public String filePath;
    }

    /**
     * Does nothing if the file is missing. Otherwise it exposes the file through a content URI
     * from the provider whose authority is the package name plus ".provider" and grants the viewer
     * read access. It opens a chooser, showing a toast when no app can display PDFs. NO_HISTORY
     * keeps the viewer off the back stack.
     */
    private void openPdfFile(File file) {

        if (file.exists()) {
            Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Intent intent2 = Intent.createChooser(intent, "Open File");
            try {
                startActivity(intent2);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "Please install pdf reader to open this file", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Creates a new non-cancelable SpotsDialog on every call and drops the earlier reference
     * without dismissing it. Any exception while creating or showing it is printed and swallowed.
     */
    private void showLoadingDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog = null;
            }
            loadingDialog = new SpotsDialog(this, R.style.Custom);
            loadingDialog.setMessage(getString(R.string.ncrc_pleasewait));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds nothing beyond the state the superclass saves.
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.verbose(getClass(), "jordanianjudicialquery 2015 onConfigurationChanged");
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(intent);
    }


}
