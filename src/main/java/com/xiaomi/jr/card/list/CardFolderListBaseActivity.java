/*
 * Base screen for the card folder list. It inflates a shared layout with loading, error and empty
 * views, a title bar and a vertical RecyclerView, then fetches the card list from the credential
 * API. Each fetch makes a fresh key with CredentialCrypto, sends its encryptedKey field, and keeps
 * its key field for the response. On success the list and key go to applyCardSummaries, which
 * decrypts each card; a subclass such as CardFolderManagementActivity overrides it to display the
 * cards. A local ACTION_CARD_FOLDER_REFRESH broadcast, sent by CardFolderListOperations after a
 * change, reloads the list while the current content stays visible.
 */
package com.xiaomi.jr.card.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.supportlite.app.Activity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.xiaomi.jr.card.R;
import com.xiaomi.jr.card.credential.CredentialApiHolder;
import com.xiaomi.jr.card.credential.CredentialCrypto;
import com.xiaomi.jr.card.list.view.CardFolderListEmptyView;
import com.xiaomi.jr.card.model.CardSummary;
import com.xiaomi.jr.card.view.CardFolderErrorView;
import com.xiaomi.jr.http.model.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CardFolderListBaseActivity extends Activity {
    /**
     * Action of the local broadcast that makes a live list screen reload; ReloadReceiver reacts
     * only to this string.
     */
    public static final String ACTION_CARD_FOLDER_REFRESH = "com.xiaomi.jr.card.list.CARD_FOLDER_LIST_REFRESH";

    protected CardFolderErrorView errorView;
    protected CardFolderListEmptyView emptyView;
    protected View loadingView;
    protected RecyclerView recyclerView;
    protected View titleBar;

    private LocalBroadcastManager broadcastManager;
    private ReloadReceiver refreshReceiver;

    /**
     * Passed to errorView.showError when the request fails in transport; a server rejection passes
     * 0 instead.
     */
    public static final int ERROR_NETWORK = 1;

    /**
     * Registers with the app-local LocalBroadcastManager, so only broadcasts sent inside this
     * process reach the receiver. It is called once from onCreate, and it stores the manager and
     * receiver that unregisterRefreshReceiver needs later.
     */
    private void registerRefreshReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter=new IntentFilter(ACTION_CARD_FOLDER_REFRESH);
        refreshReceiver = new ReloadReceiver();
        broadcastManager.registerReceiver(refreshReceiver, filter);
    }

    /**
     * Depends on both fields that registerRefreshReceiver set in onCreate.
     */
    private void unregisterRefreshReceiver() {
        broadcastManager.unregisterReceiver(refreshReceiver);
    }

    /**
     * The flags decide what the user sees while loading. The first load and a retry tap pass
     * (true, true), which blanks the screen. A refresh broadcast passes (true, false), so the old
     * list stays under the spinner until new data arrives. Nothing cancels an earlier request, so
     * overlapping calls each apply their own result.
     */
    protected void loadCards(boolean showLoading, boolean hideContent) {
        if (showLoading) {
            showLoading();
        }
        if (hideContent) {
            hideContentViews();
        }
        // The key is created per request and captured by the callback, because only the matching
        // key can decrypt that response.
        final CredentialCrypto.EncryptedKey encryptedKey = CredentialCrypto.createKeyInfo();
        CredentialApiHolder.get().getCredentialList(encryptedKey.encryptedKey).enqueue(new Callback<ApiResponse<List<CardSummary>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<CardSummary>>> call, Response<ApiResponse<List<CardSummary>>> response) {
                // The spinner is hidden on every outcome, before branching on the result.
                hideLoading();
                ApiResponse<List<CardSummary>> apiResponse = response.body();
                // A null body, as Retrofit returns for a non-2xx status, or a body whose isSuccess
                // is false is shown as error type 0, not as a network error.
                if (apiResponse == null || !apiResponse.isSuccess()) {
                    showError(0);
                }  else {
                    ArrayList<CardSummary> summaries = (ArrayList<CardSummary>) apiResponse.getData();
                    applyCardSummaries(encryptedKey, summaries);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<CardSummary>>> call, Throwable t) {
                hideLoading();
                showError(ERROR_NETWORK);
            }
        });
    }

    /**
     * Hides every content view but leaves the loading view alone, because callers show and hide it
     * separately.
     */
    protected void hideContentViews() {
        titleBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    protected void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Hides the list and the empty view and shows errorView with a retry handler. A tap reloads
     * with (true, true), which restarts the whole fetch cycle from a blank screen.
     */
    protected void showError(int errorType) {
        titleBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorView.showError(errorType, view -> {
            loadCards(true, true);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    protected void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_folder_list_base);

        errorView = findViewById(R.id.error_view);
        loadingView = findViewById(R.id.loading_view);
        recyclerView = findViewById(R.id.card_list_view);
        titleBar = findViewById(R.id.title_bar);
        emptyView = findViewById(R.id.empty_view);

        registerRefreshReceiver();
        // The layout manager is set before the first load, so a subclass can attach an adapter as
        // soon as results arrive.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        loadCards(true, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the local broadcast manager from keeping the destroyed activity
        // and calling loadCards on it.
        unregisterRefreshReceiver();
    }

    /**
     * Inner, non-static class, so it can call loadCards on its activity. A refresh reloads with
     * hideContent false, which keeps the current list on screen.
     */
    class ReloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (intent.getAction().equals(ACTION_CARD_FOLDER_REFRESH)) {
                loadCards(true, false);
            }
        }

    }

    /**
     * Decrypts each summary in place with the key of the request that fetched it; a null list is
     * skipped. Overrides call super first, so they display decrypted data.
     */
    protected void applyCardSummaries(CredentialCrypto.EncryptedKey encryptedKey, ArrayList<CardSummary> summaries) {
        if (summaries != null) {
            for (CardSummary summary:
                 summaries) {
                summary.decryptDetails(encryptedKey.key);
            }
        }
    }
}
