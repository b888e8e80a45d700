/*
 * Click handler for the preview's edit button. It always logs an analytics event. When a card
 * summary exists, it either runs the ID card camera check or opens the card addition screen in
 * edit mode with that summary.
 */
package com.xiaomi.jr.card.display.preview;

import android.content.Intent;
import android.view.View;

import com.norlatix.common.listener.BaseClickListener;
import com.xiaomi.jr.card.add.CardAdditionActivity;
import com.xiaomi.jr.card.securestore.CardFolderStat;
import com.xiaomi.jr.common.utils.BuildFlags;
import com.xiaomi.jr.deeplink.DeeplinkUtils;

class EditButtonListener extends BaseClickListener {

  final CardPreviewActivity previewActivity;

  EditButtonListener(CardPreviewActivity previewActivity) {

    this.previewActivity = previewActivity;
  }

  @Override
  protected void onViewClick(View view) {
    BuildFlags.log(CardPreviewActivity.TAG, "edit button clicked");

    // Tracked before the null check, so the event is sent even when the edit is refused.
    CardFolderStat.trackEvent("card_preview_edit", "credentialType",
        previewActivity.cardSummary == null ? "" : previewActivity.cardSummary.credentialType);

    if (previewActivity.cardSummary == null) {
      BuildFlags.log(CardPreviewActivity.TAG, "card info is null");
      return;
    }

    // ID cards are re-captured through detection; other card types are edited in a form.
    if (previewActivity.previewData.isIDCard()) {
      previewActivity.checkCameraAndDetect(previewActivity);
    } else {
      Intent i = new Intent(previewActivity, CardAdditionActivity.class);
      i.putExtra("key_card_type", CardAdditionActivity.AdditionMode.EDIT_OTHER);
      i.putExtra("key_card_info", previewActivity.cardSummary);
      // 102 equals CardPreviewActivity.REQUEST_EDIT_CARD.
      DeeplinkUtils.startActivityForResult(previewActivity, i, 102);
    }
  }

}
