/*
 * Card management screen built on CardFolderListBaseActivity. After the base class loads and
 * decrypts the list, it shows the cards through a CardFolderManagementAdapter, or the empty view
 * when there are none. Row actions go to a CardFolderListOperations instance. Its start and result
 * callbacks toggle the loading view, and after a success they reload the list while keeping it
 * visible.
 */
package com.xiaomi.jr.card.list;

import android.os.Bundle;
import android.view.View;

import com.xiaomi.jr.card.R;
import com.xiaomi.jr.card.credential.CredentialCrypto;
import com.xiaomi.jr.card.model.CardSummary;
import com.xiaomi.jr.card.securestore.CardFolderStat;

import java.util.ArrayList;

public class CardFolderManagementActivity extends CardFolderListBaseActivity {
    private CardFolderListOperations operations;
    private static final String PAGE_NAME = "card_folder_management";
    private CardFolderManagementAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate already starts the first load. operations is still set before any click
        // can reach it, because the adapter is built only when the response callback runs later on
        // the main thread.
        super.onCreate(savedInstanceState);
        setTitle(R.string.card_folder_management_title);

        operations = new CardFolderListOperations(new CardFolderListOperations.OperationListener() {
            @Override
            public void onStateStart(int state) {
                showLoading();
            }

            @Override
            public void onStateResult(int state, boolean ret) {
                hideLoading();
                // A failed operation leaves the list unchanged; CardFolderListOperations shows the
                // toast for it.
                if (ret) {
                    loadCards(true, false);
                }
            }
        }, PAGE_NAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page exposure on every resume, including a return from the edit or detection
        // screens.
        CardFolderStat.logAppExpose(PAGE_NAME);
    }

    @Override
    protected void applyCardSummaries(CredentialCrypto.EncryptedKey encryptedKey, ArrayList<CardSummary> summaries) {
        super.applyCardSummaries(encryptedKey, summaries);
        showCards(summaries);
    }

    /**
     * The adapter is created once and later loads swap the list in with setCards. onSetDefault
     * passes the adapter's current list, so showCardOptions can check for an existing default
     * without a request. The error view is hidden in every case.
     */
    private void showCards(ArrayList<CardSummary> summaries) {
        if (summaries == null || summaries.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new CardFolderManagementAdapter(summaries, new CardFolderManagementAdapter.CardActionListener() {
                    @Override
                    public void onCardClick(CardSummary card) {
                        operations.onCardOption(CardFolderManagementActivity.this, card);
                    }

                    @Override
                    public void onSetDefault(CardSummary card) {
                        operations.showCardOptions(CardFolderManagementActivity.this, card, adapter.getCards());
                    }

                    @Override
                    public void onDelete(CardSummary card) {
                        operations.confirmDelete(CardFolderManagementActivity.this, card);
                    }
                });
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setCards(summaries);
            }
        }
        errorView.setVisibility(View.GONE);
    }
}
