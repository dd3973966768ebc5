/*
 * Shows the user's lawsuits in a pull-to-refresh list and opens a Flutter screen with the details
 * of a tapped lawsuit. onRefresh drives fetchLawsuits, which posts an encrypted request through
 * the shared Volley queue. The decrypted response goes to parseLawsuits, which fills the list or
 * shows the empty view. A tap stores the lawsuit, builds and caches a fresh FlutterEngine, and
 * registers a method channel whose handler answers Flutter calls, including one that returns that
 * lawsuit as JSON. lawsuitRequest holds the pending request, so onStop can cancel it and onRestart
 * can send it again.
 */
package com.galrenor.moj.MOJServices;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.UI.About;
import com.galrenor.moj.UI.FlutterActivity;
import com.galrenor.moj.UI.AccountSettingsActivity;
import com.galrenor.moj.bean.Lawsuit;

import app.common.AppState;
import app.adapter.LawsuitAdapter2;
import app.network.json.JsonRequest;
import app.util.AppUtils;
import app.util.Logger;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;

import io.flutter.FlutterInjector;
import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LawsuitService extends AccountSettingsActivity implements
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    /**
     * Non-null while a request is pending or after onStop has canceled it; both response listeners
     * reset it to null.
     */
    JsonRequest lawsuitRequest;
    ArrayList<Lawsuit> lawsuits;
    TextView countLabel;
    LinearLayout countContainer, negativeContainer, positiveContainer;
    ListView lawsuitList;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Set on an item tap before the Flutter screen starts, and read when Flutter calls
     * getCaseData.
     */
    private Lawsuit selectedLawsuit;
    private FlutterEngine flutterEngine;

    Controller controller;

    /**
     * Destroys any previous engine before creating one, so each tap starts a new Dart run at the
     * "/caseInfoDetails" route. The initial route is set before executeDartEntrypoint because it
     * must be in place when Dart starts.
     */
    private void initFlutterEngine() {
        if (flutterEngine != null) {
            flutterEngine.destroy();
        }
        flutterEngine = new FlutterEngine(this);

        flutterEngine.getNavigationChannel().setInitialRoute("/caseInfoDetails");

        flutterEngine.getDartExecutor().executeDartEntrypoint(new DartExecutor.DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), "individualEntryPoint"));
    }

    private Intent createFlutterIntent() {
        // The cache key must match the one used in startFlutterEngine, or the activity finds no
        // engine.
        return new FlutterActivity.CachedEngineIntentBuilder(FlutterActivity.class, "MOJ_FLUTTER_ENGINE_Individual")
                .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                .build(this);
    }

    private void startFlutterEngine() {
        initFlutterEngine();
        // Cached under the key that createFlutterIntent reads; this must happen before that intent
        // is started.
        FlutterEngineCache.getInstance().put("MOJ_FLUTTER_ENGINE_Individual", flutterEngine);
    }

    /**
     * Dispatches Flutter method calls by name, and unknown names get notImplemented. Calls that
     * need no native data are acknowledged with a null result.
     */
    private void handleNativeCall(MethodCall call, MethodChannel.Result result) {
        if (TextUtils.equals(call.method, "openAboutScreen")) {
            Intent aboutIntent = new Intent(LawsuitService.this, About.class);
            startActivity(aboutIntent);
            result.success(null);
        } else if (TextUtils.equals(call.method, "openSendFeedback")) {
            result.success(null);
        } else if (TextUtils.equals(call.method, "openAppointmentService")) {
            result.success(null);
        } else if (TextUtils.equals(call.method, "attorneyLogout")) {
            result.success(null);
        } else if (TextUtils.equals(call.method, "getIndividualNationalNo")) {
            // Appending "" sends the national id to Flutter as a string.
            result.success((AppState.loggedInUser.getNationalId() + ""));
        } else if (TextUtils.equals(call.method, "getCaseData")) {
            // Without a selection, Flutter gets error code "404" with no message or details.
            if (selectedLawsuit != null) {
                // Serializes through LawsuitTypeToken's Lawsuit type.
                Type t = new LawsuitTypeToken(LawsuitService.this).getType();
                String lawsuitJson = new Gson().toJson(selectedLawsuit, t);
                result.success(lawsuitJson);
            } else {
                result.error("404", null, null);
            }
        } else if (TextUtils.equals(call.method, "downloadFile")) {
            // Expects string arguments named "URL" and "caseNumber".
            String attachmentUrl = (String) call.argument("URL");
            String caseNumber = (String) call.argument("caseNumber");

            controller.downloadPdf(attachmentUrl, caseNumber.toString());
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    /**
     * Must run after initFlutterEngine, because it binds to the current engine's messenger.
     */
    private void registerMethodChannel() {
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.galrenor.moj/navigator")
                .setMethodCallHandler((call, result) -> handleNativeCall(call, result));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView, so the layout inflates in the app language.
        AppUtils.setAppLocale(LawsuitService.this);

        setContentView(R.layout.activity_lawsuit_service);
        // finish() does not stop this method, so the setup below still runs; fetchLawsuits then
        // returns at once because no user is set.
        if (AppState.loggedInUser == null) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();

            badge.BadgeCounter.with(LawsuitService.this).clear();

            finish();
        }

        controller = (Controller) getApplicationContext();
        lawsuitList = (ListView) findViewById(R.id.listView1);
        lawsuits = new ArrayList<>();
        countLabel = (TextView) findViewById(R.id.number_of_lawsuit);
        countContainer = (LinearLayout) findViewById(R.id.containternumber);
        negativeContainer = (LinearLayout) findViewById(R.id.negtive);
        positiveContainer = (LinearLayout) findViewById(R.id.postive);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        refreshLayout.setOnRefreshListener(this);
        // configure color of arrow
        refreshLayout.setColorSchemeResources(R.color.button_green, R.color.white, R.color.button_green, R.color.white);
        // adding divider line
        lawsuitList.setDivider(getResources().getDrawable(R.drawable.line_neg));
        // A one-dp divider, rounded to whole pixels.
        lawsuitList.setDividerHeight(Math.round(AppUtils.dpToPixels(1, this)));
        // Pull-to-refresh is enabled only while the first visible row's top is at 0. With an empty
        // list getChildAt(0) is null, and the ignored exception leaves the enabled state as it
        // was.
        lawsuitList.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                try {
                    refreshLayout.setEnabled(lawsuitList.getChildAt(0).getTop() == 0);
                } catch (Exception e) {
                }
            }
        });

        ImageView imageView = (ImageView) findViewById(R.id.settings2);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSlidingMenu().toggle();
            }
        });

        // onRefresh() is this class's refresh-listener override, reused here for the first load.
        onRefresh();
        // Runs right after the first fetch is queued, without waiting for its result.
        showWelcomeMessage();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels a pending request when the screen leaves view. The field stays non-null and
        // canceled, which onRestart uses to fetch again.
        if (lawsuitRequest != null) {
            lawsuitRequest.cancel();
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Fetches again only if onStop canceled an unfinished request; a completed request has
        // already cleared the field.
        if (lawsuitRequest != null && lawsuitRequest.isCanceled()) {
            onRefresh();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AppUtils.setAppLocale(LawsuitService.this);
    }

    /**
     * Builds {"url": "/Lawsuit/Get", "data": encrypted {"AccountId": id}} and posts it to
     * AppState.passUrl. The success listener decrypts the body and hands it to parseLawsuits,
     * which ends the progress and refreshing. The error listener ends them itself and shows a
     * connection toast.
     */
    void fetchLawsuits(String... strings) {
        if (AppState.loggedInUser == null)
            return;

        AppUtils.showProgress(LawsuitService.this);

        JSONObject innerSuperSuperJSON = new JSONObject();
        JSONObject outerSuperSuperJSON = new JSONObject();

        try {
            innerSuperSuperJSON.put("AccountId", AppState.loggedInUser.getAccountId());
            outerSuperSuperJSON.put("url", "/Lawsuit/Get");
            outerSuperSuperJSON.put("data", AppUtils.encryptRequest(innerSuperSuperJSON.toString()));
        } catch (JSONException e) {
            // A JSON error is only logged; the request still goes out with whatever keys were
            // already put.
            e.printStackTrace();
        }
        // 1 is the POST request method
        lawsuitRequest = new JsonRequest(1,
                AppState.passUrl, AppUtils.getHeaders(), outerSuperSuperJSON.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        lawsuitRequest = null;
                        Logger.warn(getClass(), "Response: " + response);
                        parseLawsuits(AppUtils.decryptResponse(response));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                lawsuitRequest = null;
                String ex = error.getMessage();
                Logger.debug(getClass(), "Error: " + ex);
                refreshLayout.setRefreshing(false);
                AppUtils.dismissProgress();
                Toast.makeText(getApplicationContext(), getString(R.string.internetconnectionerror), Toast.LENGTH_LONG).show();
            }
        }
        );
        // 20-second timeout, no retries, backoff multiplier 1.0.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(20000, 0, 1.0f);
        lawsuitRequest.setRetryPolicy(retryPolicy);

        Controller.getInstance().requestQueue.add(lawsuitRequest);
    }

    /**
     * The progress indicator is dismissed first in every case. A missing "Data" object or an empty
     * array shows the no-cases view. Refreshing is stopped at the end, even after an exception.
     */
    void parseLawsuits(String resp) {
        try {
            AppUtils.dismissProgress();
            Logger.info(getClass(), "Result Lawsuits: " + resp);

            // Non-JSON text leaves both result views hidden, as onRefresh left them.
            if (AppUtils.isValidJson(resp)) {
                JSONObject responseJO = new JSONObject(resp);
                JSONObject dataJO = responseJO.optJSONObject("Data");
                if (dataJO != null) {
                    JSONArray jsonArray = dataJO.getJSONArray("lawsuitsArray");

                    if (jsonArray.length() > 0) {
                        // The "::" placeholder takes the count, so 3 lawsuits insert "( 3 )".
                        countLabel.setText(getString(R.string.textnegative).replace("::", "( " + jsonArray.length() + " )"));
                        countContainer.setVisibility(View.VISIBLE);
                        Type listType = new com.google.gson.reflect.TypeToken<ArrayList<Lawsuit>>() {
                        }.getType();
                        // Replaces the list created in onCreate, and the adapter below is given
                        // this new list.
                        lawsuits = new Gson().fromJson(jsonArray.toString(), listType);

                        LawsuitAdapter2 adapter = new LawsuitAdapter2(getApplicationContext(), R.layout.custom_lawsuit, lawsuits);
                        lawsuitList.setAdapter(adapter);
                        // Item clicks are wired only once there are rows.
                        lawsuitList.setOnItemClickListener(LawsuitService.this);
                        negativeContainer.setVisibility(View.VISIBLE);
                        positiveContainer.setVisibility(View.GONE);
                    } else {
                        negativeContainer.setVisibility(View.GONE);
                        positiveContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    // no cases
                    negativeContainer.setVisibility(View.GONE);
                    positiveContainer.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.internetconnectionerror), Toast.LENGTH_LONG).show();
        }

        refreshLayout.setRefreshing(false);
    }

    /**
     * Hides both result views first, so parseLawsuits decides which one shows. Without a network,
     * only the no-network dialog appears.
     */
    @Override
    public void onRefresh() {
        negativeContainer.setVisibility(View.GONE);
        positiveContainer.setVisibility(View.GONE);
        lawsuits.clear();
        if (controller.isNetworkConnected()) {
            fetchLawsuits();
        } else {
            controller.showNoNetworkDialog(LawsuitService.this);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Order matters: the engine is built and cached, selectedLawsuit is set and the channel is
     * registered before the Flutter activity starts, so getCaseData finds the tapped lawsuit.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (!Controller.getInstance().isNetworkConnected()) {
            controller.showNoNetworkDialog(LawsuitService.this);
        } else {
            startFlutterEngine();
            controller.registerChannels(flutterEngine);

            // Taken from the adapter, so it is the Lawsuit object shown in that row.
            selectedLawsuit = (Lawsuit) parent.getAdapter().getItem(position);

            registerMethodChannel();
            Intent caseInfo = createFlutterIntent();
            startActivity(caseInfo);
        }
    }

    /**
     * Restarts the activity with its own intent and no animation, so onCreate sets up the locale
     * and layout again for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.verbose(getClass(), "MOJ 2015 onConfigurationChanged");
        Intent refresh = getIntent();
        refresh.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(refresh);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracked under the full simple name "LawsuitService".
        Controller.getInstance().trackScreen(this, getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Controller.getInstance().trackEvent(this, getClass().getSimpleName());
    }
}
