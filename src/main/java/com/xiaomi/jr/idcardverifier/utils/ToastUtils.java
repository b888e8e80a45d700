/*
 * Supplies the ID-card scan screen's user messages and the quality detector's licence. showToast
 * shows a short toast, and getQualityTip maps a detector quality code and card side to a string
 * resource. getLicense reads the whole licence asset into a byte array and answers null when the
 * asset cannot be opened or read.
 */
package com.xiaomi.jr.idcardverifier.utils;

import android.content.Context;
import android.widget.Toast;

import com.xiaomi.jr.card.R;
import com.xiaomi.jr.common.utils.MifiLog;

import idcard.quality.DetectResult;
import idcard.quality.model.IdCardAttr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Toasts and texts for the ID-card scan screen, and the detector's licence file.
 */
public final class ToastUtils {

    /** Asset holding the quality detector's licence, as shipped by the vendor. */
    private static final String LICENSE_ASSET = "idcard_quality_licence";

    private ToastUtils() {
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** The hint shown for a frame that failed the quality check on the given side. */
    public static CharSequence getQualityTip(Context context, DetectResult.QualityCode code,
                                             IdCardAttr.IdCardSide side) {
        int resId;
        switch (code) {
            case IDCARD_QUALITY_FAILED_NONE:
                // A frame with no failure needs no hint, so empty text is returned without any
                // resource lookup.
                return "";
            case IDCARD_QUALITY_FAILED_NOTIDCARD:
                // Only this hint depends on the side: IDCARD_SIDE_BACK gets the back-side text,
                // and any other side, null included, gets the front-side text.
                resId = side == IdCardAttr.IdCardSide.IDCARD_SIDE_BACK
                        ? R.string.id_card_tip_not_id_card_back : R.string.id_card_tip_not_id_card_front;
                break;
            case IDCARD_QUALITY_FAILED_NOTINBOUND:
                resId = R.string.id_card_tip_not_in_bound;
                break;
            case IDCARD_QUALITY_FAILED_NOTCLEAR:
                resId = R.string.id_card_tip_not_clear;
                break;
            case IDCARD_QUALITY_FAILED_HAVEHIGHLIGHT:
                resId = R.string.id_card_tip_highlight;
                break;
            case IDCARD_QUALITY_FAILED_HAVESHADOW:
                resId = R.string.id_card_tip_shadow;
                break;
            case IDCARD_QUALITY_FAILED_NEEDFRONT:
                resId = R.string.id_card_tip_need_front;
                break;
            case IDCARD_QUALITY_FAILED_NEEDBACK:
                resId = R.string.id_card_tip_need_back;
                break;
            case IDCARD_QUALITY_FAILED_OCCLUDE:
                resId = R.string.id_card_tip_occlude;
                break;
            // Any code not listed above falls back to the hold-steady hint.
            default:
                resId = R.string.id_card_tip_hold_steady;
                break;
        }
        return context.getText(resId);
    }

    /** The licence bytes from the app's assets, or null when the app ships none. */
    public static byte[] getLicense(Context context) {
        // try-with-resources closes the stream on success and on failure; a missing asset surfaces
        // as an IOException and so yields null.
        try (InputStream in = context.getAssets().open(LICENSE_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4096-byte chunks until read returns -1, writing only the n bytes filled
            // each time, so a short last read adds no stale bytes.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            MifiLog.w("no id card licence: " + e.getMessage());
            return null;
        }
    }
}
