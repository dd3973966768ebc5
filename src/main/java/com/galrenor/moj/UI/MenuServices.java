/*
 * Main menu for a logged-in individual; most buttons simply open a service screen. The appointment
 * button builds an AppointmentCustomer from AppState.loggedInUser. It opens the appointment screen
 * directly when a PublicId is stored; otherwise it searches for the customer, and creates one if
 * needed, through callbacks that return to onCustomerSearchResult and onCustomerResult. The
 * bank-transfer button replaces the cached Flutter engine, registers channels on it and opens
 * FlutterActivity on that engine, and handleFlutterCall answers Dart calls on the navigator
 * channel. onResume posts the notifications stored in NotificationRepository, sets the badge count
 * and empties the store.
 */
package com.galrenor.moj.UI;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.galrenor.moj.MOJServices.AgenciesService;
import com.galrenor.moj.MOJServices.AppointmentServiceActivity;
import com.galrenor.moj.MOJServices.CommunicationInfoActivity;
import com.galrenor.moj.MOJServices.LawsuitService;
import com.galrenor.moj.MOJServices.NoteService;
import com.galrenor.moj.MOJServices.RentService;
import com.galrenor.moj.Notification.NotificationBroadcastReceiver;
import com.galrenor.moj.Notification.NotificationRepository;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.bean.AppointmentCustomer;
import com.galrenor.moj.bean.Notification;

import app.common.AppState;
import app.experts.api.AppointmentApi;
import app.util.AppUtils;
import app.util.Logger;
import app.util.PreferenceStore;

import badge.BadgeCounter;

import dmax.dialog.SpotsDialog;

import io.flutter.FlutterInjector;
import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;

public class MenuServices extends AccountSettingsActivity implements View.OnClickListener, AppointmentApi.CustomerSearchCallback, AppointmentApi.CustomerCallback {

	/**
	 * onClick tells these buttons apart by reference, so each field must hold the view found in
	 * onCreate.
	 */
	Button communicationButton, lawsuitButton, rentButton,
			agenciesButton, paidServicesButton, notesButton,
			appointmentButton, bankTransferButton;

	Controller controller;

	/**
	 * Filled from intent extras in onCreate; they stay "" when the intent carries no extras.
	 */
	String nationalId = "";
	String firstName = "";

	private AlertDialog progressDialog;

	/**
	 * The engine built most recently by initFlutterEngine. It is also stored in
	 * FlutterEngineCache, which is how FlutterActivity finds it.
	 */
	private FlutterEngine flutterEngine;

	/**
	 * Dismisses any earlier spinner first, so at most one is on screen. The new one cannot be
	 * cancelled, so it stays until a result callback or onPause, onStop or onDestroy removes it.
	 * Any exception while showing it is printed and ignored.
	 */
	private void showProgressDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			progressDialog = new SpotsDialog(this, R.style.Custom);
			progressDialog.setMessage(getString(R.string.ncrc_pleasewait));
			progressDialog.setCancelable(false);
			progressDialog.show();

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * This activity is the callback, so the answer to createCustomer arrives in onCustomerResult,
	 * which also removes the spinner shown here.
	 */
	private void registerCustomer(AppointmentCustomer customer) {

		if (controller.isNetworkConnected()) {
			showProgressDialog();
			AppointmentApi.createCustomer(this, customer);
		} else
			showConnectionError();
	}

	/**
	 * Checks connectivity again: offline shows Controller's alert, while online shows a toast with
	 * a different connection-error string.
	 */
	private void showConnectionError() {

		if (!controller.isNetworkConnected())
			controller.showConnectionAlert(this, getString(R.string.internetconnectionerror), getString(R.string.sure), false);
		else
			Toast.makeText(getApplicationContext(), getString(R.string.internt_connection_error), Toast.LENGTH_LONG).show();
	}

	/**
	 * Each call creates a new engine. initFlutterAndRegister destroys the previous cached one, so
	 * only one engine stays alive.
	 */
	private void initFlutterEngine() {
		flutterEngine = new FlutterEngine(this);

		// Set the initial route, then start executing Dart code at the entrypoint.
		flutterEngine.getNavigationChannel().setInitialRoute("/bankTransferAmount");

		flutterEngine
				.getDartExecutor()
				.executeDartEntrypoint(new DartExecutor.DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), "individualEntryPoint"));
	}

	/**
	 * The cache id must match the key used in initFlutterAndRegister, or the activity cannot find
	 * the engine.
	 */
	private Intent createFlutterIntent() {
		// Opens the cached engine with a transparent background.
		return new com.galrenor.moj.UI.FlutterActivity.CachedEngineIntentBuilder(FlutterActivity.class,"MOJ_FLUTTER_ENGINE_Individual").backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent).build(this);
	}

	/**
	 * Dispatches on call.method. openAboutScreen opens About; openSendFeedback,
	 * openAppointmentService and attorneyLogout reply success with null and do nothing else here.
	 * getIndividualNationalNo returns the logged-in user's national id as a string. Any other name
	 * gets notImplemented, which Dart sees as MissingPluginException.
	 */
	private void handleFlutterCall(MethodCall call, MethodChannel.Result result) {
		if (TextUtils.equals(call.method, "openAboutScreen")) {
			startActivity(new Intent(this, About.class));
			result.success(null);
		} else if (TextUtils.equals(call.method, "openSendFeedback")) {
			result.success(null);

		} else if (TextUtils.equals(call.method, "openAppointmentService")) {
			result.success(null);

		} else if (TextUtils.equals(call.method, "attorneyLogout")) {
			result.success(null);

		} else if (TextUtils.equals(call.method, "getIndividualNationalNo")) {
			// AppState.loggedInUser must be set when Dart asks for the national id.
			result.success(String.valueOf(AppState.loggedInUser.getNationalId()));
		} else {
			result.notImplemented();
		}

	}


	/**
	 * params holds the type, title and message, in that order. Type "1" opens LawsuitService, "2"
	 * RentService and "3" AgenciesService; for example, type "2" with title T posts a notification
	 * titled T that opens RentService. Any other type keeps the blank Intent, which names no
	 * activity.
	 */
	private void showNotification(String...params) {

		Intent resultIntent = new Intent();

		switch (params[0]){

			case "1":
				resultIntent = new Intent(this, LawsuitService.class);
				break;

			case "2":
				resultIntent = new Intent(this, RentService.class);
				break;

			case "3":
				resultIntent = new Intent(this, AgenciesService.class);
				break;
		}



		resultIntent.putExtra("NationalId",String.valueOf(AppState.loggedInUser.getNationalId()));
		Logger.info(this.getClass(), "NationalId: " + AppState.loggedInUser.getNationalId());


		// Request code 0 means notifications of the same type share one PendingIntent;
		// FLAG_UPDATE_CURRENT replaces its extras with the newest ones.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(
				this,
				0,
				resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "Moj Notifications")
				.setSmallIcon(R.drawable.icon_notification)
				.setContentTitle(params[1])
				.setContentText(params[2])
				.setAutoCancel(true)
				.setLights(androidx.core.content.ContextCompat.getColor(this, R.color.button_green),
				1000, 1000)
				.setSound(defaultSound)
				.setContentIntent(resultPendingIntent)
				.setDeleteIntent(createCancelIntent())
				.setStyle(new NotificationCompat.BigTextStyle()
						.bigText(params[2]));

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from Android 8. Creating the channel again with the
		// same id does not duplicate it, so doing this on every call is harmless.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			notificationManager.createNotificationChannel(new NotificationChannel("Moj Notifications", "Moj App Notifications", NotificationManager.IMPORTANCE_HIGH));

		// The id is post-incremented from AppState.selectedIndex so each notification gets its own
		// id and does not replace the last one. Example: with selectedIndex at 5, three stored
		// notifications get ids 5, 6 and 7, leaving 8.
		notificationManager.notify(AppState.selectedIndex++, notificationBuilder.build());
	}

	/**
	 * Any engine already cached under the key is removed and destroyed before a new one is built
	 * and cached. Each bank-transfer tap therefore starts Dart fresh at its initial route.
	 */
	private void initFlutterAndRegister() {

		FlutterEngine previousEngine = FlutterEngineCache.getInstance().get("MOJ_FLUTTER_ENGINE_Individual");
		if (previousEngine != null) {
			FlutterEngineCache.getInstance().remove("MOJ_FLUTTER_ENGINE_Individual");
			previousEngine.destroy();
		}

		initFlutterEngine();

		FlutterEngineCache.getInstance().put("MOJ_FLUTTER_ENGINE_Individual", flutterEngine);
	}

	/**
	 * Routes Dart calls on "com.galrenor.moj/navigator" to handleFlutterCall. It needs
	 * flutterEngine to exist, so it runs after initFlutterAndRegister.
	 */
	private void registerChannel() {


		new MethodChannel(
				flutterEngine.getDartExecutor().getBinaryMessenger(),
				"com.galrenor.moj/navigator")
				.setMethodCallHandler((call, result) -> handleFlutterCall(call, result));

	}

	/**
	 * Result 1 with a non-empty PublicId stores that id and opens the appointment screen. Result 1
	 * with an empty PublicId, or result 2, registers the customer instead. Any other code only
	 * removes the spinner.
	 */
	@Override
	public void onCustomerSearchResult(int result, AppointmentCustomer customer) {

		if (progressDialog != null){

			progressDialog.dismiss();
			progressDialog = null;
		}

		if (result == 1){
			if (!TextUtils.isEmpty(customer.PublicId)) {
				PreferenceStore.putString(getApplicationContext(), "PublicId", customer.PublicId);
				startActivity(new Intent(MenuServices.this, AppointmentServiceActivity.class).putExtra("AppointmentCustomer", customer));
			} else
				registerCustomer(customer);
		}
		else if (result == 2)
			registerCustomer(customer);
	}

	/**
	 * Result 1 stores the new PublicId so later taps skip the network, then opens the appointment
	 * screen. Every other code shows the generic failure toast.
	 */
	@Override
	public void onCustomerResult(int result, AppointmentCustomer customer) {

		if (progressDialog != null){

			progressDialog.dismiss();
			progressDialog = null;
		}

		if (result == 1){
			String customerPublicId = customer.PublicId;
			PreferenceStore.putString(getApplicationContext(), "PublicId", customerPublicId);
			startActivity(new Intent(MenuServices.this, AppointmentServiceActivity.class).putExtra("AppointmentCustomer", customer));
		}
		else if (result == 2)
			Toast.makeText(getApplicationContext(),getString(R.string.ncrc_general_Failed_error), Toast.LENGTH_LONG).show();
		else
			Toast.makeText(getApplicationContext(),getString(R.string.ncrc_general_Failed_error), Toast.LENGTH_LONG).show();
	}

	/**
	 * Builds the delete intent: swiping a notification away broadcasts "notification_cancelled" to
	 * NotificationBroadcastReceiver. With request code 0, every notification shares this one
	 * PendingIntent.
	 */
	protected PendingIntent createCancelIntent() {

		PendingIntent pendingIntent = null;

		Intent intent = new Intent(getApplicationContext(), NotificationBroadcastReceiver.class);
		intent.setAction("notification_cancelled");

		pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
		return pendingIntent;
	}

	@Override
	public void onClick(View v) {
		if(v==communicationButton){

			if (controller.isNetworkConnected())
				startActivity(new Intent(MenuServices.this, CommunicationInfoActivity.class));
			else
				Toast.makeText(getApplicationContext(), getString(R.string.nointernet), Toast.LENGTH_LONG).show();

		}else if(v==lawsuitButton){

			startActivity(new Intent(this,LawsuitService.class));

		}else if(v==rentButton){

			startActivity(new Intent(this,RentService.class));

		}else if(v==agenciesButton){

			startActivity(new Intent(this,AgenciesService.class));

		}else if(v==paidServicesButton){

			startActivity(new Intent(this,MenuServicesPaid.class));

		}else if(v==notesButton){

			startActivity(new Intent(this,NoteService.class));

		} else if(v==appointmentButton){
			// A PublicId stored by an earlier search or registration lets the appointment screen
			// open with no network call.
			String publicId = PreferenceStore.getString(getApplicationContext(), "PublicId", "");

			AppointmentCustomer customer = new AppointmentCustomer();

			customer.Email = AppState.loggedInUser.getEmail();
			customer.ExternalId = String.valueOf(AppState.loggedInUser.getNationalId());
			customer.FirstName = AppState.loggedInUser.getFirstName();
			customer.Phone = String.valueOf(AppState.loggedInUser.getMobile());

			if (TextUtils.isEmpty(publicId)){

				// The remote search runs only when online; its answer arrives in
				// onCustomerSearchResult.
				if (controller.isNetworkConnected()) {
					showProgressDialog();

					if (AppState.loggedInUser != null)
						controller.sessionStore.searchCustomer(this, customer);
				}
				else
					showConnectionError();

			}
			else {
				customer.PublicId = publicId;
				startActivity(new Intent(MenuServices.this, AppointmentServiceActivity.class).putExtra("AppointmentCustomer", customer));
			}
		}else if(v==bankTransferButton){

			// Order matters. The engine must be built and cached before channels are registered on
			// it, and it must be cached before the intent that looks it up by id is started.
			if (Controller.getInstance().isNetworkConnected()) {
				initFlutterAndRegister();
				controller.registerChannels(flutterEngine);
				registerChannel();
				startActivity(createFlutterIntent());
			}
			else
				showConnectionError();

		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig){

		super.onConfigurationChanged(newConfig);
		Logger.verbose(this.getClass(), "MOJ 2015 onConfigurationChanged");
		final Intent intent = getIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		startActivity(intent); 
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inquery_menu);

		initSideMenu();

		// With no logged-in user, notifications and the badge are cleared and the activity is
		// asked to finish.
		if (AppState.loggedInUser==null) {

			((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
			BadgeCounter.with(this).clear();
			this.finish();
		}

		controller = (Controller) getApplicationContext();

		// loginPreferences and prefsEditor are inherited fields; they are pointed at the private
		// "loginPrefs" store here.
		loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
		prefsEditor = loginPreferences.edit();
		
		try{
			
			// If the intent has no extras, getExtras returns null and the exception is caught,
			// leaving both fields "".
			Bundle extras = getIntent().getExtras();
		    nationalId = extras.getString("NationalId");
		    firstName = extras.getString("FirstName");
			
		}catch(Exception ex){
			
			ex.printStackTrace();
		}
		
		communicationButton = findViewById(R.id.btnUpdateCommInfo);
		lawsuitButton = findViewById(R.id.service1);
		rentButton = findViewById(R.id.service2);
		agenciesButton = findViewById(R.id.service3);
		paidServicesButton = findViewById(R.id.service4);
		notesButton = findViewById(R.id.service5);
		appointmentButton = findViewById(R.id.btnAppointmentService);
		bankTransferButton = findViewById(R.id.btnBankTransferAmount);

		communicationButton.setOnClickListener(this);
		lawsuitButton.setOnClickListener(this);
		rentButton.setOnClickListener(this);
		agenciesButton.setOnClickListener(this);
		paidServicesButton.setOnClickListener(this);
		notesButton.setOnClickListener(this);
		appointmentButton.setOnClickListener(this);
		bankTransferButton.setOnClickListener(this);

		bankTransferButton.setVisibility(View.VISIBLE);

		showWelcomeMessage();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		BadgeCounter.with(this).clear();

		if (progressDialog != null){

			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onPause() {

		super.onPause();

		// The spinner is removed whenever the screen leaves the foreground. A result that arrives
		// later finds progressDialog null and skips the dismissal.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

        Controller.getInstance().trackEvent(this,this.getClass().getSimpleName());
	}

	@Override
	protected void onResume() {
		super.onResume();

        Controller.getInstance().trackScreen(this,this.getClass().getSimpleName());

		// Each resume sets the badge to the number of stored notifications and posts each one. It
		// then clears and closes the store so none is posted twice. Example: three stored entries
		// give badge 3, three notifications and an empty store.
		NotificationRepository notificationRepository = new NotificationRepository(this);
		List<Notification> notifications = notificationRepository.getNotifications();

		BadgeCounter.with(getApplicationContext()).setCount(notifications.size());

		for (Notification notification: notifications)
			showNotification(notification.getType(), notification.getTitle(), notification.getMessage(), notification.getTime());

		notificationRepository.clear();
		notificationRepository.close();

		// The update dialog check runs on every resume, not only on first launch.
		AppUtils.showUpdateDialog(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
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
