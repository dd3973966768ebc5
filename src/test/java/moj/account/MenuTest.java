/*
 * Stores one row in the notifications table, then signs in with remember-me and checks that the
 * row is posted as a system notification and removed from the table. It then clicks each menu
 * button, pairing it by index with the expected activity class. The last intent, for paid
 * services, builds MenuServicesPaid, whose three buttons are checked the same way. The appointment
 * button is handled apart because its screen is started later, so the test polls for it.
 */
package moj.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.galrenor.moj.MOJServices.AgenciesService;
import com.galrenor.moj.MOJServices.AppointmentServiceActivity;
import com.galrenor.moj.MOJServices.CommunicationInfoActivity;
import com.galrenor.moj.MOJServices.LawsuitService;
import com.galrenor.moj.MOJServices.NoteService;
import com.galrenor.moj.MOJServices.PaymentServicesMenuActivity;
import com.galrenor.moj.MOJServices.RentService;
import com.galrenor.moj.MOJServices.Service_Paid_Rent;
import com.galrenor.moj.Notification.NotificationRepository;
import com.galrenor.moj.PenaltiesServices.PenaltiesListActivity;
import com.galrenor.moj.R;
import com.galrenor.moj.UI.MenuServices;
import com.galrenor.moj.UI.MenuServicesPaid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import moj.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void menuButtonsOpenTheirScreensAppointmentsAndStoredNotificationsArePosted() throws Exception {
        // Fetching the server sets it up, and the providers with it, before anything else touches
        // the app.
        TestSupport.server();
        Context app = RuntimeEnvironment.getApplication();
        ContentValues row = new ContentValues();
        row.put("Type", "2");
        row.put("Title", "عقد إيجار");
        row.put("Message", "تم تسجيل عقد جديد");
        // The row is written before login so that signing in finds it and posts it.
        new NotificationRepository(app).getWritableDatabase().insert("Notifications", null, row);

        MenuServices menu = Steps.login(Steps.openOption(), true);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted, and it carries the stored title.
        assertEquals(1, shadowOf(manager).size());
        assertEquals("عقد إيجار", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle());
        // Posting also empties the table, so a row cannot be shown twice.
        assertTrue(new NotificationRepository(app).getNotifications().isEmpty());

        // buttons and screens are parallel arrays and must match index for index: service5 opens
        // NoteService and service4 opens MenuServicesPaid.
        int[] buttons = {R.id.btnUpdateCommInfo, R.id.service1, R.id.service2, R.id.service3, R.id.service5, R.id.service4};
        Class<?>[] screens = {CommunicationInfoActivity.class, LawsuitService.class, RentService.class, AgenciesService.class, NoteService.class, MenuServicesPaid.class};
        // After the loop, last holds the MenuServicesPaid intent, which is reused below.
        Intent last = null;
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            last = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), last.getComponent().getClassName());
        }
        menu.findViewById(R.id.btnAppointmentService).performClick();
        // peek leaves the intent queued so Steps.started can take it and check its class.
        TestSupport.await("the calendar's customer", () -> shadowOf(menu).peekNextStartedActivity() != null);
        assertEquals(AppointmentServiceActivity.class.getName(), Steps.started(menu));

        // The paid-services screen is built from the very intent the menu started.
        MenuServicesPaid paid = Robolectric.buildActivity(MenuServicesPaid.class, last).setup().get();
        int[] paidButtons = {R.id.service_paid_1, R.id.service_paid_2, R.id.service_paid_3};
        Class<?>[] paidScreens = {PaymentServicesMenuActivity.class, Service_Paid_Rent.class, PenaltiesListActivity.class};
        // Same index pairing as above, for payments, rent and penalties.
        for (int i = 0; i < paidButtons.length; i++) {
            paid.findViewById(paidButtons[i]).performClick();
            assertEquals(paidScreens[i].getName(), Steps.started(paid));
        }
    }
}
