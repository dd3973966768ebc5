/*
 * Covers the signed-in court services: the lawsuit, rental, agency and notice lists, the
 * contact-details update, and the account-id lookup. menu signs a user in by building the hub,
 * Option and the Flutter login screen, then invoking IndividualDidLoggedIn on that engine's
 * navigator channel as the Dart side would; it builds MenuServices from the intent Option then
 * started. Each test chooses the account id, so 1001 gives populated lists while 4999 gives an
 * empty one. A fresh server and a cleared AppState.loggedInUser before each test stop a sign-in
 * from carrying over.
 */
package moj.mine;

import static moj.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrenor.moj.MOJServices.AgenciesService;
import com.galrenor.moj.MOJServices.CommunicationInfoActivity;
import com.galrenor.moj.MOJServices.LawsuitService;
import com.galrenor.moj.MOJServices.NoteService;
import com.galrenor.moj.MOJServices.RentService;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.UI.FlutterActivity;
import com.galrenor.moj.UI.MenuPathServices;
import com.galrenor.moj.UI.MenuServices;
import com.galrenor.moj.UI.Option;
import com.galrenor.moj.bean.UserLogin;
import com.galrenor.moj.intlphoneinput.IntlPhoneInput;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import app.common.AppState;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodChannel;
import moj.TestSupport;
import moj.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class MyServicesTest {
    private static final long SALEM = 9871012345L;   // seeded: account 1001 (account.json), its lists in mine.json
    /**
     * Kept so that tests can search the server's request log.
     */
    private ReplacementServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.server();
        // The signed-in user is static, so it is cleared here; otherwise an earlier test's sign-in
        // would remain.
        AppState.loggedInUser = null;
    }

    /** Launcher, court services, login screen; playing the Flutter login's Dart side, the user signs in. */
    private static MenuServices menu(int accountId) {
        MenuPathServices hub = Robolectric.buildActivity(MenuPathServices.class).setup().get();
        Option option = next(hub, R.id.btn_court_services, Option.class);
        // The intent is taken as-is, with no class check; here it is the Flutter login screen's
        // intent.
        Intent flutter = click(option, R.id.enter);
        // Built before navigator looks the login engine up in FlutterEngineCache; if that engine
        // were missing, get would return null and the channel construction would throw.
        Robolectric.buildActivity(FlutterActivity.class, flutter).setup();
        Map<String, Object> user = new HashMap<>();
        user.put("accountId", accountId);
        user.put("nationalNumber", SALEM);
        user.put("firstName", "سالم");
        // The map has the keys the Dart login sends: accountId, nationalNumber and firstName.
        navigator("MOJ_FLUTTER_ENGINE_Individual_LOGIN").invokeMethod("IndividualDidLoggedIn", user);
        // The sign-in callback makes Option start the menu, whose intent is built here without a
        // class check.
        return Robolectric.buildActivity(MenuServices.class, shadowOf(option).getNextStartedActivity()).setup().get();
    }

    private static Intent click(Activity from, int button) {
        from.findViewById(button).performClick();
        // Returns null when the click started nothing.
        return shadowOf(from).getNextStartedActivity();
    }

    private static <T extends Activity> T next(Activity from, int button, Class<T> type) {
        Intent intent = click(from, button);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static MethodChannel navigator(String engine) {
        // A channel named "com.galrenor.moj/navigator" on the named cached engine's executor, so
        // invokeMethod calls reach the native handler as calls from that engine's Dart code would.
        return new MethodChannel(FlutterEngineCache.getInstance().get(engine).getDartExecutor(), "com.galrenor.moj/navigator");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static ListView loadedList(Activity screen) throws InterruptedException {
        ListView list = screen.findViewById(R.id.listView1);
        // The adapter is set only after the server's answer arrives, so its presence marks the
        // list as loaded.
        await("list", () -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void lawsuitsListAndTheCaseScreenAsksForTheTappedOne() throws Exception {
        LawsuitService screen = next(menu(1001), R.id.service1, LawsuitService.class);
        ListView list = loadedList(screen);
        // Account 1001 has two lawsuits; row 1 is checked for its type label.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("( جزائية )", text(list.getAdapter().getView(1, null, list), R.id.type));
        // The header repeats the count of rows, here 2.
        assertEquals("عدد القضايا ( 2 )", text(screen.getWindow().getDecorView(), R.id.number_of_lawsuit));

        // Taps position 1 with id 1, without a row view, which is enough for the item click
        // listener.
        list.performItemClick(null, 1, 1);
        Intent caseScreen = shadowOf(screen).getNextStartedActivity();
        // The case screen is a FlutterActivity on the cached Individual engine, opened at the
        // /caseInfoDetails route checked below.
        assertEquals("MOJ_FLUTTER_ENGINE_Individual", caseScreen.getStringExtra("cached_engine_id"));
        Robolectric.buildActivity(FlutterActivity.class, caseScreen).setup();
        FlutterEngine engine = FlutterEngineCache.getInstance().get("MOJ_FLUTTER_ENGINE_Individual");
        assertEquals("/caseInfoDetails", engine.getNavigationChannel().getInitialRoute());
        // One-element array so that the anonymous Result can store the reply; it is read straight
        // after invokeMethod without a poll, so the reply must arrive during the call.
        Object[] answer = new Object[1];
        navigator("MOJ_FLUTTER_ENGINE_Individual").invokeMethod("getCaseData", null, new MethodChannel.Result() {
            public void success(Object result) { answer[0] = result; }
            // An error stores its code, so the JSON parse below fails instead of passing silently.
            public void error(String code, String message, Object details) { answer[0] = code; }
            public void notImplemented() { }
        });
        // The case handed to Flutter is the tapped row 1, whose No is 88/2024.
        assertEquals("88/2024", JsonParser.parseString((String) answer[0]).getAsJsonObject().get("No").getAsString());
    }

    @Test
    public void anEmptyLawsuitListShowsItsMessage() throws Exception {
        // Account 4999 has no lawsuits.
        LawsuitService screen = next(menu(4999), R.id.service1, LawsuitService.class);
        View message = screen.findViewById(R.id.postive);
        await("no-lawsuits message", () -> message.getVisibility() == View.VISIBLE);
        // The list panel stays hidden while the empty message shows.
        assertEquals(View.GONE, screen.findViewById(R.id.negtive).getVisibility());
    }

    @Test
    public void rentalsGroupsAndTheirPayments() throws Exception {
        RentService screen = next(menu(1001), R.id.service2, RentService.class);
        ExpandableListView list = screen.findViewById(R.id.listView);
        await("rentals", () -> list.getExpandableListAdapter() != null);   // the payer's 10-digit NationalId parses
        ExpandableListAdapter rents = list.getExpandableListAdapter();
        assertEquals(1, rents.getGroupCount());
        // Group and child views are built straight from the adapter, so no layout pass is needed.
        View group = rents.getGroupView(0, false, null, list);
        assertEquals("455/2022", text(group, R.id.numberrent));
        // The trailing space is part of the expected date text.
        assertEquals("3/1/2024 ", text(group, R.id.lastdatesession));
        View payment = rents.getChildView(0, 0, true, null, list);
        assertEquals("250.000", text(payment, R.id.Amount));
        assertEquals("محكمة صلح عمان", text(payment, R.id.CourtName));
    }

    @Test
    public void agencyGuarantees() throws Exception {
        AgenciesService screen = next(menu(1001), R.id.service3, AgenciesService.class);
        ListView list = loadedList(screen);
        // Row 0 of account 1001's agencies and the header count of 1.
        assertEquals("9912/2023", text(list.getAdapter().getView(0, null, list), R.id.agency_number));
        assertEquals("عدد الوكالات ( 1 )", text(screen.getWindow().getDecorView(), R.id.number_of_doc));
    }

    @Test
    public void aNoticeImageDownloadsZoomsAndSaves() throws Exception {
        NoteService screen = next(menu(1001), R.id.service5, NoteService.class);
        ListView list = loadedList(screen);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2024-03-01", text(row, R.id.date));
        // The image downloads asynchronously; the popup is found as the shown dialog that has a
        // save button, because another dialog, the hint, is shown too and is the latest one.
        row.findViewById(R.id.download).performClick();
        Dialog[] popup = new Dialog[1];
        await("notice image", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.findViewById(R.id.save) != null)
                    popup[0] = d;
            return popup[0] != null;
        });
        ImageView image = popup[0].findViewById(R.id.noticeimage);
        assertNotNull(image.getDrawable());
        assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());   // the zoom attacher holds it
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.container));   // the one-time zoom hint
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        popup[0].findViewById(R.id.save).performClick();   // no external storage here: into the app's imageDir
        // Exactly one file, ending in .png, must land in imageDir.
        String[] saved = RuntimeEnvironment.getApplication().getDir("imageDir", 0).list();
        assertTrue(saved.length == 1 && saved[0].endsWith(".png"));
    }

    @Test
    public void contactDetailsStopAtTheHiddenKeyAndAnInvalidNumberGetsItsMessage() throws Exception {
        CommunicationInfoActivity screen = next(menu(1001), R.id.btnUpdateCommInfo, CommunicationInfoActivity.class);
        IntlPhoneInput phone = screen.findViewById(R.id.my_phone_input);
        // Two digits are too few for a mobile number, so the invalid-number toast must show at
        // once.
        phone.phoneEditText.setText("12");
        ((EditText) screen.findViewById(R.id.email)).setText("salem@example.jo");
        screen.findViewById(R.id.btnUpdateInfo).performClick();
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.invalidMobileNumber)));
        // app.crypto.AesCipher cannot decode its key, so the request carries no national number.
        await("failure", () -> ShadowToast.showedToast(screen.getString(R.string.general_Failed_error)));
        // After the failure the screen finishes itself.
        assertTrue(screen.isFinishing());
        // The logged request body is an empty JSON object.
        assertTrue(server.log.stream().anyMatch(l -> l.endsWith("GetParticipantCommunicationInfo/ {}")));
    }

    @Test
    public void accountIdFetchPublishesTheUserAndRegistersTheDevice() throws Exception {
        // Only the hub is built, with no sign-in, before the lookup runs.
        Robolectric.buildActivity(MenuPathServices.class).setup();
        UserLogin user = new UserLogin();
        user.setNationalId(SALEM);
        user.setFirstName("سالم");
        int[] status = {0};
        // The callback's int status is written into the array; 0 means no answer yet.
        Controller.getInstance().lookupStore.fetchAccountId(user, result -> status[0] = result);
        await("account id", () -> status[0] != 0);
        // Status 1 goes with publishing the user, whose account id of 1001 is now in AppState.
        assertEquals(1, status[0]);
        assertEquals(1001, AppState.loggedInUser.getAccountId());
        // The device is registered with an external id made of the national number followed by
        // "_1".
        await("SetExternalId", () -> server.log.stream().anyMatch(l -> l.contains("SetExternalId/") && l.contains("\"" + SALEM + "_1\"")));
    }
}
