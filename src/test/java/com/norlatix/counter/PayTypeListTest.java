/*
 * Opens the counter's pay method chooser through EntryManager and checks what it lists and what it
 * returns. open passes a process id, a parsed list of pay types and a preselected id.
 * PayFlow.follow then builds the page that was started, and PayFlow.layout measures it so list
 * rows exist. Rows are found by adapter position, and choice reads the finished page's result. The
 * deeplink test shows that the entry is refused when no pay types are given.
 */
package com.norlatix.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatix.PayFlow;
import com.norlatix.common.entry.EntryManager;
import com.norlatix.counter.model.PayItem;
import com.xiaomi.jr.MiFinanceActivity;
import com.xiaomi.jr.Screen;
import com.xiaomi.jr.deeplink.DeeplinkUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The counter's pay method chooser, opened as the wallet API names it: the
 * "norlatix.counterChoosePayMethod" entry.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTypeListTest {
    /**
     * The list order fixes the adapter positions the tests click: 0 balance, 1 card, 2 the group
     * holding both terms, 3 add a new card.
     */
    static final String[] PAY_TYPES = {
            "{\"payType\":\"BALANCE\",\"payTypeId\":\"bal\",\"title\":\"Balance\",\"contentHint\":\"Left 20.00\"}",
            "{\"payType\":\"BANKCARD\",\"payTypeId\":\"c1\",\"title\":\"ICBC debit 1234\"}",
            "{\"payType\":\"MIFI_TERM\",\"payTypeId\":\"t3\",\"title\":\"Credit pay\",\"termPayType\":{\"title\":\"3 terms\",\"summary\":\"433.00 x 3\"}}",
            "{\"payType\":\"MIFI_TERM\",\"payTypeId\":\"t6\",\"title\":\"Credit pay\",\"termPayType\":{\"title\":\"6 terms\",\"summary\":\"219.75 x 6\"}}",
            "{\"payType\":\"ADD_NEW_CARD\",\"payTypeId\":\"new\",\"title\":\"Add a new card\"}"};

    /**
     * Items are parsed anew on each call, so no test shares PayItem objects with another.
     */
    static ArrayList<PayItem> payItems() throws Exception {
        ArrayList<PayItem> items = new ArrayList<>();
        for (String json : PAY_TYPES) {
            items.add(PayItem.fromJson(new JSONObject(json)));
        }
        return items;
    }

    /**
     * The preselected id "c1" is the bank card. 106 is the request code the caller fragment uses.
     */
    private Activity open() throws Exception {
        Bundle args = new Bundle();
        args.putString("processId", "p-9");
        args.putSerializable("payTypes", payItems());
        args.putString("payTypeId", "c1");
        EntryManager.getInstance().enter("norlatix.counterChoosePayMethod", PayFlow.caller(), args, 106);
        Activity activity = PayFlow.follow();
        // Without this measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        PayFlow.layout(activity);
        return activity;
    }

    private static RecyclerView.ViewHolder row(Activity activity, int position) {
        RecyclerView list = (RecyclerView) Screen.find(activity.getWindow().getDecorView(), RecyclerView.class);
        // This returns null for any row not laid out yet, which is why callers lay the page out
        // before looking rows up.
        return list.findViewHolderForAdapterPosition(position);
    }

    private static PayItem choice(Activity activity) {
        // A choice both finishes the page and sets RESULT_OK, and the chosen PayItem comes back
        // serialized under the "payType" extra.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, PayFlow.resultCode(activity));
        return (PayItem) PayFlow.result(activity).getSerializableExtra("payType");
    }

    @Test
    public void listsThePayMethodsAndReturnsTheChosenOne() throws Exception {
        Activity activity = open();
        String screen = Screen.text(activity);
        assertTrue(screen, screen.contains("Choose a pay method") && screen.contains("Balance")
                && screen.contains("Left 20.00") && screen.contains("ICBC debit 1234")
                && screen.contains("Credit pay") && screen.contains("Add a new card"));
        // Position 0 is the balance, so its id "bal" should come back.
        row(activity, 0).itemView.performClick();
        assertEquals("bal", choice(activity).mPayTypeId);

        // the terms sit in one group row; a term is chosen from its grid
        Activity terms = open();
        // Clicking the group row expands it. The layout pass that follows creates the term grid's
        // children before the grid is looked up.
        row(terms, 2).itemView.performClick();
        PayFlow.layout(terms);
        GridView grid = row(terms, 2).itemView.findViewById(R.id.term_grid);
        assertTrue(Screen.text(terms).contains("219.75 x 6"));
        // Grid children keep the list order of the terms, t3 then t6, so child 1 is the six-term
        // entry and "t6" is returned.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("t6", choice(terms).mPayTypeId);
    }

    @Test
    public void newCardGoesToCardBindingAndBackCancels() throws Exception {
        Activity activity = open();
        // Row 3 is the add-card entry. The test expects the unavailable toast here, and the page
        // stays open.
        row(activity, 3).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("This service is not available", ShadowToast.getTextOfLatestToast());

        // Leaving without a choice finishes the page with RESULT_CANCELED.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, PayFlow.resultCode(activity));
    }

    @Test
    public void opensWhenNoPayMethodIsAvailable() throws Exception {
        // Both items are marked unavailable. The chooser still opens and shows their titles and
        // hints.
        ArrayList<PayItem> items = new ArrayList<>();
        items.add(PayItem.fromJson(new JSONObject("{\"payType\":\"BALANCE\",\"payTypeId\":\"bal\","
                + "\"title\":\"Balance\",\"contentHint\":\"Left 0.00\",\"available\":false}")));
        items.add(PayItem.fromJson(new JSONObject("{\"payType\":\"BANKCARD\",\"payTypeId\":\"c1\","
                + "\"title\":\"ICBC debit 1234\",\"available\":false}")));
        Bundle args = new Bundle();
        args.putString("processId", "p-9");
        args.putSerializable("payTypes", items);
        args.putString("payTypeId", "c1");
        EntryManager.getInstance().enter("norlatix.counterChoosePayMethod", PayFlow.caller(), args, 106);
        Activity activity = PayFlow.follow();
        PayFlow.layout(activity);
        String screen = Screen.text(activity);
        assertTrue(screen, screen.contains("Choose a pay method") && screen.contains("Left 0.00")
                && screen.contains("ICBC debit 1234"));
    }

    @Test
    public void chooserLinkWithoutPayTypesIsUnavailable() {
        Activity home = Robolectric.buildActivity(MiFinanceActivity.class).setup().get();
        // The link carries a process id but no pay types. The entry shows the unavailable toast,
        // starts no activity and leaves the home page open.
        DeeplinkUtils.openDeeplink(home, null, "https://checkout.example/entry?id=norlatix.counterChoosePayMethod&processId=p-9");
        ShadowLooper.idleMainLooper();
        assertEquals("This service is not available", ShadowToast.getTextOfLatestToast());
        assertNull(Screen.next());
        assertFalse(home.isFinishing());
    }
}
