/*
 * Scans a barcode with the camera and returns its text to the calling activity. onCreate places a
 * ZXingScannerView inside content_frame, registers this activity as its result handler, and on API
 * 23 and above asks for camera permission if it is missing. The camera runs between onResume and
 * onPause. A granted permission starts the camera; a denial opens a dialog that leads either to
 * the app's system settings or out of the screen. handleResult puts the scanned text in the result
 * intent under "brnachId", sets RESULT_OK and finishes.
 */
package com.galrenor.moj.MOJServices;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galrenor.moj.R;

import com.google.zxing.Result;

import app.util.AppUtils;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class AppointmentBarcodeReaderActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView mScannerView;
    ViewGroup contentFrame;
    /**
     * Kept in a field so showPermissionDeniedDialog can tell when a copy is already showing and
     * not open a second one.
     */
    AlertDialog permissionDialog;

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestCameraPermission() {
        // Request code 1 must match the case handled in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},1);
    }

    public void showPermissionDeniedDialog() {
        if(permissionDialog != null && permissionDialog.isShowing())
        {
            return;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(getString(R.string.message_permession_camera));
        dialogBuilder.setIcon(R.drawable.icon);
        dialogBuilder.setPositiveButton(getString(R.string.settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package" URI opens this app's own details page in system settings. The
                // scanner then finishes, so the user has to reopen it after granting access.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                finish();
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.appoitnment_camera_cancel_permession_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        permissionDialog = dialogBuilder.create();
        // Neither the back key nor an outside tap dismisses the dialog, so the user must pick one
        // of its two buttons, and both of them finish the scanner.
        permissionDialog.setCancelable(false);
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        AppUtils.setAppLocale(this);
        setContentView(R.layout.activity_appointment_reservation_service);

        contentFrame = (ViewGroup)findViewById(R.id.content_frame);
        mScannerView = new ZXingScannerView(this);
        mScannerView.setResultHandler(this);
        contentFrame.addView(mScannerView);

        // Runtime permission checks exist only from API 23 onward; below that, the camera
        // permission is granted at install. The else branch sets the handler that onCreate already
        // set.
        if (Build.VERSION.SDK_INT >= 23) {
            if(hasCameraPermission() == false){
                requestCameraPermission();
            }
        } else {
            mScannerView.setResultHandler(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty grantResults array, which the platform sends when the request is
                // interrupted, is treated the same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mScannerView.startCamera();
                } else {
                    showPermissionDeniedDialog();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
            if(mScannerView == null) {
                mScannerView = new ZXingScannerView(this);
            }
            // Starts the camera on every resume, including the first one right after onCreate.
            mScannerView.startCamera();
    }

    @Override
    public void handleResult(Result result)
    {
        Intent resultIntent = new Intent();
        // Callers must read the result under this exact key spelling, "brnachId".
        resultIntent.putExtra("brnachId", result.getText());
        setResult(RESULT_OK, resultIntent);
        finish();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mScannerView.resumeCameraPreview(AppointmentBarcodeReaderActivity.this);
            }
        }, 2000);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AppUtils.setAppLocale(this);
    }
}
