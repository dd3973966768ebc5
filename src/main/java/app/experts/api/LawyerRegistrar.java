/*
 * Posts an attorney lookup (bar association id, e-mail, mobile number) as JSON and turns the reply
 * into a status code and a message for RegistrationCallback. The server's StatusCode is passed
 * through as the first argument. When it is 1, the nested Result decides between a localized
 * success text and the server's message. Codes 4, 6 and 7 map to localized messages, and any other
 * code gets an empty string. A JSON failure reports 4 and a network error reports -10, and no
 * request is retried.
 */
package app.experts.api;

import android.content.Context;
import android.os.Build;

import com.galrenor.moj.R;
import com.galrenor.moj.bean.LawyerRegItems.LawyerRegItem;

import com.android.volley.AuthFailureError;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.Logger;

public class LawyerRegistrar {
    /**
     * Built on the first getInstance call; later calls return that instance and ignore their
     * context argument.
     */
    private static LawyerRegistrar instance;

    /**
     * These are compared with the server's StatusCode. The value 4 is also what a JSON parsing
     * failure reports.
     */
    public static int statusNumNotCorrect = 4;
    public static int statusNotActive = 6;
    public static int statusDontMatch = 7;


    public static LawyerRegistrar getInstance(Context context) {
        if (instance == null) {
            instance = new LawyerRegistrar(context);
        }
        return instance;
    }
    private final Context context;
    public LawyerRegistrar(Context context) {
        this.context = context;
    }

    public interface RegistrationCallback {
        void onResult(int err, String strErr);

    }
    // Looks up the attorney by bar association id, e-mail and mobile number
    public void submitRegistration(Context context, final RegistrationCallback callback, String strBarAssociationId,
                                   String strEmail, String strMobileNo) {
        // Messages inside the listeners use this method's context parameter, which shadows the
        // field of the same name.
        com.android.volley.RequestQueue queue = com.galrenor.moj.Other.Controller.getInstance().requestQueue;

        JSONObject body = new JSONObject();
        try {
            body.put("strBarAssociationId", strBarAssociationId);
            body.put("strEmail", strEmail);
            body.put("strMobileNo", strMobileNo);
        } catch (Exception e) {
        }


        com.android.volley.Request<String> request = new com.android.volley.toolbox.StringRequest(1, "https://mob.registry.example/NCRC2/api/Attorneys/getAttorneyByAssociation/",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject mainObject = new JSONObject(response);
                            // Stays 0 when StatusCode is missing; 0 matches none of the known
                            // codes and so yields an empty message.
                            int statusCode = 0;
                            try {
                                statusCode = mainObject.getInt("StatusCode");
                            }catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (statusCode == 1){

                                LawyerRegItem lawyerRegItem = new LawyerRegItem();
                                // A missing Result or any missing field throws a JSONException,
                                // which the outer catch reports as 4.
                                JSONObject jObj = mainObject.getJSONObject("Result");
                                        lawyerRegItem.IntAckStatus = jObj.getInt("IntAckStatus");
                                        lawyerRegItem.objData = jObj.getInt("objData");
                                        lawyerRegItem.strAckMessage = jObj.getString("strAckMessage");
                                        lawyerRegItem.strAckSubMessage = jObj.getString("strAckSubMessage");
                                // The first argument is 1 in all three branches, so callers can
                                // tell them apart only by the message. For example, IntAckStatus 1
                                // with objData 0 returns the server's strAckMessage instead of the
                                // success text.
                                if (lawyerRegItem.IntAckStatus == 1) {
                                    if (lawyerRegItem.objData >= 1) {
                                        callback.onResult(statusCode, context.getString(R.string.Lawyer_Reg_Success));
                                    } else {
                                        callback.onResult(statusCode, lawyerRegItem.strAckMessage);
                                    }
                                } else {
                                    callback.onResult(statusCode, lawyerRegItem.strAckMessage);
                                }
                            } else {
                                if (statusCode == statusNumNotCorrect) {
                                    callback.onResult(statusCode, context.getString(R.string.Lawyer_Reg_Num_Not_Correct));
                                } else if (statusCode == statusNotActive){
                                    callback.onResult(statusCode, context.getString(R.string.Lawyer_Reg_Not_Active));
                                } else if (statusCode == statusDontMatch){
                                    callback.onResult(statusCode, context.getString(R.string.Lawyer_Reg_Num_Dont_Match_MOJ));
                                } else {
                                    callback.onResult(statusCode, "");
                                }
                            }
                        } catch (JSONException e) {
                            Logger.debug(getClass(), "error parsing Lawyer_Reg ");
                            e.printStackTrace();
                            // A JSON failure reports 4, the same value as statusNumNotCorrect, but
                            // with an empty message.
                            callback.onResult(4, "");
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every transport failure reports -10 with an empty message.
                callback.onResult(-10, "");
            }
        }) {

            // Sends the JSON object built above as UTF-8; both branches produce the same bytes.
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // Android 4.4 and higher
                        return body.toString().getBytes(StandardCharsets.UTF_8);
                    } else {
                        // Android 4.3 and lower
                        return body.toString().getBytes(Charset.forName("UTF-8"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Sets a 50000 ms timeout. Because retry rethrows the error, Volley makes no second
        // attempt and the error listener runs.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

        });
        // Disabling the cache makes each submission reach the server.
        request.setShouldCache(false);
        queue.add(request);
    }
}
