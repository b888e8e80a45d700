package com.xiaomi.jr.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.jr.Screen;
import com.xiaomi.jr.account.AccountManager;
import com.xiaomi.jr.account.AccountTest;
import com.xiaomi.jr.card.display.CardDisplayActivity;
import com.xiaomi.jr.card.display.CardEditState;
import com.xiaomi.jr.card.display.component.WaterMaskImageView;
import com.xiaomi.jr.card.display.preview.CardPreviewActivity;
import com.xiaomi.jr.card.securestore.SafeStore;
import com.xiaomi.jr.ciphersuite.CipherSessionKeys;
import com.xiaomi.jr.scaffold.config.UrlConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CardFolderTest {

    /** Signs in and passes the card folder's lock, as the user has before opening a card. */
    @Before
    public void signIn() throws Exception {
        Screen.backend();
        Activity home = Screen.start(Screen.launcher());
        AccountManager.get().login(home, null);
        AccountTest.logIn(home, "erin", "pw");
        while (Screen.next() != null) {
            // the screens the sign-in started are done
        }
        CardEditState.getInstance().setEditMode(true);
    }

    private static Activity openCardFolderLink(String query) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlConfig.BASE_URL + "app/cardfolder" + query));
        link.setComponent(link.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        return Screen.start(link);
    }

    /** Runs the main looper until the condition holds (the app loads on other threads). */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void cardOpenedFromTheListIsTitledByItsName() throws Exception {
        String key = CipherSessionKeys.generateKey();
        Screen.backend().seed("cf/app/credential/item/c1", "{\"credentialId\":\"c1\",\"credentialType\":\"other\","
                + "\"imageIdList\":\"front,img1\",\"cardKey\":\"" + key + "\",\"commentInfo\":\""
                + CipherSessionKeys.encrypt("{\"certificateName\":\"Library card\",\"name\":\"Al\"}", key) + "\"}");
        Activity list = openCardFolderLink("");
        RecyclerView cards = (RecyclerView) Screen.find(list.getWindow().getDecorView(), RecyclerView.class);
        await(() -> Screen.text(list).contains("Library card"));

        for (int i = 0; i < cards.getChildCount(); i++) {
            cards.getChildAt(i).performClick();
        }
        Activity display = Screen.start(Screen.next());
        assertTrue(display instanceof CardDisplayActivity);
        assertEquals("Library card", ((CardDisplayActivity) display).getSupportActionBar().getTitle());
    }

    @Test
    public void previewLinkShowsTheCardImageKeptInSafeStore() throws Exception {
        // the merged ID card page, as the display screen keeps it
        Bitmap card = Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888);
        assertTrue(SafeStore.saveBitmap("img1_img2", card));

        Activity preview = openCardFolderLink("?cardId=c1&certificateType=id_card&imageIdList=merged,img1_img2&encryptedSecretKey=k");
        assertTrue(Screen.text(preview), preview instanceof CardPreviewActivity);
        ImageView image = (ImageView) Screen.find(preview.getWindow().getDecorView(), WaterMaskImageView.class);
        await(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // the stored 40 x 25 card, fitted to the page
        assertEquals(40 * shown.getHeight(), 25 * shown.getWidth());
    }
}
