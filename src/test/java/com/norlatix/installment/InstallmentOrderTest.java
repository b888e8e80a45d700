/*
 * Tests the credit-card installment order page. Each test seeds the answer of
 * api/credit/installment/create, pays an order through the installment object from
 * NorlatixFactory, and then checks the activity PayFlow.follow returns. Screen checks run only
 * after PayFlow.await sees the awaited text or finishing state. ORDER is public because
 * UCashierTest seeds the same order, so its figures have to match what both files assert.
 */
package com.norlatix.installment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.norlatix.PayFlow;
import com.norlatix.sdk.NorlatixFactory;
import com.xiaomi.jr.Screen;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The credit-card installment order, opened as its channel opens it: NorlatixFactory.getInstallment
 * with the order.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallmentOrderTest {
    /**
     * Amounts are in hundredths: price 129900 shows as 1299.00 and coupon c1's discount 500 as
     * 5.00 off, so the page is expected to show 1294.00. The tests expect the 6-term plan (219.75
     * x 6, total 1318.50, coupon c1) for selectedTermPos 1. UCashierTest expects term 6 and c1 in
     * the pay request, so changing either plan changes both files.
     */
    public static final String ORDER = "{\"title\":\"Phone X\",\"price\":129900,\"tradeId\":\"t-1\",\"faqUrl\":\"http://127.0.0.1:18765/wallet/faq\","
            + "\"couponList\":[{\"couponId\":\"c1\",\"title\":\"5 off\",\"discount\":500},{\"couponId\":\"c2\",\"title\":\"3 off\",\"discount\":300}],"
            + "\"payTypeList\":[{\"payType\":\"CREDITINSTALLMENT\",\"bindId\":\"b-1\",\"bankId\":\"icbc\",\"imageUrl\":\"\","
            + "\"payTypeTitle\":\"ICBC credit card 1234\",\"selectedTermPos\":1,\"agrmtsNum\":1,\"selTerReActInfo\":\"2 coupons\","
            + "\"selTerReCopIndexs\":[0,1],\"terms\":["
            + "{\"term\":3,\"total\":129900,\"fee\":0,\"each\":43300,\"eachDesc\":\"433.00 x 3\",\"totalDesc\":\"Total 1299.00\"},"
            + "{\"term\":6,\"total\":131850,\"fee\":1950,\"each\":21975,\"eachDesc\":\"219.75 x 6\",\"totalDesc\":\"Total 1318.50\","
            + "\"couponId\":\"c1\"}]}]}";

    private BackendServer backend;

    @Before
    public void seedProcess() throws Exception {
        // Each test seeds the create path on this backend before paying, so the order a page loads
        // is the one seeded in that same test.
        backend = PayFlow.backend();
    }

    private Activity pay(String order) throws Exception {
        // Both factory arguments are null and only the order string varies. The empty-order test
        // expects IllegalArgumentException to come out of this helper.
        NorlatixFactory.getInstallment(null, null).pay(PayFlow.caller(), order, null);
        return PayFlow.follow();
    }

    @Test
    public void orderWithCardsShowsThePlansAndAsksForTheAgreements() throws Exception {
        backend.seed("api/credit/installment/create", ORDER);
        Activity activity = pay("order-1");
        // The card title is the last thing waited for, so the other texts are checked only once
        // the plans are on screen.
        PayFlow.await(activity, () -> Screen.text(activity).contains("ICBC credit card 1234"));
        String screen = Screen.text(activity);
        // The total line reads 1299.00 with 5.00 off, from c1 on the chosen term, which leaves
        // 1294.00 to pay.
        assertTrue(screen, screen.contains("Phone X") && screen.contains("1294.00") && screen.contains("1299.00 5.00 off"));
        assertTrue(screen, screen.contains("219.75 x 6") && screen.contains("Total 1318.50"));
        assertTrue(screen, screen.contains("I have read and agree to the Installment Agreements"));

        // the term's coupons open in the coupon sheet
        activity.findViewById(R.id.mark).performClick();
        // The mark click starts the coupon sheet. Screen.next takes that started intent and
        // Screen.start opens it, so the text read is the sheet's own.
        String sheet = Screen.text(Screen.start(Screen.next()));
        assertTrue(sheet, sheet.contains("5 off  -5.00") && sheet.contains("3 off  -3.00"));

        // paying needs the agreements accepted first (UCashierTest pays with them accepted)
        Button pay = (Button) Screen.find(activity.getWindow().getDecorView(), com.norlatix.common.component.ProgressButton.class);
        // The agreements checkbox is never ticked in this test, so the click is refused with a
        // toast and no pay request is made.
        pay.performClick();
        assertEquals("Please read and agree to the agreements first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverErrorAndBackCancelWithTheirCode() throws Exception {
        // An answer with errcode makes the page finish at once. The code and errDesc come back as
        // the code and message extras.
        backend.seed("api/credit/installment/create", "{\"errcode\":5001,\"errDesc\":\"Order expired\"}");
        Activity failed = pay("order-3");
        PayFlow.await(failed, failed::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, PayFlow.resultCode(failed));
        assertEquals(5001, PayFlow.result(failed).getIntExtra("code", 0));
        assertEquals("Order expired", PayFlow.result(failed).getStringExtra("message"));

        // back on the order page (here while it offers the counter)
        backend.seed("api/credit/installment/create", "{\"errDesc\":\"No installment for this order\"}");
        Activity left = pay("order-4");
        PayFlow.await(left, () -> Screen.text(left).contains("No installment for this order"));
        left.onBackPressed();
        assertTrue(left.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, PayFlow.resultCode(left));
        assertEquals(2, PayFlow.result(left).getIntExtra("code", 0));
    }

    @Test
    public void emptyOrderIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> pay(""));
    }
}
