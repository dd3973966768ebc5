/*
 * Drives the expert search and the lawyer registration form end to end under Robolectric, against
 * the replacement server started before each test. A click on one screen records a started intent;
 * next checks that intent's target class and builds the activity, so each test walks from the
 * services hub through the search form's cascading spinners into result lists and detail screens.
 * Data loads asynchronously, so readiness is polled with TestSupport.await rather than assumed.
 * The RecyclerViews are measured and laid out by hand so that their view holders exist. The
 * registration form is reached through the Flutter navigator channel, and each submission is
 * judged by the toast it shows.
 */
package moj.expert;

import static moj.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrenor.moj.ExpertServices.ExpertMoralDetailsActivity;
import com.galrenor.moj.ExpertServices.ExpertNormalDetailsActivity;
import com.galrenor.moj.ExpertServices.ExpertsListActivity;
import com.galrenor.moj.ExpertServices.ExpertsSearchActivity;
import com.galrenor.moj.LawyersServices.LawyerRegistertion;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.UI.MenuPathServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.flutter.plugin.common.MethodChannel;
import moj.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ExpertTest {

    @Before
    public void setUp() throws Exception {
        // Every test reads from the server this starts, so it must run before any activity is
        // built.
        TestSupport.server();
    }

    /** The activity that `from` started, built and visible. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each click can be
        // consumed once; a click that started nothing gives null, and the next line then throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A misrouted click fails here on the class name, before anything is built, rather than
        // later as a missing view.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible, so its layout exists
        // for findViewById.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static MenuPathServices hub() {
        // Each call builds a fresh hub, so tests share no hub state.
        return Robolectric.buildActivity(MenuPathServices.class).setup().get();
    }

    private static void choose(Spinner spinner, String label) throws InterruptedException {
        // The spinner's items can arrive after the screen is shown, so this polls until an item
        // whose toString equals the label exists; the first such item is selected.
        await("item " + label, () -> {
            for (int i = 0; i < spinner.getCount(); i++)
                if (label.equals(spinner.getItemAtPosition(i).toString())) {
                    spinner.setSelection(i);
                    return true;
                }
            return false;
        });
        // A second poll waits until getSelectedItem reports the label, so the assertions that
        // follow see the selection applied.
        await("selection of " + label, () -> label.equals(String.valueOf(spinner.getSelectedItem())));
    }

    private static boolean shown(View view) {
        // Visibility is read from the parent, not from the view itself, so this reports whether
        // the enclosing container is hidden; a view with no parent throws here.
        return ((View) view.getParent()).getVisibility() == View.VISIBLE;
    }

    /** Hub, experts button, the three spinners, search: the result list. */
    private static ExpertsListActivity search(int type, String experience, String classification) throws Exception {
        MenuPathServices hub = hub();
        hub.findViewById(R.id.btn_experts_services).performClick();
        ExpertsSearchActivity form = next(hub, ExpertsSearchActivity.class);
        Spinner experiences = form.findViewById(R.id.spn_experiences_type);
        Spinner classes = form.findViewById(R.id.spn_classification_of_experience);
        View button = form.findViewById(R.id.btn_search_req);
        // Before any choice, only the expert type spinner may be visible; the other two spinners
        // and the search button start hidden.
        assertTrue(!shown(experiences) && !shown(classes) && !shown(button));
        // type is a string resource id, resolved through the form so that the label matches the
        // spinner's entry in the current locale.
        choose(form.findViewById(R.id.spn_experts_type), form.getString(type));
        assertTrue(shown(experiences) && !shown(classes));
        choose(experiences, experience);
        // The classification spinner appears some time after the experience is chosen, hence a
        // poll instead of an assertion.
        await("classifications shown", () -> shown(classes));
        // Picking an experience alone must not reveal the button; it appears only after a
        // classification is chosen as well.
        assertTrue(!shown(button));
        choose(classes, classification);
        await("search button", () -> shown(button));
        button.performClick();
        return next(form, ExpertsListActivity.class);
    }

    private static RecyclerView rows(Activity activity, int id) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        await("rows", () -> list.getAdapter() != null);
        // Robolectric does not lay views out by itself, so the list is measured at an exact width
        // of 1080 and at most 4000 high, then laid out; without this,
        // findViewHolderForAdapterPosition returns null. Only rows that fit within that height get
        // holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        // Throws if the position has no laid-out holder or the row lacks the view id.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void searchFormCascadesAndAnEmptySearchSaysSo() throws Exception {
        // The normal expert type with this experience and classification must match exactly one
        // seeded expert.
        ExpertsListActivity list = search(R.string.expert_normal, "محاسبة", "تدقيق حسابات");
        RecyclerView rows = rows(list, R.id.recycler_view);
        assertEquals(1, rows.getAdapter().getItemCount());
        // The row shows the name label resource followed directly by the name, with no separator.
        assertEquals(list.getString(R.string.expert_name) + "ليلى حسن", text(rows, 0, R.id.txt_expert_name));

        // nothing chosen: the form sends zeros, the list shows its no-data message
        Intent nothing = new Intent(list, ExpertsListActivity.class).putExtra("expert type selected id", 0);
        ExpertsListActivity empty = Robolectric.buildActivity(ExpertsListActivity.class, nothing).setup().get();
        // The message appears after the empty answer arrives, so it is polled.
        await("no data message", () -> empty.findViewById(R.id.textView_no_data_message_expList).getVisibility() == View.VISIBLE);
    }

    @Test
    public void resultRowsOpenPersonAndCorporateDetailsAndPartiesOpenTheirs() throws Exception {
        ExpertsListActivity persons = search(R.string.expert_normal, "هندسة", "هندسة مدنية");
        // rows() must run before the click, because the holder for position 0 exists only after
        // layout.
        rows(persons, R.id.recycler_view).findViewHolderForAdapterPosition(0).itemView.performClick();
        ExpertNormalDetailsActivity person = next(persons, ExpertNormalDetailsActivity.class);
        RecyclerView details = rows(person, R.id.rec_view);
        // In the details list, row 0 is the personal-information header and row 1 holds the name.
        assertEquals(person.getString(R.string.expert_detail_personal_info), text(details, 0, R.id.textView));
        assertEquals(person.getString(R.string.expert_name) + "أحمد محمود", text(details, 1, R.id.textView2));

        // The same experience and classification under the moral type list companies instead of
        // persons.
        ExpertsListActivity companies = search(R.string.expert_moral, "هندسة", "هندسة مدنية");
        RecyclerView companyRows = rows(companies, R.id.recycler_view);
        assertEquals(companies.getString(R.string.corporate_name) + "شركة البناء الهندسي", text(companyRows, 0, R.id.txt_expert_name));
        companyRows.findViewHolderForAdapterPosition(0).itemView.performClick();
        ExpertMoralDetailsActivity company = next(companies, ExpertMoralDetailsActivity.class);
        assertEquals(company.getString(R.string.corporate_name) + "شركة البناء الهندسي", text(rows(company, R.id.rec_view), 1, R.id.textView2));
        // rec_view2 on the company screen lists the company's parties, separately from its own
        // details in rec_view.
        RecyclerView parties = rows(company, R.id.rec_view2);
        assertEquals(2, parties.getAdapter().getItemCount());
        assertEquals(company.getString(R.string.expert_disc) + "تقييم الأبنية المتضررة", text(parties, 1, R.id.txt_expert_type));

        // A party row opens the same person-details screen that a normal expert row opens.
        parties.findViewHolderForAdapterPosition(1).itemView.performClick();
        ExpertNormalDetailsActivity party = next(company, ExpertNormalDetailsActivity.class);
        assertEquals(party.getString(R.string.expert_name) + "رنا يوسف", text(rows(party, R.id.rec_view), 1, R.id.textView2));
    }

    private static String register(LawyerRegistertion form, String number, String phone, String email) throws InterruptedException {
        ((EditText) form.findViewById(R.id.lawyerNumberEditText)).setText(number);
        ((EditText) form.findViewById(R.id.phoneNumberEditText)).setText(phone);
        ((EditText) form.findViewById(R.id.emailEditText)).setText(email);
        // Recording the count before the click lets the poll detect a new toast even when its text
        // equals the previous answer.
        int before = ShadowToast.shownToastCount();
        form.findViewById(R.id.registerL).performClick();
        await("answer", () -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void lawyerRegistrationAnswersEachStatus() throws Exception {
        MenuPathServices hub = hub();
        hub.findViewById(R.id.btn_lawyer_services).performClick();
        // Consumed so that next(hub, ...) below sees the registration form's intent rather than
        // this one.
        shadowOf(hub).getNextStartedActivity(); // the lawyer Flutter app, which asks for the native form
        // Plays the Dart side: invoking openLawyerRegistration on the navigator channel makes the
        // native side start the registration form from the hub.
        new MethodChannel(Controller.getInstance().getFlutterEngine().getDartExecutor().getBinaryMessenger(), "com.galrenor.moj/navigator")
                .invokeMethod("openLawyerRegistration", null);
        LawyerRegistertion form = next(hub, LawyerRegistertion.class);

        // All calls share one form and one server, so order matters: once 1001 registers
        // successfully, the same number is answered as already registered, and the mismatched
        // phone case reuses 1001.
        assertEquals(form.getString(R.string.phoneNumberLimit), register(form, "1001", "07912", ""));
        assertEquals(form.getString(R.string.emptyfields), register(form, "", "0791234567", ""));
        assertEquals(form.getString(R.string.Lawyer_Reg_Success), register(form, "1001", "0791234567", "a@b.jo"));
        assertEquals("المحامي مسجل مسبقاً", register(form, "1001", "0791234567", ""));
        assertEquals("رقم الهاتف لا يطابق رقم المحامي المسجل في النقابة", register(form, "1001", "0790000000", ""));
        // 9999 is an unknown number; 1002 and 1003 stand for the inactive case and the
        // ministry-mismatch case.
        assertEquals(form.getString(R.string.Lawyer_Reg_Num_Not_Correct), register(form, "9999", "0791234567", ""));
        assertEquals(form.getString(R.string.Lawyer_Reg_Not_Active), register(form, "1002", "0797654321", ""));
        assertEquals(form.getString(R.string.Lawyer_Reg_Num_Dont_Match_MOJ), register(form, "1003", "0781112223", ""));
    }
}
