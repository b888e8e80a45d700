package com.xiaomi.jr.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.xiaomi.jr.Screen;
import com.xiaomi.jr.card.credential.CredentialApi;
import com.xiaomi.jr.card.credential.CredentialApiHolder;
import com.xiaomi.jr.card.credential.CredentialCrypto;
import com.xiaomi.jr.card.display.A4DisplayActivity;
import com.xiaomi.jr.card.display.CardWaterMaskActivity;
import com.xiaomi.jr.card.model.CardSummary;
import com.xiaomi.jr.card.model.IdCardCommentInfo;
import com.xiaomi.jr.ciphersuite.CipherSessionKeys;
import com.xiaomi.jr.common.utils.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class CardDisplayScreensTest {

    /** An ID card stored through the app's credential API, with both sides' pictures, as read back. */
    private static CardSummary storeIdCard() throws Exception {
        Screen.backend();
        CredentialCrypto.EncryptedKey key = CredentialCrypto.createKeyInfo();
        IdCardCommentInfo info = CredentialCrypto.gson.fromJson(
                "{\"name\":\"Li Lei\",\"citizenIdNo\":\"110101199001011234\"}", IdCardCommentInfo.class);
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (String side : new String[] {"frontImage", "backImage"}) {
            Bitmap picture = Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.BLUE);
            byte[] encrypted = CipherSessionKeys.encrypt(BitmapUtils.compressToBytes(picture), key.key);
            parts.add(MultipartBody.Part.createFormData(side, "no-name",
                    RequestBody.create(MediaType.parse("application/octet-stream"), encrypted)));
        }
        CardSummary card = CredentialApiHolder.get().addCredential(key.encryptedKey, info.encrypt(key.key), parts,
                CredentialApi.ID_CARD_TYPE, "test").execute().body().getData();
        card.decryptDetails(key.key);
        return card;
    }

    private static Activity open(Class<? extends Activity> screen, CardSummary card, int funcMode) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("key_card_info", card);
        intent.putExtra("funcMode", funcMode);
        return Screen.start(intent);
    }

    @Test
    public void watermarkScreenShowsTheCardsPagesToPrint() throws Exception {
        Activity screen = open(CardWaterMaskActivity.class, storeIdCard(), CardWaterMaskActivity.MODE_PRINT);
        String text = Screen.text(screen);
        assertTrue(text, text.contains("Print card"));
        assertTrue(text, text.contains("Tick the pictures to print"));
        assertTrue(text, text.contains("[" + screen.getString(R.string.card_button_confirm_print) + "]"));
        // one dot per picture of the card
        assertEquals(2, ((android.view.ViewGroup) screen.findViewById(R.id.pager_indicator)).getChildCount());
    }

    @Test
    public void mergedPageShowsBothSidesAndSendAsksForTheGuard() throws Exception {
        A4DisplayActivity screen = (A4DisplayActivity) open(A4DisplayActivity.class, storeIdCard(), 0);
        for (int i = 0; i < 50 && ((ImageView) screen.findViewById(R.id.second)).getDrawable() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        String text = Screen.text(screen);
        assertTrue(text, text.contains("Both sides on one page"));
        assertTrue(((ImageView) screen.findViewById(R.id.first)).getDrawable() != null);

        // send asks for the card folder's guard first: with none set up, its dialog
        screen.findViewById(R.id.btn_left).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Screen.text(screen).contains("## dialog"));
    }
}
