/*
 * Shows card summaries in a RecyclerView and routes the toolbar and list actions. Each time
 * applyCardSummaries runs, the adapter is created or refreshed, the toolbar listeners are wired
 * once, and the list is revealed. A one-shot layout listener then wires the add button and shows
 * either the guide tip or the add-to-favourites dialog. Adding cards and opening management both
 * go through checkProtocol, which may first ask for agreement in a dialog. Adding an ID card also
 * sends the presenter call through the permission aspect. Prompts shown once are remembered as
 * boolean flags in PrefsUtils under PAGE_NAME.
 */
package com.xiaomi.jr.card.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.supportlite.app.Activity;
import com.miui.supportlite.app.AlertDialog;
import com.miui.supportlite.app.m_2;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.xiaomi.jr.card.R;
import com.xiaomi.jr.card.add.CardAdditionActivity;
import com.xiaomi.jr.card.credential.CredentialCrypto;
import com.xiaomi.jr.card.display.CardDisplayActivity;
import com.xiaomi.jr.card.model.CardSummary;
import com.xiaomi.jr.card.securestore.CardFolderStat;
import com.xiaomi.jr.card.view.CardFolderActionMenu;
import com.xiaomi.jr.card.view.CardFolderListGuideDialog;
import com.xiaomi.jr.common.utils.PrefsUtils;
import com.xiaomi.jr.common.utils.Utils;
import com.xiaomi.jr.deeplink.DeeplinkUtils;
import com.xiaomi.jr.dialog.AlertDialogs;
import com.xiaomi.jr.permission.NeedPermission;
import com.xiaomi.jr.permission.PermissionAspect;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CardFolderListActivity extends CardFolderListBaseActivity {
    private static final int REQUEST_MANAGEMENT = 1;

    /**
     * PAGE_NAME is both the exposure page name and the first argument of every PrefsUtils read and
     * write, where the DIALOG_* strings serve as flag keys.
     */
    private static final String PAGE_NAME = "card_folder_list";
    // click management button
    private static final String ACTION_MANAGEMENT = "card_folder_list_management";
    private static final String ACTION_ADD_ID_CARD = "card_folder_list_add_id_card";
    // click add button in the list
    private static final String ACTION_ADD_ID_CARD_BUTTON = "card_folder_list_add_id_card_button";
    private static final String ACTION_ADD_OTHER_CARD = "card_folder_list_add_other_card";
    // click card
    private static final String ACTION_SHOW_DETAIL = "card_folder_list_show_detail";

    private static final String TRACK_PAGE_NAME = "card_folder_list";
    private static final String DIALOG_AGREEMENT = "card_folder_list_agreement_dialog";
    private static final String DIALOG_PROTOCOL = "card_folder_list_protocol_dialog";
    private static final String DIALOG_ADD_TO_FAV = "card_folder_list_add_to_fav_dialog";
    private static final String DIALOG_GUIDE = "card_folder_list_guide_dialog";

    /**
     * Both statics are filled lazily and shared by all instances: the join point at class load,
     * the annotation on the first ID-card add.
     */
    private static JoinPoint.StaticPart joinPointStaticPart;
    private static Annotation needPermissionAnnotation;

    private ImageButton managementButton;
    private ImageButton menuButton;

    ArrayList<MenuItem2> menuItems;

    private CardFolderActionMenu cardDialog;
    private CardFolderListAdapter adapter;
    private CardFolderListOperations presenter;

    static {
        initJoinPoints();
    }

    // join point describing the permission-checked call to CardFolderListOperations
    private static void initJoinPoints() {
        Factory factory;
        joinPointStaticPart = (factory = new Factory("CardFolderListActivity.java", CardFolderListActivity.class))
                .makeSJP("method-call",
                factory.makeMethodSig("1", "startGetLicense", "com.xiaomi.jr.card.list.CardFolderListOperations",
                "com.miui.supportlite.app.Activity:com.xiaomi.jr.card.model.CardSummary", "context:cardSummary", "",
                "void"), 162);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        // The listener shows the loading view only for start types 0 and 2, but hides it on every
        // result, whatever the type or success.
        this.presenter = new CardFolderListOperations(new CardFolderListOperations.OperationListener() {
            @Override
            public void onStateStart(int type) {
                if (type == 0 || type == 2) {
                    showLoading();
                }
            }

            @Override
            public void onStateResult(int type, boolean success) {
                hideLoading();
            }
        }, TRACK_PAGE_NAME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CardFolderStat.logAppExpose(PAGE_NAME);
    }

    public void observeLayout() {
        // The listener removes itself on its first callback, so each call of observeLayout acts
        // once, after the next layout pass, when the list's rows can be found.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Button addIdCardButton = recyclerView.findViewById(R.id.add_card_button);
                if (addIdCardButton != null) {
                    addIdCardButton.setOnClickListener(view -> {
                        CardFolderStat.logAppClick(ACTION_ADD_ID_CARD_BUTTON);
                        handleMenuAction(ACTION_ADD_ID_CARD);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    });
                }

                // An empty list gets the guide tip near the add row; a non-empty one may get the
                // favourites dialog instead, never both in one pass.
                if (adapter.isEmpty()) {
                    showGuideTip();
                } else {
                    showAddToFavDialog();
                }
            }
        });
    }

    private void showAddToFavDialog() {
        // The flag is written before the dialog is shown, so it appears at most once. While a
        // default card exists the flag stays unset, so the dialog can still appear later if the
        // default goes away.
        if (!PrefsUtils.getBoolean(this, PAGE_NAME, DIALOG_ADD_TO_FAV)
                && !adapter.hasDefaultCard()) {
            PrefsUtils.putBoolean(this, PAGE_NAME, DIALOG_ADD_TO_FAV, true);
            String title = getString(R.string.card_folder_list_add_to_fav_dialog_title);
            String content = getString(R.string.card_folder_list_add_to_fav_dialog_message);
            String ok = getString(R.string.card_folder_list_add_to_fav_dialog_confirm);
            AlertDialogs.showDialog(this,
                    AlertDialogs.createBuilder(this, Gravity.CENTER, R.layout.dialog_common, title, content,
                            false, true, ok, null, null, null),
                    DIALOG_ADD_TO_FAV);
        }
    }

    private void showGuideTip() {
        // The flag is set before the holder and position checks, so if the add row cannot be found
        // or placed this time, the tip is never tried again.
        if (!PrefsUtils.getBoolean(this, PAGE_NAME, DIALOG_GUIDE)) {
            PrefsUtils.putBoolean(this, PAGE_NAME, DIALOG_GUIDE, true);
        } else {
            return;
        }
        RecyclerView.ViewHolder holder = adapter.findAddHolder(recyclerView);
        if (!(holder instanceof CardFolderListAdapter.AddCardViewHolder)) {
            return;
        }
        CardFolderListAdapter.AddCardViewHolder addHolder = (CardFolderListAdapter.AddCardViewHolder) holder;
        int[] position = new int[2];
        addHolder.itemView.getLocationInWindow(position);
        int x = position[0];
        int y = position[1];
        // A zero or negative y, or a negative x, means the row is not placed in the window yet, so
        // no tip is shown.
        if (x < 0 || y <= 0) {
            return;
        }
        // y is moved up by the status bar height: a row at window y 400 with a 60-pixel status bar
        // gives 340 for the dialog.
        y -= Utils.getStatusBarHeight(recyclerView.getContext());
        showGuideDialog(addHolder.itemView.getContext(), x, y);
    }

    private void showGuideDialog(Context context, int x, final int y) {
        final CardFolderListGuideDialog dialog = new CardFolderListGuideDialog(x, y, (view) -> {
            handleMenuAction(ACTION_ADD_ID_CARD);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        dialog.showOnce(context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_MANAGEMENT) {
            // Only result code 1 from management reloads the cards; any other code for this
            // request is dropped and not passed to super.
            if (resultCode == 1) {
                loadCards(true, false);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void updateCardList(ArrayList<CardSummary> cards) {
        // The adapter is built once; later loads reuse it through updateCards, which keeps the
        // adapter already set on the RecyclerView.
        if (this.adapter == null) {
            Activity activity = this;
            this.adapter = new CardFolderListAdapter(
                    this, cards, new CardFolderListAdapter.OnCardClickListener() {
                @Override
                public void onCardClick(CardSummary cardSummary) {
                    CardFolderStat.logAppClick(ACTION_SHOW_DETAIL);
                    openCardDetail(cardSummary);
                }

                @Override
                public void onCardLongClick(CardSummary cardSummary) {
                    if (cardDialog == null) {
                        // The menu is made on the first long click and reused; its supplier reads
                        // adapter.getCards() at call time, so it sees the list from the latest
                        // update.
                        cardDialog = new CardFolderActionMenu(presenter, () -> adapter.getCards());
                    }
                    cardDialog.showActions(activity, cardSummary, false);
                }
            });
        } else {
            adapter.updateCards(this, cards);
        }

        // The two menu entries are built only once, whatever the number of loads.
        if (this.menuItems == null) {
            this.menuItems = new ArrayList<>();
            this.menuItems.add(new MenuItem2(
                    getString(R.string.card_folder_menu_item_add_id_card), ACTION_ADD_ID_CARD));
            this.menuItems.add(new MenuItem2(
                    getString(R.string.card_folder_menu_item_add_other_card), ACTION_ADD_OTHER_CARD));
        }
    }

    @Override
    protected void applyCardSummaries(CredentialCrypto.EncryptedKey encryptedKey, ArrayList<CardSummary> cards) {
        // The order matters: initView attaches the adapter made in updateCardList, and
        // observeLayout reads adapter state. Each call adds a new one-shot layout listener.
        super.applyCardSummaries(encryptedKey, cards);
        updateCardList(cards);
        setupToolbarButtons();
        initView();
        observeLayout();
    }

    private void setupToolbarButtons() {
        // The null checks keep repeated loads from looking up the buttons again and adding new
        // listeners.
        if (this.menuButton == null) {
            menuButton = findViewById(R.id.card_home_menu);
            menuButton.setOnClickListener(view -> {
                    // A new m_2 is built on each click; exposure of both add actions is logged on
                    // every click.
                    m_2 menuPopupWindow = new m_2(CardFolderListActivity.this);
                    menuPopupWindow.a(new CardFolderMenuCallback(CardFolderListActivity.this));
                    menuPopupWindow.a(view, null, true);
                    CardFolderStat.logAppExpose(ACTION_ADD_ID_CARD);
                    CardFolderStat.logAppExpose(ACTION_ADD_OTHER_CARD);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }

        if (this.managementButton == null) {
            managementButton = findViewById(R.id.card_management);
            managementButton.setOnClickListener((view) -> {
                CardFolderStat.logAppClick(ACTION_MANAGEMENT);
                openCardManagement();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
    }

    private void initView() {
        // The adapter is attached only when none is set, so later loads leave the RecyclerView on
        // the same adapter.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
        recyclerView.setVisibility(View.VISIBLE);
        titleBar.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    final void handleMenuAction(String action) {
        // The action runs only once checkProtocol lets it through, which may be later, when the
        // agreement dialog is confirmed, or never, if it is cancelled.
        checkProtocol(() -> {
            try {
                if (TextUtils.equals(ACTION_ADD_ID_CARD, action)) {
                    // the call to CardFolderListOperations runs through the permission aspect
                    CardFolderListOperations operations = presenter;
                    // The presenter is not called directly: the join point names this activity as
                    // caller, presenter as target and (this, null) as arguments, so the card
                    // summary passed on is null.
                    JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, operations, this, null);
                    PermissionAspect aspect = PermissionAspect.aspectOf();
                    Object[] closureState = {this, operations, this, null, joinPoint};
                    ProceedingJoinPoint proceedingJoinPoint = new CardFolderAspectCall(closureState).linkClosureAndJoinPoint(4112);
                    Annotation annotation = needPermissionAnnotation;
                    // The NeedPermission annotation is read by reflection once and cached in the
                    // static field; getDeclaredMethod throws NoSuchMethodException when
                    // d(Activity, CardSummary) is absent, and the catch below rethrows it
                    // unwrapped.
                    if (annotation == null) {
                        annotation = CardFolderListOperations.class
                                .getDeclaredMethod("d", Activity.class, CardSummary.class)
                                .getAnnotation(NeedPermission.class);
                        needPermissionAnnotation = annotation;
                    }
                    aspect.aroundCallNeedPermissionMethod(proceedingJoinPoint, (NeedPermission) annotation);
                } else if (TextUtils.equals(ACTION_ADD_OTHER_CARD, action)) {
                    Intent intent = new Intent(this, CardAdditionActivity.class);
                    intent.putExtra("key_card_type", CardAdditionActivity.AdditionMode.ADD_OTHER);
                    startActivity(intent);
                }
            } catch (Throwable throwable) {
                // Any checked exception from the reflection or the aspect leaves Callback.run
                // unwrapped, although run declares none.
                throw sneakyThrow(throwable);
            }
        });
    }

    /**
     * The parameters follow the closureState order built in handleMenuAction: activity, presenter,
     * caller activity, card summary (null there), join point.
     */
    static final void runCardAction(CardFolderListActivity thisObject,
                                    CardFolderListOperations presenter,
                                    Activity activity,
                                    CardSummary cardSummary, JoinPoint joinPoint) {
        presenter.d(activity, cardSummary);
    }

    private void openCardDetail(CardSummary cardSummary) {
        Intent intent = new Intent(this, CardDisplayActivity.class);
        intent.putExtra("key_card_info", cardSummary);
        // The card goes to the detail screen under key_card_info and is started through
        // DeeplinkUtils, not startActivity.
        DeeplinkUtils.startActivity(this, intent);
    }

    private void openCardManagement() {
        // Started for a result, so onActivityResult can reload the list when management returns
        // code 1.
        checkProtocol(() -> startActivityForResult(
                new Intent(this, CardFolderManagementActivity.class), REQUEST_MANAGEMENT));
    }

    private void checkProtocol(Callback realCallback) {
        // There are three paths. The agreement dialog appears only when its flag is unset and the
        // list is empty. An unset flag with cards present runs the action at once without setting
        // the flag. A set flag always runs it. adapter must already exist, because isEmpty is
        // read.
        if (!PrefsUtils.getBoolean(this, PAGE_NAME, DIALOG_PROTOCOL)) {
            if (adapter.isEmpty()) {
                String title = getString(R.string.card_folder_list_protocol_title);
                // String.valueOf turns the parsed HTML into plain text, so the tags are removed
                // and any styling is dropped.
                String content = String.valueOf(Html.fromHtml(getString(R.string.card_folder_list_protocol_content)));
                String ok = getString(R.string.card_folder_list_protocol_ok);
                String cancel = getString(R.string.card_folder_list_protocol_cancel);
                AlertDialog.Builder builder = AlertDialogs.createBuilder(this, Gravity.CENTER, R.layout.card_folder_dialog,
                        title, content, false, true, ok, cancel, (dialog, which) -> {
                        PrefsUtils.putBoolean(this, PAGE_NAME, DIALOG_PROTOCOL, true);
                        CardFolderStat.trackEvent(DIALOG_AGREEMENT, "Button", ok);
                        realCallback.run();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }, (dialog, which) -> {
                        CardFolderStat.trackEvent(DIALOG_AGREEMENT, "Button", cancel);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    });
                builder.setButtonOrientation("vertical");
                AlertDialogs.showDialog(this, builder, DIALOG_AGREEMENT);
                CardFolderStat.logAppExpose(DIALOG_AGREEMENT);
            } else {
                realCallback.run();
            }
        } else {
            realCallback.run();
        }
    }

    // rethrows any throwable without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at run time, so the original throwable is thrown
        // unchanged and no checked exception has to be declared.
        throw (T) thrown;
    }

    private interface Callback {
        void run();
    }

    /**
     * Pairs a display title with one of the ACTION_* keys.
     */
    static class MenuItem2 {
        public String title;
        public String key;

        public MenuItem2(String title, String key) {
            this.title = title;
            this.key = key;
        }
    }
}
