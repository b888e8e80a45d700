/*
 * Shows a bottom sheet of actions for one card and turns the user's choice into a call on
 * CardFolderListOperations or an agreement page. showActions builds the item list from the card's
 * state, logs an exposure, registers a fragment-result listener on the activity, then shows
 * CardFolderBottomSheetDialog. The dialog reports the tapped item's tag and title back through
 * that listener, which logs a click and dispatches by tag. A single key, derived from the
 * operations object's page name, tags the exposure stat, the click stat and the dialog fragment.
 */
package com.xiaomi.jr.card.view;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;

import com.miui.supportlite.app.Activity;
import com.xiaomi.jr.card.R;
import com.xiaomi.jr.card.list.CardFolderListOperations;
import com.xiaomi.jr.card.model.CardSummary;
import com.xiaomi.jr.card.securestore.CardFolderStat;
import com.xiaomi.jr.common.utils.UrlHelper;
import com.xiaomi.jr.deeplink.DeeplinkUtils;

import java.util.ArrayList;

/**
 * Builds the action sheet for one card and routes the chosen tag to CardFolderListOperations.
 */
public class CardFolderActionMenu {

    /**
     * Appended to cardKey to form the stats key and fragment tag, e.g. a page name "list" gives
     * "list_bottom_dialog".
     */
    private final static String BOTTOM_DIALOG_SUFFIX = "_bottom_dialog";

    /**
     * Tags carried by each sheet item and returned in the dialog result; the result handler
     * compares against these same constants.
     */
    public static final String ACTION_ADD_TO_FAV = "add_to_fav";
    public static final String ACTION_REMOVE_FAV = "remove_fav";
    public static final String ACTION_EDIT_CARD = "edit_card";
    public static final String ACTION_DELETE_CARD = "delete_card";
    public static final String ACTION_AGREEMENT = "agreement";

    /**
     * Bundle keys the dialog writes its result under; CardFolderBottomSheetDialog puts the literal
     * strings "title" and "tag", which must stay equal to these.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_TAG = "tag";

    /**
     * Supplies the current card list that showCardOptions receives.
     */
    public interface CardSummaryProvider {
        public ArrayList<CardSummary> getCardSummaries();
    }

    /**
     * Resolved once per menu instance through UrlHelper; opened only for the agreement action.
     */
    private final String agreementUrl = UrlHelper.resolveUrl("https://help.finance.example/") + "activity/IDfolder-agreement?from=app";

    private CardFolderListOperations cardManager;
    private String cardKey;

    private CardSummaryProvider listProvider;

    /**
     * Takes the page name from the manager as cardKey; the provider supplies the list passed on
     * add/remove.
     */
    public CardFolderActionMenu(CardFolderListOperations manager, CardSummaryProvider listProvider) {
        cardManager = manager;
        cardKey = cardManager.getPageName();
        this.listProvider = listProvider;
    }

    private String bottomDialogKey() {
        return cardKey + BOTTOM_DIALOG_SUFFIX;
    }

    /**
     * Builds its own operations object; listProvider stays null here, so add/remove hands
     * showCardOptions a null list.
     */
    public CardFolderActionMenu(CardFolderListOperations.OperationListener cardManagerListener, String cardKey) {
        this.cardKey = cardKey;
        cardManager = new CardFolderListOperations(cardManagerListener, cardKey);
    }

    /**
     * Item order is fixed: favourite toggle, edit, delete (destructive style), then the agreement
     * entry only when showAgreement is true.
     */
    public void showActions(final Activity activity, final CardSummary cardSummary, boolean showAgreement) {
        ArrayList<CardFolderBottomSheetDialog.BottomSheetItem> items = new ArrayList<>();

        // A card that is already the default credential gets "remove", any other card gets "add".
        if (cardSummary.defaultCredential) {
            items.add(new CardFolderBottomSheetDialog.BottomSheetItem(activity.getString(R.string.remove_from_fav),
                    CardFolderBottomSheetDialog.TYPE_NORMAL, ACTION_REMOVE_FAV));
        } else {
            items.add(new CardFolderBottomSheetDialog.BottomSheetItem(activity.getString(R.string.add_to_fav),
                    CardFolderBottomSheetDialog.TYPE_NORMAL, ACTION_ADD_TO_FAV));
        }

        // ID cards get their own edit label; every other card type uses the generic one.
        int resId = R.string.change_other_card_info;
        if (cardSummary.isIdCard()) {
            resId = R.string.change_id_card_info;
        }
        items.add(new CardFolderBottomSheetDialog.BottomSheetItem(activity.getString(resId),
                CardFolderBottomSheetDialog.TYPE_NORMAL, ACTION_EDIT_CARD));

        items.add(new CardFolderBottomSheetDialog.BottomSheetItem(activity.getString(R.string.delete_card),
                CardFolderBottomSheetDialog.TYPE_DESTRUCTIVE, ACTION_DELETE_CARD));

        if (showAgreement) {
            items.add(new CardFolderBottomSheetDialog.BottomSheetItem(activity.getString(R.string.agreement),
                    CardFolderBottomSheetDialog.TYPE_NORMAL, ACTION_AGREEMENT));
        }

        String bottomDialogKey = bottomDialogKey();

        // Logged before the sheet is shown, once per showActions call.
        CardFolderStat.logAppExpose(bottomDialogKey);

        CardFolderBottomSheetDialog bottomSheetDialog = new CardFolderBottomSheetDialog(items);

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Listens under the dialog's fixed TAG with the activity as lifecycle owner; a later call
        // replaces the earlier listener for that key, so only the most recent card's handler
        // receives the result.
        fragmentManager.setFragmentResultListener(CardFolderBottomSheetDialog.TAG, activity, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                String tag = result.getString(KEY_TAG);
                String title = result.getString(KEY_TITLE);

                // Skips the click stat when the result carries no title.
                if (title != null) {
                    CardFolderStat.logAppClick(bottomDialogKey, "Button", title);
                }

                // Add and remove both go to showCardOptions, which is handed the provider's list or
                // null.
                if (TextUtils.equals(tag, ACTION_ADD_TO_FAV)
                        || TextUtils.equals(tag, ACTION_REMOVE_FAV)) {
                    ArrayList<CardSummary> cardSummaries = null;
                    if (listProvider != null) {
                        cardSummaries = listProvider.getCardSummaries();
                    }
                    cardManager.showCardOptions(activity, cardSummary, cardSummaries);
                } else if (TextUtils.equals(tag, ACTION_EDIT_CARD)) {
                    cardManager.onCardOption(activity, cardSummary);
                } else if (TextUtils.equals(tag, ACTION_DELETE_CARD)) {
                    cardManager.confirmDelete(activity, cardSummary);
                } else if (TextUtils.equals(tag, ACTION_AGREEMENT)) {
                    // Any tag not matched above falls through and does nothing.
                    DeeplinkUtils.openDeeplink(activity, activity.getString(R.string.agreement), agreementUrl);
                }
            }
        });

        // The same key names the fragment in the manager.
        bottomSheetDialog.show(activity.getSupportFragmentManager(), bottomDialogKey);
    }
}
