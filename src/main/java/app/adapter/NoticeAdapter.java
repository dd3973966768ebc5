/*
 * Lists notices with a title, a date and a download button. Pressing download posts an encrypted
 * request for that notice's image through the Volley queue; the decrypted reply is parsed into a
 * Notice whose Base64 image is decoded and shown in a zoomable dialog. The dialog's save button
 * writes the bitmap held in the static savedBitmap to the media store when external storage is
 * writable, and otherwise to a private app directory. On API 23 and above it first asks for
 * storage permissions when needed. The static appContext and savedBitmap are shared by all
 * instances, so a save uses the bitmap of the most recently opened notice. A one-time zoom hint,
 * tracked in shared preferences, appears the first time a notice dialog opens.
 */
package app.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.galrenor.moj.R;
import com.galrenor.moj.bean.Notice;
import com.galrenor.moj.bean.SentencePayment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppState;
import app.network.json.JsonRequest;
import app.util.AppUtils;
import app.util.Logger;
import app.util.StorageUtil;

public class NoticeAdapter extends ArrayAdapter<Notice> {
    private ArrayList<Notice> notices;
    /**
     * Static so the static save helpers can reach it. It holds the application context of the
     * most recently constructed adapter.
     */
    static Context appContext;
    private int layoutResId;
    /**
     * Set by showNoticeDialog and read by the static save helpers, so saveImage depends on a
     * notice dialog having decoded an image first.
     */
    public static Bitmap savedBitmap;
    private uk.co.senab.photoview.PhotoViewAttacher zoomHelper;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Passed to requestPermissions with request code 1. The result is delivered to the activity
     * given to the constructor, not to this adapter.
     */
    private static String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Activity activity;

    public NoticeAdapter(Context context, int layoutResource, ArrayList<Notice> data, Activity activity) {
        super(context, layoutResource, data);
        appContext = context.getApplicationContext();
        this.layoutResId = layoutResource;
        this.notices = data;
        this.activity = activity;
    }

    /**
     * Public and static, since it needs only the static appContext and savedBitmap.
     */
    public static void saveImage() {
        if (StorageUtil.isExternalStorageWritable()) {
            saveImageToGallery();
        } else {
            //storage not writable
            //save inside the application
            saveImageToFile();
        }
    }

    /**
     * Builds a full-width, untitled dialog with a transparent background, decodes the notice's
     * Base64 image into savedBitmap and attaches a pinch-zoom helper to the image view.
     */
    private void showNoticeDialog(Notice notice) {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_notice);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        ImageView imgClose = dialog.findViewById(R.id.close);
        ImageView imgZoom = dialog.findViewById(R.id.noticeimage);
        byte[] decodedString = Base64.decode(notice.getStrNoticeImage(), Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not a decodable image, which leaves
        // savedBitmap null.
        savedBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        imgZoom.setImageBitmap(savedBitmap);
        zoomHelper = new uk.co.senab.photoview.PhotoViewAttacher(imgZoom);
        final Button dialogButton = dialog.findViewById(R.id.save);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // The button hides itself on the first press, so one dialog triggers at most one
                // save or permission request.
                dialogButton.setVisibility(View.GONE);
                // Runtime permissions do not exist below API 23, so both checks are forced to 0,
                // the PERMISSION_GRANTED value, and the save runs directly.
                int permission_write = Build.VERSION.SDK_INT >= 23 ? ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) : 0;
                int permission_read = Build.VERSION.SDK_INT >= 23 ? ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE) : 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (permission_write != 0 && permission_read != 0)) {
                    // When permissions are requested, this press does not save the image.
                    ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 1);
                } else {
                    saveImage();
                }
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // The "showzoomingdialog" flag defaults to true, so the hint shows on the first dialog
        // only. commit writes the flag synchronously before the method returns.
        prefs = appContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        boolean isfrstTime = prefs.getBoolean("showzoomingdialog", true);
        if (isfrstTime) {
            showZoomingDialog();
            prefsEditor.putBoolean("showzoomingdialog", false);
            prefsEditor.commit();
        }
    }

    /**
     * Shows the zoom hint as a transparent, full-width dialog that closes when either the image or
     * its container is tapped.
     */
    private void showZoomingDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_notice_zooming);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        ImageView imgZoom = dialog.findViewById(R.id.noticeimage);
        RelativeLayout imgContainer = dialog.findViewById(R.id.container);
        imgZoom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        imgContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Any failure while binding is printed, and the view is returned as far as it was filled.
        try {
            if (convertView == null)
                convertView = inflater.inflate(R.layout.custom_notice, parent, false);
            ((TextView) convertView.findViewById(R.id.title)).setText(notices.get(position).getTitle());
            TextView date = convertView.findViewById(R.id.date);
            try {
                // Keeps only the part before the first space, dropping a time that follows the
                // date. If the split fails, for example on a null date, the raw value is shown
                // instead.
                String[] arr = notices.get(position).getDate().split(" ");
                date.setText(arr[0]);
            } catch (Exception e1) {
                date.setText(notices.get(position).getDate());
            }
            Button downloadbutton = convertView.findViewById(R.id.download);
            // The position is captured per bind, so a recycled row's button requests the image of
            // the notice it currently shows.
            downloadbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadNoticeImage(position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Shows a progress indicator that is dismissed on both the success path (onImageResponse) and
     * the error path. The request is a SentencePayment carrying only the court code and notice
     * serial. It is serialized with Gson and encrypted, then wrapped with the "/Notice/image"
     * route in a JSON envelope sent to AppState.passUrl.
     */
    private void downloadNoticeImage(int pos) {
        AppUtils.showProgress(getContext());
        JSONObject obj = new JSONObject();
        try {
            SentencePayment request = new SentencePayment();
            request.setIntCourtCode(notices.get(pos).getIntCourtCode());
            request.setIntNoticeSerial(notices.get(pos).getIntNoticeSerial());
            Gson gson = new Gson();
            String requestString = gson.toJson(request);
            obj.put("url", "/Notice/image");
            obj.put("data", AppUtils.encryptRequest(requestString));

        } catch (JSONException e) {
            // If building the envelope fails, the request is still sent with whatever keys were
            // put before the failure.
            e.printStackTrace();
        }
        JsonRequest request = new JsonRequest(1, AppState.passUrl,
                AppUtils.getHeaders(), obj.toString(),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.warn(getClass(), "Response: " + response);
                        onImageResponse(AppUtils.decryptResponse(response));
                    }
                },
                new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        String tag_string_req = error.getMessage();
                        Logger.debug(getClass(), "Error: " + tag_string_req);
                        AppUtils.dismissProgress();
                        Toast.makeText(appContext, appContext.getString(R.string.internetconnectionerror), Toast.LENGTH_LONG).show();
                    }
                });
        // The timeout is 20 seconds, with no retries and a backoff multiplier of 1, so a slow
        // server produces a single error callback and the connection-error toast.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                20000,
                0,
                1));
        com.galrenor.moj.Other.Controller.getInstance().requestQueue.add(request);
    }

    private static void saveImageToGallery() {
        // The name uses a random number from 0 to 9999, e.g. "Image-42.png", and the description
        // repeats the title.
        String title = "Image-" + new SecureRandom().nextInt(10000) + ".png";
        String description = title;
        String path = MediaStore.Images.Media.insertImage(
                appContext.getContentResolver(),
                savedBitmap,
                title,
                description
        );
        // insertImage returns null when the insert fails, and then no confirmation toast is shown.
        if (path == null) {
            return;
        }
        Uri savedImageURI = Uri.parse(path);
        Toast.makeText(appContext, "تم حفظ الصورة", Toast.LENGTH_LONG).show();
    }

    private static void saveImageToFile() {
        ContextWrapper cw = new ContextWrapper(appContext);
        // getDir creates the app-private "imageDir" directory if it is absent. The file name adds
        // the current time in milliseconds to the random number, which makes name collisions
        // unlikely.
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        String _name = "Image-" + System.currentTimeMillis() + "-" + new SecureRandom().nextInt(10000) + ".png";
        final File f = new File(directory, _name);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            savedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally, so it is released even when compress throws.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The progress indicator is dismissed first, so it ends whatever the outcome, and a reply that
     * is not valid JSON is dropped silently. A "Code" of "1" with a non-null "Data" object opens
     * the dialog, while code "1" without Data does nothing. Any other code shows the server's
     * "Message" in a toast.
     */
    public void onImageResponse(String response1) {
        AppUtils.dismissProgress();
        Logger.verbose(NoticeAdapter.class, "Image: " + response1);
        if (AppUtils.isValidJson(response1)) {
            try {
                JSONObject response = new JSONObject(response1);
                JSONObject dataobj = response.optJSONObject("Data");
                JSONObject responseobj = response.getJSONObject("Response");
                if (responseobj.getString("Code").equals("1")) {
                    if (dataobj != null) {
                        Gson gson = new Gson();
                        Notice _notice = gson.fromJson(String.valueOf(dataobj), Notice.class);
                        showNoticeDialog(_notice);
                    }
                } else {
                    Toast.makeText(appContext, responseobj.getString("Message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e2) {
                // A missing "Response", "Code" or "Message" key raises JSONException, which shows
                // the generic connection-error toast.
                e2.printStackTrace();
                Toast.makeText(appContext, appContext.getString(R.string.internetconnectionerror), Toast.LENGTH_LONG).show();
            }
        }
    }
}
