package moj.ncrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galrenor.moj.R;
import com.galrenor.moj.UI.NCRCRequest;
import com.galrenor.moj.UI.NCRC_Intro;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import moj.TestSupport;
import moj.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    private ReplacementServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.server();
    }

    @Test
    public void formLoadsLookups() throws Exception {
        NCRC_Intro intro = Steps.intro();
        intro.findViewById(R.id.btn_submit_request).performClick();
        NCRCRequest form = Steps.next(intro, NCRCRequest.class);
        TestSupport.await("lookups", () -> ((android.widget.Spinner) form.findViewById(R.id.spn_cirtifcate_lang)).getCount() > 1);
        Steps.pick(form, R.id.spn_cirtifcate_lang, "العربية");
        Steps.pick(form, R.id.spn_nationality, "الأردن");
        assertEquals(View.VISIBLE, form.findViewById(R.id.lnr_jordainian_container).getVisibility());
    }
}
