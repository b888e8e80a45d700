/*
 * Tests the unified cashier from a checkout deeplink to the result the cashier proxy hands back to
 * the link's caller. openCheckout seeds the order and follows the link to the proxy; cashier
 * builds the cashier page the proxy started; choose picks a pay type and presses pay; result feeds
 * the cashier's result to the proxy. answerPages, page and answer build the pages the cashier
 * starts and pass their results back up. Every activity is built by hand, so each started intent
 * has to be taken off its starter in order, and sCashierIntent and sPageIntent keep the intents
 * that result and answer later need. tearDown clears both plugins' paid answers so they do not
 * carry into the next test.
 */
package com.norlatix.ucashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.norlatix.PayFlow;
import com.norlatix.channel.ums.AlipayMiniProgramCallbackActivity;
import com.norlatix.channel.ums.WXEntryActivity;
import com.norlatix.common.component.ProgressButton;
import com.norlatix.common.ui.CommonActivity;
import com.norlatix.installment.InstallmentOrderTest;
import com.norlatix.sdk.NorlatixFactory;
import com.norlatix.ucashier.ui.UCashierActivity;
import com.norlatix.wallet.UCashierProxyActivity;
import com.norlatix.wallet.component.LeftDrawableProgressButton;
import com.unionpay.UPPayAssistEx;
import com.xiaomi.jr.MiFinanceActivity;
import com.xiaomi.jr.Screen;
import com.xiaomi.jr.deeplink.DeeplinkUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UCashierTest {
    /**
     * openCheckout seeds this list, with seven pay types, into every order. The wallet's balance
     * is disabled and its bound card carries card-0021-trade. Each payInfo is what the matching
     * page or plugin receives: tn-778 returns as the UnionPay result, and card-0021-trade,
     * fq-trade and term-trade arrive as the order argument. The Tap to pay entry is expected to
     * stay hidden on this device.
     */
    private static final String PAY_TYPES = "[{\"payType\":\"NORLATIX\",\"payName\":\"Wallet\",\"payInfo\":\"wallet-trade\","
            + "\"cardList\":[{\"type\":\"balance\",\"payName\":\"Balance\",\"payTip\":\"¥3.00 left\",\"enabled\":false},"
            + "{\"type\":\"bindCard\",\"payName\":\"Debit card 0021\",\"bankName\":\"City Bank\",\"payInfo\":\"card-0021-trade\"}]},"
            + "{\"payType\":\"NORLATIX_NFC\",\"payName\":\"Tap to pay\",\"payInfo\":\"se-trade\"},"
            + "{\"payType\":\"UNION_PAY\",\"payName\":\"UnionPay\",\"payInfo\":\"tn-778\"},"
            + "{\"payType\":\"UMS_ALIPAY_MINIPRO\",\"payName\":\"Alipay\",\"payInfo\":\"ums-ali\"},"
            + "{\"payType\":\"UMS_WEIXIN_MINIPRO\",\"payName\":\"WeChat\",\"payInfo\":\"ums-wx\"},"
            + "{\"payType\":\"XIAOMI_FQ\",\"payName\":\"Pay later\",\"payInfo\":\"term-trade\"},"
            + "{\"payType\":\"NORLATIX_CREDIT_CARD_FQ\",\"payName\":\"Card installments\",\"payInfo\":\"fq-trade\"}]";

    @After
    public void tearDown() {
        // Tests that need a paid answer set it before choosing, so resetting here leaves every
        // test starting with unpaid plugins.
        UPPayAssistEx.answerPaid(false);
        UnifyPayPlugin.answerPaid(false);
    }

    /** Seeds the order and follows the checkout entry link from the home screen; returns the cashier proxy. */
    private static Activity openCheckout(String order, long remainingTime) throws Exception {
        // remainingTime is in seconds: the first test expects 900 to show as "Pay within 14:59",
        // and 0 makes the cashier report the order as expired.
        Screen.backend().seed("ucashier/orders/" + order, "{\"amount\":1234,\"merchantName\":\"Corner Shop\","
                + "\"productName\":\"Coffee beans\",\"remainingTime\":" + remainingTime + ",\"payTypes\":" + PAY_TYPES + "}");
        // The link is opened from a real home activity because the proxy is started for a result
        // from it, and that intent is read off its shadow below.
        Activity home = Robolectric.buildActivity(MiFinanceActivity.class).setup().get();
        DeeplinkUtils.openDeeplink(home, null, "https://checkout.example/pay?id=norlatix.ucashier&order=" + order);
        // The main looper has to idle here so the link is routed before the started intent is
        // read.
        ShadowLooper.idleMainLooper();
        Intent proxy = shadowOf(home).getNextStartedActivityForResult().intent;
        // The value is dropped. Later Screen.next checks, such as the mini-program callbacks and
        // the nothing-started assertion, are meant to see only intents started after this one.
        Screen.next();
        assertEquals(UCashierProxyActivity.class.getName(), proxy.getComponent().getClassName());
        return Robolectric.buildActivity(UCashierProxyActivity.class, proxy).setup().get();
    }

    private static Intent sCashierIntent;

    /** The cashier the proxy started, once the order has come from the server. */
    private static UCashierActivity cashier(Activity proxy) throws Exception {
        Intent intent = shadowOf(proxy).getNextStartedActivityForResult().intent;
        Screen.next();
        // Kept so result() can match the cashier's result to the intent the proxy started it with.
        sCashierIntent = intent;
        UCashierActivity cashier = Robolectric.buildActivity(UCashierActivity.class, intent).setup().get();
        // Waits at most about 5 s (500 rounds of 10 ms) for the merchant name. It also stops when
        // the cashier finishes, which is how the expired order ends.
        for (int i = 0; i < 500 && !cashier.isFinishing() && !Screen.text(cashier).contains("Corner Shop"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // a frame, so the lists lay out their rows
        View window = cashier.getWindow().getDecorView();
        // One measure and layout at 1080x2400 makes the pay-type lists create their rows. Without
        // it, radios() finds no buttons to click.
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 2400);
        return cashier;
    }

    /** Runs each page the activity started for a result and hands the page's result back to it. */
    private static void answerPages(Activity activity) throws Exception {
        ShadowActivity.IntentForResult page;
        // Started pages are taken one at a time until none is left, and each is answered before
        // the next is read.
        while ((page = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            Intent intent = page.intent;
            // An intent started by action has no component, so it is resolved as the system would
            // before its class is loaded by name.
            if (intent.getComponent() == null) {
                intent.setComponent(intent.resolveActivity(activity.getPackageManager()));
            }
            Activity started = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            ShadowLooper.idleMainLooper();
            // Pages this page started are answered first, depth first, so its own result is known
            // before it is passed back.
            answerPages(started);
            // Only a finished page's result is delivered. A page still open is left as it is and
            // returns nothing.
            if (started.isFinishing()) {
                shadowOf(activity).receiveResult(intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
                ShadowLooper.idleMainLooper();
            }
        }
    }

    private static Intent sPageIntent;

    /** Opens the SDK page the activity started last for a result (an action resolved as the system would). */
    private static Activity page(Activity from) throws Exception {
        // The original intent is kept because answer() must hand the result back under the intent
        // the starter used. The built page gets a copy with a resolved component.
        sPageIntent = shadowOf(from).getNextStartedActivityForResult().intent;
        // The page is always built as CommonActivity, whatever class the intent resolves to.
        Activity page = Robolectric.buildActivity(CommonActivity.class, new Intent(sPageIntent)
                .setComponent(sPageIntent.resolveActivity(from.getPackageManager()))).setup().get();
        PayFlow.layout(page);
        return page;
    }

    /** Hands the finished page's result back to the activity that started it. */
    private static void answer(Activity from, Intent started, Activity page) {
        // Fails unless the page has finished, so a page that never set its result is caught here.
        assertTrue(page.isFinishing());
        shadowOf(from).receiveResult(started, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private static List<RadioButton> radios(Activity cashier) {
        List<RadioButton> list = new ArrayList<>();
        collect(cashier.getWindow().getDecorView(), list);
        return list;
    }

    private static void collect(View view, List<RadioButton> list) {
        // A RadioButton is added without looking inside it. Other groups are walked depth first,
        // so the list follows on-screen order.
        if (view instanceof RadioButton) {
            list.add((RadioButton) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), list);
            }
        }
    }

    /** Picks the pay type (or the wallet's way to pay) whose text starts with name. */
    private static RadioButton radio(Activity cashier, String name) {
        for (RadioButton button : radios(cashier)) {
            // This is a prefix match, and the first match wins: "Debit card" finds "Debit card
            // 0021", so a shorter name matching two rows picks the first in layout order.
            if (button.getText().toString().startsWith(name)) {
                return button;
            }
        }
        // An AssertionError with the name makes a missing pay type fail the test with a readable
        // message.
        throw new AssertionError(name + " not offered");
    }

    private static void choose(Activity cashier, String payType) {
        radio(cashier, payType).performClick();
        // Choosing only selects the row. The pay button click and the looper idle are what start
        // the payment.
        cashier.findViewById(com.norlatix.wallet.R.id.ucashier_pay).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Pays through the proxy's cashier and returns what the proxy hands back to the link's caller. */
    private static Intent result(Activity proxy, Activity cashier) throws Exception {
        // Fails unless the cashier has finished. The proxy must then finish too, after receiving
        // the cashier's result under sCashierIntent.
        assertTrue(cashier.isFinishing());
        shadowOf(proxy).receiveResult(sCashierIntent,
                shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(proxy.isFinishing());
        return shadowOf(proxy).getResultIntent();
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with the shadow package manager so the cashier sees the pay app as
        // installed. Tests that skip this get the not-installed path.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void checkoutLinkShowsTheOrderAndUnionPayPaysIt() throws Exception {
        Activity proxy = openCheckout("o-union", 900);
        UCashierActivity cashier = cashier(proxy);
        String screen = Screen.text(cashier);
        // With 1234 hundredths as the amount, the cashier shows ¥12.34.
        assertTrue(screen, screen.contains("Coffee beans") && screen.contains("¥12.34") && screen.contains("Pay within 14:59"));
        // "[x]" and "[ ]" are how Screen.text shows checked and unchecked rows. The wallet and its
        // bound card start checked, and UnionPay does not.
        assertTrue(screen, screen.contains("[x] Wallet") && screen.contains("[x] Debit card 0021") && screen.contains("[ ] UnionPay"));
        assertFalse("no SE on this device", screen.contains("Tap to pay"));

        // Set before choosing, so the UnionPay page that answerPages runs answers as paid.
        UPPayAssistEx.answerPaid(true);
        choose(cashier, "UnionPay");
        answerPages(cashier);
        Intent paid = result(proxy, cashier);
        assertEquals(Activity.RESULT_OK, shadowOf(proxy).getResultCode());
        assertEquals(0, paid.getIntExtra("code", -1));
        // The UnionPay payInfo tn-778 comes back as the result, with code 0 and RESULT_OK.
        assertEquals("tn-778", paid.getStringExtra("result"));
    }

    @Test
    public void cancelledPayAppReturnsCancelToTheCaller() throws Exception {
        Activity proxy = openCheckout("o-cancel", 900);
        UCashierActivity cashier = cashier(proxy);
        // No paid answer is set, so the UnionPay page cancels. The caller gets code 2 and "user
        // cancel".
        choose(cashier, "UnionPay");
        answerPages(cashier);
        Intent cancelled = result(proxy, cashier);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(proxy).getResultCode());
        assertEquals(2, cancelled.getIntExtra("code", -1));
        assertEquals("user cancel", cancelled.getStringExtra("message"));
    }

    @Test
    public void alipayMiniProgramAnswersThroughItsCallbackPage() throws Exception {
        install("com.eg.android.AlipayGphone");
        Activity proxy = openCheckout("o-alipay", 900);
        UCashierActivity cashier = cashier(proxy);
        UnifyPayPlugin.answerPaid(true);
        choose(cashier, "Alipay");
        // The pay is answered by starting the callback page, not by a result. That page is built
        // from the intent Screen.next returns, and building it is what makes the cashier finish.
        Intent answer = Screen.next();
        assertEquals(AlipayMiniProgramCallbackActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(AlipayMiniProgramCallbackActivity.class, answer).setup();
        assertEquals(0, result(proxy, cashier).getIntExtra("code", -1));
    }

    @Test
    public void weixinMiniProgramAnswersThroughWeixinsEntryPage() throws Exception {
        install("com.tencent.mm");
        Activity proxy = openCheckout("o-wx", 900);
        UCashierActivity cashier = cashier(proxy);
        choose(cashier, "WeChat");
        Intent answer = Screen.next();
        assertEquals("com.norlatix.wallet.wxapi.WXEntryActivity", answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        // With nothing set to answer paid, going through the entry page gives the caller code 2.
        assertEquals(2, result(proxy, cashier).getIntExtra("code", -1));
    }

    @Test
    public void payAppNotInstalledKeepsTheCashierOpen() throws Exception {
        Activity proxy = openCheckout("o-nowx", 900);
        UCashierActivity cashier = cashier(proxy);
        // The WeChat package was never installed in this test. The cashier only shows a toast,
        // stays open and starts nothing.
        choose(cashier, "WeChat");
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
        assertFalse(cashier.isFinishing());
        assertNull(Screen.next());

        // back on the cashier cancels
        cashier.onBackPressed();
        Intent cancelled = result(proxy, cashier);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(proxy).getResultCode());
        assertEquals(2, cancelled.getIntExtra("code", -1));
    }

    @Test
    public void expiredOrderReturnsAFailure() throws Exception {
        // remainingTime 0 makes the cashier finish on its own, which is why cashier() stops
        // waiting without the merchant name.
        Activity proxy = openCheckout("o-expired", 0);
        UCashierActivity cashier = cashier(proxy);
        assertEquals("The order has expired", ShadowToast.getTextOfLatestToast());
        Intent expired = result(proxy, cashier);
        // Expiry gives code 1, the code the refused term order also gets.
        assertEquals(1, expired.getIntExtra("code", -1));
        assertEquals("order expired", expired.getStringExtra("message"));
    }

    @Test
    public void walletChannelsHandTheOrderToTheCounterAndInstallmentPages() throws Exception {
        Activity proxy = openCheckout("o-wallet", 900);
        UCashierActivity cashier = cashier(proxy);
        // the wallet's own ways to pay: the disabled balance can't be chosen, the bound card can
        assertFalse(radio(cashier, "Balance").isEnabled());
        choose(cashier, "Debit card");
        Intent counter = shadowOf(cashier).getNextStartedActivityForResult().intent;
        // The bound card opens the counter fragment with the card's own payInfo, not the wallet's.
        assertEquals("com.norlatix.counter.ui.CounterTermFragment", counter.getStringExtra("fragment"));
        assertEquals("card-0021-trade", counter.getBundleExtra("fragmentArguments").getString("order"));

        choose(cashier, "Card installments");
        Intent installment = shadowOf(cashier).getNextStartedActivityForResult().intent;
        assertEquals("com.norlatix.installment.ui.CreateInstallmentOrderFragment", installment.getStringExtra("fragment"));
        assertEquals("fq-trade", installment.getBundleExtra("fragmentArguments").getString("order"));

        // pay later opens the term counter; its answer (here the server's refusal) goes back to the caller
        Screen.backend().seed("api/counter/term/order", "{\"errcode\":4004,\"errDesc\":\"Order not found\"}");
        choose(cashier, "Pay later");
        counter = shadowOf(cashier).getNextStartedActivityForResult().intent;
        assertEquals("term-trade", counter.getBundleExtra("fragmentArguments").getString("order"));
        Activity page = Robolectric.buildActivity(CommonActivity.class, counter).setup().get();
        // Waits about 5 s at most for the counter page to finish on the refusal.
        for (int i = 0; i < 500 && !page.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The counter's result goes back to the cashier by hand. errcode 4004 reaches the caller
        // as code 1 with errDesc as the message.
        shadowOf(cashier).receiveResult(counter, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        Intent refused = result(proxy, cashier);
        assertEquals(1, refused.getIntExtra("code", -1));
        assertEquals("Order not found", refused.getStringExtra("message"));
    }

    @Test
    public void walletWithEveryWayDisabledCantBePaidWith() throws Exception {
        Activity proxy = openCheckout("o-wallet-off", 900);
        // the server turns off each of the wallet's ways to pay for this order
        Screen.backend().seed("ucashier/orders/o-wallet-off", "{\"amount\":1234,\"merchantName\":\"Corner Shop\","
                + "\"remainingTime\":900,\"payTypes\":[{\"payType\":\"NORLATIX\",\"payName\":\"Wallet\","
                + "\"cardList\":[{\"type\":\"balance\",\"payName\":\"Balance\",\"enabled\":false},"
                + "{\"type\":\"bindCard\",\"payName\":\"Debit card 0021\",\"payInfo\":\"card-0021-trade\",\"enabled\":false}]},"
                + "{\"payType\":\"UNION_PAY\",\"payName\":\"UnionPay\",\"payInfo\":\"tn-778\"}]}");
        UCashierActivity cashier = cashier(proxy);
        View pay = cashier.findViewById(com.norlatix.wallet.R.id.ucashier_pay);
        // The wallet row stays checked, but with both of its ways disabled there is nothing to pay
        // with, so the pay button is off.
        assertTrue(radio(cashier, "Wallet").isChecked());
        assertFalse(radio(cashier, "Debit card").isEnabled());
        assertFalse(pay.isEnabled());

        radio(cashier, "UnionPay").performClick();
        // Picking a usable pay type turns the button back on.
        assertTrue(pay.isEnabled());
    }

    @Test
    public void installmentChosenOnTheListIsPaidAtTheCounter() throws Exception {
        // The installment page reads its order from PayFlow's backend, while the cashier's own
        // pages use Screen's.
        PayFlow.backend().seed("api/credit/installment/create", InstallmentOrderTest.ORDER);
        Activity proxy = openCheckout("o-fq", 900);
        UCashierActivity cashier = cashier(proxy);
        choose(cashier, "Card installments");
        Activity list = page(cashier);
        PayFlow.await(list, () -> Screen.text(list).contains("ICBC credit card 1234"));
        ((CheckBox) Screen.find(list.getWindow().getDecorView(), CheckBox.class)).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Screen.find(list.getWindow().getDecorView(), ProgressButton.class).performClick();
        // Pressing pay on the list starts the counter page asynchronously, so the test waits until
        // a started intent is there to take.
        PayFlow.await(list, () -> shadowOf(list).peekNextStartedActivityForResult() != null);
        Activity counter = page(list);
        String screen = Screen.text(counter);
        assertTrue(screen, screen.contains("Phone X") && screen.contains("1294.00")
                && screen.contains("ICBC credit card 1234 219.75 x 6"));

        // a refusal is shown and the counter stays; paying again goes through
        Screen.backend().seed("api/trade/pay", "{\"errcode\":3001,\"errDesc\":\"Card limit exceeded\"}");
        counter.findViewById(com.norlatix.counter.R.id.btn_next).performClick();
        PayFlow.await(counter, () -> "Card limit exceeded".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(counter.isFinishing());
        Screen.backend().seed("api/trade/pay", "{\"result\":\"fq-paid\"}");
        counter.findViewById(com.norlatix.counter.R.id.btn_next).performClick();
        PayFlow.await(counter, counter::isFinishing);
        // The stored request carries the 6-term plan and coupon c1 chosen in ORDER, plus the
        // agreement id for accepting all agreements.
        assertTrue(PayFlow.stored("api/trade/pay").contains("\"processId\":\"p-1\",\"payType\":\"CREDITINSTALLMENT\","
                + "\"term\":\"6\",\"couponId\":\"c1\",\"agreementId\":\"ALL\""));

        answer(list, sPageIntent, counter);
        // Robolectric files a started intent under its filter, and the counter's (same host activity)
        // hides the cashier's: the list's result goes to the cashier's page as the system hands it
        assertTrue(list.isFinishing());
        // The list's result reaches the cashier's page under REQUEST_CODE_INSTALLMENT, so that
        // fragment maps it to the caller's code 0 and the counter's result.
        cashier.getFragmentManager().findFragmentById(android.R.id.content).onActivityResult(
                NorlatixFactory.REQUEST_CODE_INSTALLMENT, PayFlow.resultCode(list), PayFlow.result(list));
        Intent paid = result(proxy, cashier);
        assertEquals(0, paid.getIntExtra("code", -1));
        assertEquals("fq-paid", paid.getStringExtra("result"));
    }

    @Test
    public void orderWithoutInstallmentsIsPaidAtTheCounter() throws Exception {
        // With no installment offered, the order page offers to pay at the counter instead, which
        // leads to the term counter seeded next.
        PayFlow.backend().seed("api/credit/installment/create", "{\"errDesc\":\"No installment for this order\"}");
        Screen.backend().seed("api/counter/term/order", "{\"amount\":500,\"description\":\"Desk lamp\",\"payTypes\":["
                + "{\"payType\":\"MIFI_TERM\",\"payTypeId\":\"t3\",\"title\":\"Credit pay\",\"termPayType\":{\"title\":\"3 terms\"}}]}");
        Screen.backend().seed("api/counter/term/pay", "{\"result\":\"counter-paid\"}");
        Activity proxy = openCheckout("o-fq-none", 900);
        UCashierActivity cashier = cashier(proxy);
        choose(cashier, "Card installments");
        Activity order = page(cashier);
        Intent orderIntent = sPageIntent;
        PayFlow.await(order, () -> Screen.text(order).contains("[Pay at the counter]"));
        // button1 is the dialog's positive button. Accepting the counter is what starts the
        // counter page taken below.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        Activity counter = page(order);
        PayFlow.await(counter, () -> Screen.text(counter).contains("Desk lamp"));
        Screen.find(counter.getWindow().getDecorView(), LeftDrawableProgressButton.class).performClick();
        PayFlow.await(counter, counter::isFinishing);

        // Results are passed back innermost first: the counter's to the order page, then the order
        // page's to the cashier, so each finished page reaches its starter.
        answer(order, sPageIntent, counter);
        answer(cashier, orderIntent, order);
        Intent paid = result(proxy, cashier);
        assertEquals(0, paid.getIntExtra("code", -1));
        assertEquals("counter-paid", paid.getStringExtra("result"));
    }
}
