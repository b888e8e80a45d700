/*
 * Drives the term counter the way a pay channel does: NorlatixFactory.get(...).pay with an order
 * id, followed into the started page. Each test first seeds the process-start answer, then the
 * order and pay answers it needs. pay waits until the page either shows the order's description or
 * finishes. The tests cover a successful pay behind a retention offer, an agreement checkbox
 * unchecked during a failing pay, switching terms, and the error and back-press exits.
 */
package com.norlatix.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;

import com.norlatix.PayFlow;
import com.norlatix.sdk.NorlatixFactory;
import com.norlatix.wallet.component.LeftDrawableProgressButton;
import com.xiaomi.jr.Screen;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The term counter, opened as the term channel opens it: NorlatixFactory.get with the order.
 */
@RunWith(RobolectricTestRunner.class)
public class TermCounterTest {
    /**
     * The amount is in hundredths: 129900 is shown as "1299.00". "t6" is preselected, so its term
     * title and tips appear first. The coupon's discount text "-10.00" is shown as given.
     */
    static final String ORDER = "{\"amount\":129900,\"description\":\"Phone X\",\"selectedPayTypeId\":\"t6\","
            + "\"payTypes\":[" + PayTypeListTest.PAY_TYPES[2] + ","
            + "{\"payType\":\"MIFI_TERM\",\"payTypeId\":\"t6\",\"title\":\"Credit pay\",\"termPayType\":{\"title\":\"6 terms\","
            + "\"summary\":\"219.75 x 6\",\"termTips\":\"No fee for 6 terms\"},\"agreements\":[{\"id\":\"a1\","
            + "\"name\":\"Credit pay agreement\",\"address\":\"http://127.0.0.1:18765/wallet/agreement\",\"type\":\"2\"}]}],"
            + "\"orderInfo\":{\"orderAmount\":129900,\"discountTitle\":\"Coupon\",\"discountText\":\"-10.00\",\"couponId\":\"cp1\","
            + "\"couponList\":[{\"couponId\":\"cp1\",\"title\":\"10 off\",\"discount\":1000}]}}";

    private BackendServer backend;

    @Before
    public void seedProcess() throws Exception {
        // Seeded before every test, because the SDK starts the pay process before anything else.
        backend = PayFlow.backend();
    }

    private Activity pay(String order) throws Exception {
        NorlatixFactory.get(null, null).pay(PayFlow.caller(), order, null);
        Activity activity = PayFlow.follow();
        // The page may finish instead of showing the order when the server answers with an error,
        // so either outcome ends the wait.
        PayFlow.await(activity, () -> activity.isFinishing() || Screen.text(activity).contains("Phone X"));
        return activity;
    }

    @Test
    public void paysTheOrderWithTheChosenTerm() throws Exception {
        backend.seed("api/counter/term/order", ORDER);
        // The first pay answer is a retention offer, not a result, so the first submit only shows
        // the offer dialog.
        backend.seed("api/counter/term/pay", "{\"retention\":{\"retainActId\":\"r1\",\"title\":\"Wait\","
                + "\"content\":\"5.00 off if you pay now\"}}");
        Activity activity = pay("order-t");
        String screen = Screen.text(activity);
        assertTrue(screen, screen.contains("1299.00") && screen.contains("Credit pay 6 terms")
                && screen.contains("No fee for 6 terms") && screen.contains("-10.00") && screen.contains("3 terms"));
        Button submit = (Button) Screen.find(activity.getWindow().getDecorView(), LeftDrawableProgressButton.class);
        // Submit stays disabled until the agreement checkbox is ticked.
        assertFalse(submit.isEnabled());
        ((CheckBox) Screen.find(activity.getWindow().getDecorView(), CheckBox.class)).performClick();
        assertTrue(submit.isEnabled());

        // the server offers the user a discount first; keeping on pays with it
        submit.performClick();
        PayFlow.await(activity, () -> Screen.text(activity).contains("5.00 off if you pay now"));
        // The pay answer is reseeded before the offer is accepted, so the next submit gets a paid
        // result.
        backend.seed("api/counter/term/pay", "{\"result\":\"paid-1\"}");
        // button1 is the dialog's positive button. Idling for a second afterwards lets the
        // dialog's dismissal and any delayed posts run before submitting again.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        submit.performClick();
        PayFlow.await(activity, activity::isFinishing);
        assertEquals(Activity.RESULT_OK, PayFlow.resultCode(activity));
        // On success the result carries code 0 and the server's result string unchanged.
        assertEquals(0, PayFlow.result(activity).getIntExtra("code", -1));
        assertEquals("paid-1", PayFlow.result(activity).getStringExtra("result"));
    }

    @Test
    public void agreementUncheckedWhilePayingKeepsPayDisabled() throws Exception {
        backend.seed("api/counter/term/order", ORDER);
        backend.seed("api/counter/term/pay", "{\"errcode\":3001,\"errDesc\":\"Card limit exceeded\"}");
        Activity activity = pay("order-t5");
        Button submit = (Button) Screen.find(activity.getWindow().getDecorView(), LeftDrawableProgressButton.class);
        CheckBox agreement = (CheckBox) Screen.find(activity.getWindow().getDecorView(), CheckBox.class);
        agreement.performClick();
        submit.performClick();
        // The agreement is unticked while the pay request is still in flight. After the error
        // toast, both the box and the submit button must stay off.
        agreement.performClick();
        PayFlow.await(activity, () -> "Card limit exceeded".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(agreement.isChecked());
        assertFalse(submit.isEnabled());
        // Ticking the box again is enough to enable submit after the failure.
        agreement.performClick();
        assertTrue(submit.isEnabled());
    }

    @Test
    public void anotherTermCanBeChosen() throws Exception {
        backend.seed("api/counter/term/order", ORDER);
        Activity activity = pay("order-t2");
        GridView grid = (GridView) Screen.find(activity.getWindow().getDecorView(), GridView.class);
        // Child 0 of the term grid is the three-term entry. Choosing it replaces the six-term
        // title and its tips.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        PayFlow.layout(activity);
        String screen = Screen.text(activity);
        assertTrue(screen, screen.contains("Credit pay 3 terms") && !screen.contains("No fee for 6 terms"));
    }

    @Test
    public void serverErrorAndBackCancel() throws Exception {
        backend.seed("api/counter/term/order", "{\"errcode\":4004,\"errDesc\":\"Order not found\"}");
        // An order error ends the page at once, and the server's errcode 4004 is passed back in
        // the "code" extra.
        Activity failed = pay("order-t3");
        assertTrue(failed.isFinishing());
        assertEquals(4004, PayFlow.result(failed).getIntExtra("code", 0));

        backend.seed("api/counter/term/order", ORDER);
        Activity left = pay("order-t4");
        // Backing out of a loaded order cancels with code 2 in the result.
        left.onBackPressed();
        assertTrue(left.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, PayFlow.resultCode(left));
        assertEquals(2, PayFlow.result(left).getIntExtra("code", 0));
    }
}
