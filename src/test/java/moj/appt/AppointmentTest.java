/*
 * End-to-end tests of the appointment service: opening it through a Flutter navigator call, the
 * upcoming and past lists, booking with its daily limit and clash checks, rescheduling, checking
 * in by scanning a code, and the reminder alarm. setUp moves the default time zone, the app's
 * shared ISO date formatter and the moj.calendar.zone property to a zone where it is now 07:00, so
 * all of today's slots lie ahead; tearDown restores the zone and formatter and clears the
 * property. Intents go through copy() before they build the next activity, so extras arrive as
 * parcelled copies, and results return through receiveResult. requests() counts only log lines
 * written after setUp.
 */
package moj.appt;

import static moj.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galrenor.moj.MOJServices.AppointmentBarcodeReaderActivity;
import com.galrenor.moj.MOJServices.AppointmentCalendarActivity;
import com.galrenor.moj.MOJServices.AppointmentDetailsActivity;
import com.galrenor.moj.MOJServices.AppointmentServiceActivity;
import com.galrenor.moj.MOJServices.AppointmentTicketActivity;
import com.galrenor.moj.MOJServices.appointment.AppointmentFragment;
import com.galrenor.moj.MOJServices.appointment.PastAppointmentsFragment;
import com.galrenor.moj.MOJServices.appointment.UpcomingAppointmentsFragment;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.bean.AppointmentReservation;
import com.galrenor.moj.UI.MenuPathServices;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import app.util.AppUtils;
import io.flutter.plugin.common.MethodChannel;
import moj.TestSupport;
import moj.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class AppointmentTest {

    /**
     * Host and path prefix of the calendar backend, used both for direct HTTP calls and to match
     * log lines.
     */
    private static final String CALENDAR = "calendar.example/rest/calendar-backend/";
    private ReplacementServer server;
    private TimeZone saved;
    private String zone;
    /**
     * Log size at setUp; requests() skips this many lines, so only this test's requests count.
     */
    private int seen;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        seen = server.log.size();
        // Phone and court in a zone where it is now 07:00, so today's slots (08:00-16:00) lie ahead.
        int offset = 7 * 60 - (int) (System.currentTimeMillis() / 60000 % 1440);
        // Offsets below -12:00 wrap forward a day: at 23:00 UTC, 420 - 1380 = -960 becomes 480, or
        // GMT+08:00.
        if (offset < -12 * 60)
            offset += 1440;
        // Builds an ID like GMT-03:30 from the sign and the two-digit hours and minutes of the
        // offset.
        zone = String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60);
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        AppUtils.isoDateFormat.setTimeZone(TimeZone.getDefault());  // made when the app's process started
        System.setProperty("moj.calendar.zone", zone);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(saved);
        AppUtils.isoDateFormat.setTimeZone(saved);
        System.clearProperty("moj.calendar.zone");
    }

    private static Intent started(Activity from, Class<?> type) throws InterruptedException {
        // Polls with peek, which leaves the intent queued, then takes it with get and checks its
        // class.
        await(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** An intent as the other side gets it on a phone: parcelled, so its extras are copies. */
    private static Intent copy(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start so createFromParcel reads back what writeToParcel wrote.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The copy is fully built before the parcel is recycled.
        parcel.recycle();
        return copy;
    }

    /** Launcher, then the signed-in attorney's appointment button (a Flutter navigator call). */
    private static AppointmentServiceActivity hub(String nationalNo) throws Exception {
        MenuPathServices menu = Robolectric.buildActivity(MenuPathServices.class).setup().get();
        // The arguments describe the signed-in user, with an email built from the national number
        // so each customer is distinct.
        Map<String, Object> args = new HashMap<>();
        args.put("strEmail", "user" + nationalNo + "@example.com");
        args.put("strNationalNO", nationalNo);
        args.put("strFirstName", "رنا");
        args.put("strMobileNo", "962791234567");
        // The call goes to the engine held by Controller, and the hub must respond by starting
        // AppointmentServiceActivity.
        new MethodChannel(Controller.getInstance().getFlutterEngine().getDartExecutor().getBinaryMessenger(), "com.galrenor.moj/navigator")
                .invokeMethod("openAppointmentService", args);
        Intent intent = started(menu, AppointmentServiceActivity.class);
        // Built from a parcelled copy, as the other side would receive it.
        return Robolectric.buildActivity(AppointmentServiceActivity.class, copy(intent)).setup().get();
    }

    private static String newNationalNo() {
        // Ten digits starting with 9, the rest from nanoTime: a remainder of 123456789 gives
        // 9123456789, a customer the server has not seen before.
        return String.valueOf(9_000_000_000L + System.nanoTime() % 1_000_000_000L);
    }

    private static <T extends Fragment> T fragment(AppointmentServiceActivity hub, Class<T> type) throws InterruptedException {
        // Pager fragments attach only after layout, so the looper is pumped until one of the type
        // exists; the first match is returned.
        await(type.getSimpleName(), () -> hub.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return type.cast(hub.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    private static void choose(Spinner spinner, String label) throws InterruptedException {
        // One-element array so the lambda can store the index; if labels repeat, the last match
        // wins.
        int[] at = {-1};
        await("item " + label, () -> {
            for (int i = 0; i < spinner.getCount(); i++)
                if (label.equals(String.valueOf(spinner.getItemAtPosition(i))))
                    at[0] = i;
            return at[0] >= 0;
        });
        settle();  // the screen's own selection of the new list first
        spinner.setSelection(at[0], false);  // reported once, on layout, as a touch is
        settle();
    }

    private static void settle() {
        // Advances the main looper's clock by 300 ms, running every task due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static int rows(ListView list) throws InterruptedException {
        // The adapter appears once the list data has loaded, and its count is the number of rows.
        await("list", () -> list.getAdapter() != null);
        return list.getAdapter().getCount();
    }

    /** The reserve tab: court, service, a time of today picked in the calendar, confirm and yes. */
    private static void book(AppointmentServiceActivity hub, String service, String time) throws Exception {
        // viewPager is a static field of the activity; page 1 is the reserve form.
        AppointmentServiceActivity.viewPager.setCurrentItem(1);
        Fragment form = fragment(hub, AppointmentFragment.class);
        choose(form.getView().findViewById(R.id.spn_branches), "محكمة بداية عمان");
        choose(form.getView().findViewById(R.id.spn_service), service);
        form.getView().findViewById(R.id.spn_reservation_time).performClick();
        // The calendar is started for a result from the hub.
        Intent request = started(hub, AppointmentCalendarActivity.class);
        AppointmentCalendarActivity calendar = Robolectric.buildActivity(AppointmentCalendarActivity.class, copy(request)).setup().get();
        choose(calendar.findViewById(R.id.spn_times), time);
        calendar.findViewById(R.id.btn_confirm_time).performClick();
        // The picked time goes back to the hub as a copied RESULT_OK result, as the form would
        // receive it.
        shadowOf(hub).receiveResult(request, Activity.RESULT_OK, copy(shadowOf(calendar).getResultIntent()));
        form.getView().findViewById(R.id.btn_confirm_reservation).performClick();
        // The positive button of the confirmation alert sends the booking.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();  // the dialog hands the click on through the looper
    }

    private static String button(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when there is no alert or it lacks that button, so callers can poll safely
        // from the first turn.
        return dialog == null || dialog.getButton(which) == null ? null : dialog.getButton(which).getText().toString();
    }

    /** A same-day booking offers to scan now; "later" goes back to the upcoming list, reloaded. */
    private static ListView later(AppointmentServiceActivity hub) throws InterruptedException {
        // The scan offer is recognised by its negative button's appointment_scan_later text.
        await("scan offer", () -> hub.getString(R.string.appointment_scan_later).equals(button(AlertDialog.BUTTON_NEGATIVE)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ListView upcoming = fragment(hub, UpcomingAppointmentsFragment.class).getView().findViewById(R.id.list_appointment);
        // Waits for exactly one row, the booking just made, after the list reloads.
        await("listed", () -> upcoming.getAdapter() != null && upcoming.getAdapter().getCount() == 1);
        return upcoming;
    }

    private int requests(String what) {
        // Matching is by substring, so callers add trailing text such as " {" to pick only lines
        // of that form.
        return (int) server.log.stream().skip(seen).filter(l -> l.contains(what)).count();
    }

    private static String http(String method, String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Status 400 or more reads the error stream, so a body comes back either way;
        // try-with-resources closes the stream.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private JsonObject appointment(String publicId) throws Exception {
        // Fetches an appointment by public id and returns its nested "appointment" object.
        return JsonParser.parseString(http("GET", "https://" + CALENDAR + "api/v1/appointments/publicid/" + publicId + "/", null))
                .getAsJsonObject().getAsJsonObject("appointment");
    }

    private static String hm(String time) throws java.text.ParseException {
        // Parses HH:mm and formats it again with an Arabic locale, so the text matches the
        // ticket's formatted message.
        return new java.text.SimpleDateFormat("HH:mm", new java.util.Locale("ar")).format(new java.text.SimpleDateFormat("HH:mm").parse(time));
    }

    private String today() {
        // Today's ISO date in the test zone, used in the server's date paths and in the reminder
        // text.
        return LocalDate.now(ZoneId.of(zone)).toString();
    }

    @Test
    public void openingCreatesTheCustomerAndShowsThreeTabs() throws Exception {
        String nationalNo = newNationalNo();
        AppointmentServiceActivity hub = hub(nationalNo);
        // Opening the service must create exactly one calendar customer.
        assertEquals(1, requests("POST calendar.example/rest/calendar-backend/api/v1/customers/ {"));
        String found = http("GET", "https://" + CALENDAR + "api/v1/customers/search/?externalId=" + nationalNo, null);
        // The first name passed in the navigator arguments must reach the customer record.
        assertTrue(found, found.contains("\"firstName\":\"رنا\""));
        TabLayout tabs = hub.findViewById(R.id.tabs);
        // Three tabs: the first is the reservation list and the third is the old list.
        assertEquals(3, tabs.getTabCount());
        assertEquals(hub.getString(R.string.tab_reservation_list), tabs.getTabAt(0).getText().toString());
        assertEquals(hub.getString(R.string.tab_reservation_old_list), tabs.getTabAt(2).getText().toString());
        // A new customer has no bookings, so the upcoming tab shows its empty-list message.
        TextView message = fragment(hub, UpcomingAppointmentsFragment.class).getView().findViewById(R.id.txt_message);
        await("empty list", () -> hub.getString(R.string.appoitmnet_list_empty_message).equals(message.getText().toString()));
    }

    @Test
    public void listsSplitUpcomingAndPastAndARowOpensItsDetails() throws Exception {
        // the seeded customer (found by national id) has a past visit; another device books today 14:00
        http("POST", "https://" + CALENDAR + "public/api/v2/branches/br-amman/dates/" + today() + "/times/14:00/book",
                "{\"title\":\"x\",\"customers\":[{\"publicId\":\"cus-1001\"}],\"services\":[{\"publicId\":\"svc-exec\"}]}");
        // The national id of the seeded customer, whose 14:00 booking was just made from outside
        // the app.
        AppointmentServiceActivity hub = hub("9981000001");
        ListView upcoming = fragment(hub, UpcomingAppointmentsFragment.class).getView().findViewById(R.id.list_appointment);
        // One upcoming row, which opens details carrying the reservation with its service name.
        assertEquals(1, rows(upcoming));
        upcoming.performItemClick(null, 0, 0);
        assertEquals("دائرة التنفيذ", ((AppointmentReservation)
                started(hub, AppointmentDetailsActivity.class).getSerializableExtra("reservation")).Service.Name);
        // Page 2 is the past list, which holds the seeded past visit.
        AppointmentServiceActivity.viewPager.setCurrentItem(2);
        ListView past = fragment(hub, PastAppointmentsFragment.class).getView().findViewById(R.id.list_appointment);
        assertEquals(1, rows(past));
        past.performItemClick(null, 0, 0);  // no ticket stored on this phone: nothing opens
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void bookingChecksTheDailyLimitAndClashes() throws Exception {
        AppointmentServiceActivity hub = hub(newNationalNo());
        book(hub, "دائرة التنفيذ", "09:00");
        later(hub);
        // Booking requests after the first booking; both refusals below must leave this count
        // unchanged.
        int booked = requests("/book {");

        book(hub, "دائرة التنفيذ", "10:00");  // one a day for this service
        assertEquals(hub.getString(R.string.appointment_exceed_limits), ShadowToast.getTextOfLatestToast());
        book(hub, "قلم المحكمة", "09:00");  // same time as the first
        assertEquals(hub.getString(R.string.appointment_already_exists), ShadowToast.getTextOfLatestToast());
        // Equal counts prove both the limit and the clash are caught before a request is sent.
        assertEquals(booked, requests("/book {"));
    }

    @Test
    public void rescheduleMovesTheAppointment() throws Exception {
        AppointmentServiceActivity hub = hub(newNationalNo());
        book(hub, "قلم المحكمة", "11:00");
        // The single upcoming row opens the details screen.
        later(hub).performItemClick(null, 0, 0);
        AppointmentDetailsActivity details = Robolectric.buildActivity(AppointmentDetailsActivity.class, copy(started(hub, AppointmentDetailsActivity.class))).setup().get();
        details.findViewById(R.id.btn_reschedule).performClick();
        Intent request = started(details, AppointmentCalendarActivity.class);
        AppointmentCalendarActivity calendar = Robolectric.buildActivity(AppointmentCalendarActivity.class, copy(request)).setup().get();
        // 08:30 today is the new slot.
        choose(calendar.findViewById(R.id.spn_times), "08:30");
        calendar.findViewById(R.id.btn_confirm_time).performClick();
        // The calendar's result goes to the details screen, which started the calendar.
        shadowOf(details).receiveResult(request, Activity.RESULT_OK, copy(shadowOf(calendar).getResultIntent()));
        details.findViewById(R.id.btn_confirm_reschedule).performClick();
        // The details screen finishes once the reschedule reply comes back.
        await("moved", details::isFinishing);
        assertEquals(details.getString(R.string.appoitnment_succes_change), ShadowToast.getTextOfLatestToast());
        String publicId = ((AppointmentReservation) details.getIntent().getSerializableExtra("reservation")).PublicId;
        // Exactly one reschedule PUT for this appointment.
        assertEquals(1, requests("PUT calendar.example/rest/calendar-backend/public/api/v1/appointments/" + publicId + "/reschedule "));
        JsonObject moved = appointment(publicId);
        // The server's start has no zone; appending Z reads it as UTC, which is then shown in the
        // test zone.
        String local = Instant.parse(moved.get("start").getAsString() + "Z").atZone(ZoneId.of(zone)).toLocalDateTime().toString();
        assertEquals(today() + "T08:30", local);
        // The end lies 29 minutes after the start.
        assertEquals(29 * 60, Duration.between(Instant.parse(moved.get("start").getAsString() + "Z"),
                Instant.parse(moved.get("end").getAsString() + "Z")).getSeconds());
    }

    @Test
    public void scanningTheCourtCodeChecksInAndShowsTheTicket() throws Exception {
        AppointmentServiceActivity hub = hub(newNationalNo());
        book(hub, "قلم المحكمة", "14:00");
        // A booking for today offers to scan now; its positive button starts the barcode reader.
        await("scan offer", () -> hub.getString(R.string.appointment_scan_now).equals(button(AlertDialog.BUTTON_POSITIVE)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent scan = started(hub, AppointmentBarcodeReaderActivity.class);
        // The scanned branch, 12 under brnachId, comes back as the reader's result, and the hub
        // then starts the ticket screen.
        shadowOf(hub).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("brnachId", "12"));
        Intent ticketIntent = started(hub, AppointmentTicketActivity.class);
        AppointmentTicketActivity ticket = Robolectric.buildActivity(AppointmentTicketActivity.class, copy(ticketIntent)).setup().get();
        // The ticket number is A followed by three digits.
        assertTrue(((TextView) ticket.findViewById(R.id.txt_ticket_number)).getText().toString().matches("A\\d{3}"));
        // 14:00 is hours away: the time service says it is too early, window 13:45-14:15 (tolerance 15)
        String window = String.format(ticket.getString(R.string.appoitnment_time_not_yet_message), hm("13:45"), hm("14:15"));
        // Waits for both the time-service request and an alert whose message is the formatted
        // window.
        await("window message", () -> requests("worldtimeapi.org/api/timezone/Asia/Amman") > 0 && ShadowAlertDialog.getLatestAlertDialog() != null
                && window.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // arrived: the upcoming row now opens the stored ticket
        ListView upcoming = fragment(hub, UpcomingAppointmentsFragment.class).getView().findViewById(R.id.list_appointment);
        // RESULT_OK from the ticket screen marks arrival; the reloaded row must then have status
        // 30.
        shadowOf(hub).receiveResult(ticketIntent, Activity.RESULT_OK, null);
        await("arrived", () -> upcoming.getAdapter() != null && upcoming.getAdapter().getCount() == 1
                && ((AppointmentReservation) upcoming.getAdapter().getItem(0)).Status == 30);
        // The row now opens the stored ticket, whose id equals the number the ticket screen
        // showed.
        upcoming.performItemClick(null, 0, 0);
        assertEquals(((TextView) ticket.findViewById(R.id.txt_ticket_number)).getText().toString(),
                ((AppointmentReservation) started(hub, AppointmentTicketActivity.class).getSerializableExtra("reservation")).TicketId);
    }

    @Test
    public void aBookingSetsAReminderThatNotifies() throws Exception {
        AppointmentServiceActivity hub = hub(newNationalNo());
        book(hub, "قلم المحكمة", "15:30");
        // Waits for both the booking request and a scheduled alarm.
        await("booked", () -> requests("/book {") > 0 && shadowOf((AlarmManager) hub.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) hub.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The reminder fires at 15:00 today in the test zone, 30 minutes before the 15:30 slot.
        assertEquals(LocalDate.now(ZoneId.of(zone)).atTime(15, 0).atZone(ZoneId.of(zone)).toInstant().toEpochMilli(), alarm.getTriggerAtMs());
        NotificationManager notifications = (NotificationManager) hub.getSystemService(Context.NOTIFICATION_SERVICE);
        // Nothing is posted before the alarm fires.
        assertFalse(shadowOf(notifications).size() > 0);
        // Sending the alarm's PendingIntent delivers the reminder as the system would at the
        // trigger time.
        alarm.operation.send();
        await("notified", () -> shadowOf(notifications).size() == 1);
        String text = String.valueOf(shadowOf(notifications).getAllNotifications().get(0).extras.get("android.text"));
        // The text must name the court and the slot as today's date followed by 15:30.
        assertTrue(text, text.contains("محكمة بداية عمان") && text.contains(today() + " 15:30"));
    }
}
