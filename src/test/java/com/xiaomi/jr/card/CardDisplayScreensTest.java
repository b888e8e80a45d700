/*
 * Stores ID cards through the app's credential API against the backend that Screen.backend starts,
 * opens the watermark and merged-page screens with a stored card, and checks what they show.
 * storeIdCard encrypts the card's info and both pictures with a fresh key before upload. It then
 * decrypts the returned summary, which is passed to each screen as an intent extra. Picture
 * loading finishes off the main thread, so tests poll with short sleeps and looper idles. Each
 * test deletes its card because every test lists the same backend.
 */
package com.xiaomi.jr.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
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
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class CardDisplayScreensTest {

    /** An ID card stored through the app's credential API, with both sides' pictures, as read back. */
    private static CardSummary storeIdCard() throws Exception {
        // A 160 by 100 blue bitmap, compressed to bytes as a picture the screens can decode.
        Bitmap picture = Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        return storeIdCard(BitmapUtils.compressToBytes(picture));
    }

    /** As {@link #storeIdCard()}, with these bytes as the picture of each side. */
    private static CardSummary storeIdCard(byte[] picture) throws Exception {
        // Starts the backend if no earlier test has; the returned server is not needed here.
        Screen.backend();
        // The key holds a plain key, which encrypts the info and pictures, and an encrypted form
        // of it, which is sent along with them.
        CredentialCrypto.EncryptedKey key = CredentialCrypto.createKeyInfo();
        IdCardCommentInfo info = CredentialCrypto.gson.fromJson(
                "{\"name\":\"Li Lei\",\"citizenIdNo\":\"110101199001011234\"}", IdCardCommentInfo.class);
        List<MultipartBody.Part> parts = new ArrayList<>();
        // Both sides get the same picture, each encrypted separately, as the "frontImage" and
        // "backImage" parts.
        for (String side : new String[] {"frontImage", "backImage"}) {
            byte[] encrypted = CipherSessionKeys.encrypt(picture, key.key);
            parts.add(MultipartBody.Part.createFormData(side, "no-name",
                    RequestBody.create(MediaType.parse("application/octet-stream"), encrypted)));
        }
        // execute runs the call synchronously; the response body's data is the summary of the
        // stored card.
        CardSummary card = CredentialApiHolder.get().addCredential(key.encryptedKey, info.encrypt(key.key), parts,
                CredentialApi.ID_CARD_TYPE, "test").execute().body().getData();
        // Decrypted with the plain key so the screens receive readable details.
        card.decryptDetails(key.key);
        return card;
    }

    /** Removes the stored card again through the app's API: other tests list the same backend. */
    private static void delete(CardSummary card) throws Exception {
        CredentialApiHolder.get().deleteCredential(card.credentialId).execute();
    }

    private static Activity open(Class<? extends Activity> screen, CardSummary card, int funcMode) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("key_card_info", card);
        intent.putExtra("funcMode", funcMode);
        // Screen.start follows any activity the screen starts and returns the one on top.
        return Screen.start(intent);
    }

    @Test
    public void watermarkScreenShowsTheCardsPagesToPrint() throws Exception {
        CardSummary card = storeIdCard();
        // MODE_PRINT opens the watermark screen as a print selection.
        Activity screen = open(CardWaterMaskActivity.class, card, CardWaterMaskActivity.MODE_PRINT);
        String text = Screen.text(screen);
        assertTrue(text, text.contains("Print card"));
        assertTrue(text, text.contains("Tick the pictures to print"));
        assertTrue(text, text.contains("[" + screen.getString(R.string.card_button_confirm_print) + "]"));
        // one dot per picture of the card
        assertEquals(2, ((android.view.ViewGroup) screen.findViewById(R.id.pager_indicator)).getChildCount());
        delete(card);
    }

    @Test
    public void mergedPageShowsBothSidesAndSendAsksForTheGuard() throws Exception {
        CardSummary card = storeIdCard();
        A4DisplayActivity screen = (A4DisplayActivity) open(A4DisplayActivity.class, card, 0);
        // the placeholders show until the pictures are loaded
        for (int i = 0; i < 50 && !(((ImageView) screen.findViewById(R.id.second)).getDrawable() instanceof BitmapDrawable); i++) {
            // Wait up to about 5 s until the second picture is a bitmap rather than a placeholder.
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        String text = Screen.text(screen);
        assertTrue(text, text.contains("Both sides on one page"));
        // The first side only has to show some drawable.
        assertTrue(((ImageView) screen.findViewById(R.id.first)).getDrawable() != null);

        // send asks for the card folder's guard first: with none set up, its dialog
        screen.findViewById(R.id.btn_left).performClick();
        // Idle so the guard dialog started by send is showing before the text is read.
        ShadowLooper.idleMainLooper();
        assertTrue(Screen.text(screen).contains("## dialog"));
        delete(card);
    }

    @Test
    public void mergedPageShowsThePlaceholderForAPictureThatIsNoImage() throws Exception {
        // as on a device, bytes that are no image decode to nothing
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // These bytes are encrypted and stored like a picture, so the screen only fails when it
        // decodes them.
        CardSummary card = storeIdCard("not a picture".getBytes(StandardCharsets.UTF_8));
        Activity screen = open(A4DisplayActivity.class, card, 0);
        ImageView second = screen.findViewById(R.id.second);
        // a picture that failed to load is tapped to try again
        for (int i = 0; i < 50 && !second.hasOnClickListeners(); i++) {
            // Wait up to about 5 s for the click listener that a failed load adds for retrying.
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(second.hasOnClickListeners());
        GradientDrawable placeholder = (GradientDrawable) screen.getDrawable(R.drawable.id_card_photo_national);
        // The shown drawable counts as the placeholder when its fill color matches that of the
        // placeholder resource.
        assertEquals(placeholder.getColor().getDefaultColor(),
                ((GradientDrawable) second.getDrawable()).getColor().getDefaultColor());
        delete(card);
    }
}
