/*
 * Drives one card's form from start to finish. onCreate reads the mode and card data from the
 * intent and builds either editable or copy-only cells, whose listeners write straight into the
 * shared IdCardCommentInfo or OtherCardCommentInfo. It then shows either the two ID-card pictures
 * or a grid of up to nine chosen pictures. Pictures arrive from the camera or album through
 * permission-checked calls and onActivityResult, are decoded off the main thread and appended by
 * addImage. save checks the required fields, makes one key and encrypts the pictures in the
 * background and the fields afterwards; send then chooses add or edit, and onSaved or onSaveFailed
 * ends the flow.
 */
package com.xiaomi.jr.card.add;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.supportlite.app.Activity;
import com.miui.supportlite.app.ProgressDialog;
import com.xiaomi.jr.app.ChannelUtils;
import com.xiaomi.jr.card.R;
import com.xiaomi.jr.card.credential.CredentialApi;
import com.xiaomi.jr.card.credential.CredentialApiHolder;
import com.xiaomi.jr.card.credential.CredentialCrypto;
import com.xiaomi.jr.card.display.CardDisplayIntents;
import com.xiaomi.jr.card.list.CardFolderListBaseActivity;
import com.xiaomi.jr.card.list.CardFolderListOperations;
import com.xiaomi.jr.card.model.CardSummary;
import com.xiaomi.jr.card.model.IdCardCommentInfo;
import com.xiaomi.jr.card.model.OtherCardCommentInfo;
import com.xiaomi.jr.card.securestore.CardImageCache;
import com.xiaomi.jr.card.securestore.SafeStore;
import com.xiaomi.jr.card.view.CardEditCell;
import com.xiaomi.jr.ciphersuite.CipherSessionKeys;
import com.xiaomi.jr.common.utils.AsyncTaskUtils;
import com.xiaomi.jr.common.utils.BitmapUtils;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.dialog.DialogManager;
import com.xiaomi.jr.http.model.ApiResponse;
import com.xiaomi.jr.permission.NeedPermission;
import com.xiaomi.jr.permission.PermissionAspect;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * The form of one card: adds or edits an ID card (fields read from its scan, both sides' pictures
 * from SafeStore), adds or edits another card (its fields and pictures from camera or album), or
 * shows a card's fields read-only (DETAIL). Saving encrypts the fields and pictures with a fresh
 * key, sends them, tells the card screens through local broadcasts and returns RESULT_OK.
 * <p>
 * Extras: key_card_type (AdditionMode); key_card_info, an IdCardCommentInfo for ADD_ID and
 * EDIT_ID, a decrypted CardSummary for EDIT_OTHER and DETAIL; key_card_id for EDIT_ID.
 */
public class CardAdditionActivity extends Activity {

    /**
     * ADD and EDIT modes get editable cells and a save button, while DETAIL hides the button; only
     * EDIT_ID and EDIT_OTHER make send call editCredential instead of addCredential.
     */
    public enum AdditionMode {
        ADD_ID, EDIT_ID, ADD_OTHER, EDIT_OTHER, DETAIL
    }

    /**
     * KEY_CARD_INFO is used three ways: to read the input card, to carry the saved summary in the
     * result intent, and in the summary-update broadcast sent by onSaved.
     */
    private static final String KEY_CARD_TYPE = "key_card_type";
    private static final String KEY_CARD_INFO = "key_card_info";
    private static final String KEY_CARD_ID = "key_card_id";
    // where the scan screens leave the two sides of the ID card
    private static final String KEY_FRONT_IMAGE = "key_info_image_card_front";
    private static final String KEY_BACK_IMAGE = "key_info_image_card_back";

    /**
     * onActivityResult tells the two picker results apart by these codes and ignores any other
     * code.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;

    /**
     * Passed to every CardEditCell as its text length limit.
     */
    private static final int MAX_TEXT_LENGTH = 50;
    /**
     * Caps the chosen pictures: addImage drops any beyond it, and refreshImages leaves out the add
     * tile once the list holds this many.
     */
    private static final int MAX_IMAGES = 9;
    // pictures are scaled to fit inside this many pixels a side before they are sent
    private static final int MAX_IMAGE_SIZE = 1600;
    /**
     * Camera shots go to one fixed file in this folder under the app's files dir; it is reused for
     * each shot and deleted once decoded.
     */
    private static final String CAPTURE_DIR = "card_capture";
    /**
     * Authority handed to FileProvider.getUriForFile; it has to name a provider the app declares
     * for the capture uri to be built.
     */
    private static final String FILE_PROVIDER = "com.norlatix.wallet.fileprovider";
    private static final String OPTIONS_DIALOG_TAG = "card_addition_options";
    private static final String PROGRESS_DIALOG_TAG = "card_addition_progress";
    /**
     * Each encrypted picture is sent as raw bytes under this media type.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * Read once in onCreate; it picks cells, title, pictures and whether send adds or edits.
     */
    private AdditionMode mode;
    /**
     * Exactly one of these two infos is used, chosen by idCard; the cells' listeners edit it in
     * place, and save encrypts whatever it holds then.
     */
    private IdCardCommentInfo idCardInfo;
    private OtherCardCommentInfo otherCardInfo;
    /**
     * Set only for EDIT_OTHER and DETAIL; setupImageList uses it to fetch an edited card's
     * existing pictures.
     */
    private CardSummary summary;
    /**
     * Taken from the extra for EDIT_ID and from the summary otherwise; ADD modes never read it.
     */
    private String cardId;
    private boolean idCard;

    /**
     * Filled only for ID cards from SafeStore; either may be null, and encryptImages then leaves
     * that side out.
     */
    private Bitmap frontImage;
    private Bitmap backImage;
    /**
     * Invariant: chosen picture items first, then at most one add item at the end; addImage
     * inserts at chosenCount() and refreshImages re-appends the add tile.
     */
    private final ArrayList<CardAdditionItem> imageItems = new ArrayList<>();
    private CardAdditionAdapter imageAdapter;

    private LinearLayout cellContainer;
    private CardEditCell validToCell;
    private File captureFile;
    private ProgressDialog progressDialog;
    /**
     * True from a valid tap on save until onSaveFailed resets it; on success the screen finishes
     * instead.
     */
    private boolean saving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without a mode the screen finishes before any layout is set, so no other field is used.
        mode = (AdditionMode) intent.getSerializableExtra(KEY_CARD_TYPE);
        if (mode == null) {
            finish();
            return;
        }
        setContentView(R.layout.card_addition_activity);
        cellContainer = findViewById(R.id.card_addition_cells);
        // Only the path is fixed here; takePhoto creates the folder when it is first needed.
        captureFile = new File(new File(getFilesDir(), CAPTURE_DIR), "capture.jpg");

        // ID modes take the info from the extra; ADD_OTHER starts from a blank info; EDIT_OTHER
        // and DETAIL unpack the summary.
        if (mode == AdditionMode.ADD_ID || mode == AdditionMode.EDIT_ID) {
            idCardInfo = intent.getParcelableExtra(KEY_CARD_INFO);
            cardId = intent.getStringExtra(KEY_CARD_ID);
            idCard = true;
        } else if (mode == AdditionMode.ADD_OTHER) {
            otherCardInfo = new OtherCardCommentInfo();
            idCard = false;
        } else {
            summary = intent.getParcelableExtra(KEY_CARD_INFO);
            if (summary == null) {
                finish();
                return;
            }
            cardId = summary.credentialId;
            // The summary decides the card type, so DETAIL and EDIT_OTHER work for an ID card too;
            // both infos are read, and the one of the other type is unused.
            idCard = summary.isIdCard();
            idCardInfo = summary.getIdCardInfo();
            otherCardInfo = summary.getOtherCardInfo();
        }
        // && binds tighter than ||, so this finishes only when the info matching the card type is
        // null.
        if (idCard && idCardInfo == null || !idCard && otherCardInfo == null) {
            // nothing to show: the card's details did not decrypt
            Toast.makeText(this, R.string.card_folder_undefined_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setTitle(titleOf(mode, idCard));
        // DETAIL shows copy cells with no pictures or save button; every other mode sets up
        // editing, pictures and the save tap.
        if (mode == AdditionMode.DETAIL) {
            if (idCard) {
                addIdCardDetailCells();
            } else {
                addOtherCardDetailCells();
            }
            findViewById(R.id.card_addition_save).setVisibility(View.GONE);
        } else {
            if (idCard) {
                addIdCardCells();
                showIdCardImages();
            } else {
                addOtherCardCells();
                setupImageList();
            }
            findViewById(R.id.card_addition_save).setOnClickListener(view -> save());
        }
    }

    /**
     * Only DETAIL reaches the default, and it is the one mode whose title depends on the card
     * type.
     */
    private static int titleOf(AdditionMode mode, boolean idCard) {
        switch (mode) {
            case ADD_ID:
                return R.string.card_addition_title_add_id;
            case EDIT_ID:
                return R.string.card_addition_title_edit_id;
            case ADD_OTHER:
                return R.string.card_addition_title_add_other;
            case EDIT_OTHER:
                return R.string.card_addition_title_edit_other;
            default:
                return idCard ? R.string.card_addition_title_detail_id : R.string.card_addition_title_detail_other;
        }
    }

    // region Cells

    private CardEditCell addCell(int titleRes, String value, int hintRes, CardEditCell.CellMode cellMode,
            CardEditCell.OnValueChangeListener listener) {
        // A hint of 0 means no hint; cells are appended in call order, so the order of addCell
        // calls is the on-screen order.
        CardEditCell cell = new CardEditCell(this, getString(titleRes), value,
                hintRes != 0 ? getString(hintRes) : null, cellMode, listener, MAX_TEXT_LENGTH);
        cellContainer.addView(cell, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return cell;
    }

    /**
     * No read-back is needed at save time, because each listener writes its value into idCardInfo
     * as it changes.
     */
    private void addIdCardCells() {
        IdCardCommentInfo info = idCardInfo;
        CardEditCell.CellMode edit = CardEditCell.CellMode.EDIT;
        addCell(R.string.card_addition_id_name, info.name, R.string.card_addition_hint_required, edit,
                value -> info.name = value);
        addCell(R.string.card_addition_id_number, info.citizenIdNo, R.string.card_addition_hint_required, edit,
                value -> info.citizenIdNo = value)
                .setInputType(CardEditCell.InputType.LETTER_DIGIT);
        addCell(R.string.card_addition_id_address, info.address, 0, edit, value -> info.address = value);
        addCell(R.string.card_addition_id_authority, info.issuingAuthority, 0, edit,
                value -> info.issuingAuthority = value);
        addCell(R.string.card_addition_id_valid_from, info.validPeriodFrom, 0, CardEditCell.CellMode.BUTTON,
                value -> info.validPeriodFrom = value);
        // Kept in a field because the long-term switch below shows and hides it.
        validToCell = addCell(R.string.card_addition_id_valid_to, info.validPeriodTo, 0,
                CardEditCell.CellMode.BUTTON, value -> info.validPeriodTo = value);
        validToCell.setVisibility(info.longTermValidity ? View.GONE : View.VISIBLE);
        // The switch gets its start state as the text of the boolean, "true" or "false".
        addCell(R.string.card_addition_id_long_term, String.valueOf(info.longTermValidity), 0,
                CardEditCell.CellMode.SWITCH, null)
                .setSwitchListener(true, checked -> {
                    // Only the end-date cell is hidden; validPeriodTo keeps its value and is still
                    // encrypted on save.
                    info.longTermValidity = checked;
                    // a card valid for life has no end date
                    validToCell.setVisibility(checked ? View.GONE : View.VISIBLE);
                });
    }

    private void addIdCardDetailCells() {
        IdCardCommentInfo info = idCardInfo;
        CardEditCell.CellMode copy = CardEditCell.CellMode.COPY;
        addCell(R.string.card_addition_id_name, info.name, 0, copy, null);
        addCell(R.string.card_addition_id_number, info.citizenIdNo, 0, copy, null);
        addCell(R.string.card_addition_id_address, info.address, 0, copy, null);
        addCell(R.string.card_addition_id_authority, info.issuingAuthority, 0, copy, null);
        // A long-term card shows the long-term label as its end, so with a start date of
        // 2010.01.01 the period reads that date and the label.
        String validTo = info.longTermValidity ? getString(R.string.card_addition_id_long_term) : info.validPeriodTo;
        // The period cell is left empty only when both ends are empty; a single missing end
        // becomes "" so the format never prints null.
        String period = TextUtils.isEmpty(info.validPeriodFrom) && TextUtils.isEmpty(validTo) ? null
                : getString(R.string.card_addition_id_valid_period_value,
                        info.validPeriodFrom != null ? info.validPeriodFrom : "", validTo != null ? validTo : "");
        addCell(R.string.card_addition_id_valid_period, period, 0, copy, null);
    }

    /**
     * Only cardName is required here; save checks it.
     */
    private void addOtherCardCells() {
        OtherCardCommentInfo info = otherCardInfo;
        CardEditCell.CellMode edit = CardEditCell.CellMode.EDIT;
        addCell(R.string.card_addition_other_card_name, info.cardName, R.string.card_addition_hint_required, edit,
                value -> info.cardName = value);
        addCell(R.string.card_addition_other_name, info.name, 0, edit, value -> info.name = value);
        addCell(R.string.card_addition_other_card_no, info.cardNo, 0, edit, value -> info.cardNo = value)
                .setInputType(CardEditCell.InputType.LETTER_DIGIT);
        addCell(R.string.card_addition_other_comment, info.comment, 0, edit, value -> info.comment = value);
    }

    private void addOtherCardDetailCells() {
        OtherCardCommentInfo info = otherCardInfo;
        CardEditCell.CellMode copy = CardEditCell.CellMode.COPY;
        addCell(R.string.card_addition_other_card_name, info.cardName, 0, copy, null);
        addCell(R.string.card_addition_other_name, info.name, 0, copy, null);
        addCell(R.string.card_addition_other_card_no, info.cardNo, 0, copy, null);
        addCell(R.string.card_addition_other_comment, info.comment, 0, copy, null);
    }

    // endregion

    // region Pictures

    private void showIdCardImages() {
        // Keys shared with the scan screens; when a side is absent the null default leaves its
        // ImageView blank.
        frontImage = SafeStore.loadBitmap(KEY_FRONT_IMAGE, null);
        backImage = SafeStore.loadBitmap(KEY_BACK_IMAGE, null);
        findViewById(R.id.card_addition_id_images).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.card_addition_front)).setImageBitmap(frontImage);
        ((ImageView) findViewById(R.id.card_addition_back)).setImageBitmap(backImage);
    }

    /**
     * Three-column grid backed by imageItems, which the adapter receives by reference.
     */
    private void setupImageList() {
        findViewById(R.id.card_addition_photos_title).setVisibility(View.VISIBLE);
        RecyclerView imageList = findViewById(R.id.card_addition_photos);
        imageList.setVisibility(View.VISIBLE);
        imageList.setLayoutManager(new GridLayoutManager(this, 3));
        imageAdapter = new CardAdditionAdapter(imageItems);
        // A tap on a tile's close view removes that picture, and a tap anywhere else opens the
        // camera or album choice; the bounds check guards against a position no longer in the
        // list.
        imageAdapter.setOnItemClickListener((view, position) -> {
            if (view.getId() == R.id.close) {
                if (position >= 0 && position < imageItems.size()) {
                    imageItems.remove(position);
                    refreshImages();
                }
            } else {
                new CardAdditionBottomSheetDialog().showDialog(getSupportFragmentManager(), OPTIONS_DIALOG_TAG,
                        (id, text) -> {
                            // Both calls go through PermissionAspect, which asks for the permission
                            // the method's NeedPermission names first.
                            if (id == R.id.from_camera) {
                                // The activity is both this and target, matching the body
                                // signature (activity, target, joinPoint).
                                JoinPoint joinPoint = Factory.makeJP(takePhotoPoint, this, this);
                                callWithPermission(new TakePhotoClosure(new Object[] {this, this, joinPoint}), "takePhoto");
                            } else if (id == R.id.from_album) {
                                JoinPoint joinPoint = Factory.makeJP(pickPhotoPoint, this, this);
                                callWithPermission(new PickPhotoClosure(new Object[] {this, this, joinPoint}), "pickPhoto");
                            }
                        }, R.layout.card_addition_bottom_sheet, null);
            }
        });
        imageList.setAdapter(imageAdapter);
        refreshImages();

        // An edited card's pictures are fetched and decrypted with the card's key, in their
        // order; they are sent again, under the new key, when the card is saved.
        if (summary != null && !TextUtils.isEmpty(summary.imageIdList)) {
            // For example, "a,id1,b,id2" splits into four items and fetches id1 and id2.
            String[] items = summary.imageIdList.split(",");
            String secretKey = summary.getSecretKey();
            // Fetch and decode run in the background; a picture that cannot be fetched or decoded
            // is skipped, so later ones move up and keep their relative order.
            AsyncTaskUtils.runAsync(() -> {
                List<Bitmap> bitmaps = new ArrayList<>();
                // the ids sit at the odd positions of the list
                for (int i = 1; i < items.length; i += 2) {
                    byte[] data = CardImageCache.getCardImage(this, items[i], secretKey);
                    Bitmap bitmap = data != null ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
                    if (bitmap != null) {
                        bitmaps.add(bitmap);
                    }
                }
                return bitmaps;
            }, bitmaps -> {
                // Skips adding when the screen is closing; addImage still stops at nine.
                if (bitmaps != null && !isFinishing()) {
                    for (Bitmap bitmap : bitmaps) {
                        addImage(bitmap);
                    }
                }
            });
        }
    }

    private void addImage(Bitmap bitmap) {
        // Example: with three pictures and the add tile, chosenCount() is 3, so the new item goes
        // in at index 3, before the add tile, which refreshImages then moves back to the end.
        if (chosenCount() >= MAX_IMAGES) {
            return;
        }
        CardAdditionChooseItem item = new CardAdditionChooseItem();
        item.bitmap = bitmap;
        imageItems.add(chosenCount(), item);
        refreshImages();
    }

    /**
     * Counts chosen items rather than using the list size, because the add tile may or may not be
     * present.
     */
    private int chosenCount() {
        int count = 0;
        for (CardAdditionItem item : imageItems) {
            if (item instanceof CardAdditionChooseItem) {
                count++;
            }
        }
        return count;
    }

    /** The chosen pictures, then the add button while there is room for more. */
    private void refreshImages() {
        // Walks backwards so a removal does not shift items not yet checked.
        for (int i = imageItems.size() - 1; i >= 0; i--) {
            if (imageItems.get(i) instanceof CardAdditionAddItem) {
                imageItems.remove(i);
            }
        }
        // With nine pictures the size is 9 and no add tile is appended; with eight, one is.
        if (imageItems.size() < MAX_IMAGES) {
            imageItems.add(new CardAdditionAddItem());
        }
        imageAdapter.setItems(imageItems);
    }

    /**
     * callWithPermission reads this annotation by reflection, and the body runs only when
     * PermissionAspect lets the closure proceed.
     */
    @NeedPermission(Manifest.permission.CAMERA)
    private void takePhoto() {
        File dir = captureFile.getParentFile();
        // Creates the capture folder when missing; if that fails the user gets a toast and no
        // camera is started.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            Toast.makeText(this, R.string.card_addition_camera_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app gets a content uri with write permission, since it cannot write to the
        // app's private file by path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, FILE_PROVIDER, captureFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            // Starting with no camera app throws ActivityNotFoundException; that case shows a
            // toast instead.
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(this, R.string.card_addition_camera_fail, Toast.LENGTH_SHORT).show();
        }
    }

    @NeedPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Accepts any image type; the chosen uri is read in onActivityResult.
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_ALBUM);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(this, R.string.card_addition_album_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /** Calls the named method through PermissionAspect with its closure. */
    private static void callWithPermission(AroundClosure closure, String method) {
        // The lookup is by name with no parameter types, so the name must be a no-argument method
        // declared in this class; otherwise the checked exception is wrapped in a
        // RuntimeException.
        try {
            NeedPermission annotation = CardAdditionActivity.class.getDeclaredMethod(method)
                    .getAnnotation(NeedPermission.class);
            // The linked closure and the annotation go to PermissionAspect, which decides whether
            // the body runs.
            PermissionAspect.aspectOf().aroundCallNeedPermissionMethod(closure.linkClosureAndJoinPoint(4112), annotation);
        } catch (RuntimeException | Error e) {
            // Runtime exceptions and errors pass through unchanged; only checked throwables get
            // wrapped.
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    // Bodies of the woven calls, run by TakePhotoClosure and PickPhotoClosure.
    static final void takePhotoBody(CardAdditionActivity activity, CardAdditionActivity target, JoinPoint joinPoint) {
        // Calls the private method on target from static code that the closure can reach.
        target.takePhoto();
    }

    static final void pickPhotoBody(CardAdditionActivity activity, CardAdditionActivity target, JoinPoint joinPoint) {
        target.pickPhoto();
    }

    private static JoinPoint.StaticPart takePhotoPoint;
    private static JoinPoint.StaticPart pickPhotoPoint;

    static {
        // Built once when the class loads; the click handler turns them into join points with
        // makeJP.
        Factory factory = new Factory("CardAdditionActivity.java", CardAdditionActivity.class);
        takePhotoPoint = factory.makeSJP("method-call", factory.makeMethodSig("2", "takePhoto",
                "com.xiaomi.jr.card.add.CardAdditionActivity", "", "", "", "void"), 285);
        pickPhotoPoint = factory.makeSJP("method-call", factory.makeMethodSig("2", "pickPhoto",
                "com.xiaomi.jr.card.add.CardAdditionActivity", "", "", "", "void"), 287);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick adds nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        final Uri uri;
        // A camera result carries no data, so its uri comes from the file the camera wrote; an
        // album result without a uri is ignored.
        if (requestCode == REQUEST_CAMERA) {
            uri = Uri.fromFile(captureFile);
        } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            uri = data.getData();
        } else {
            return;
        }
        AsyncTaskUtils.runAsync(() -> {
            // Decoding runs in the background, and a null bitmap makes the second step show a
            // toast instead of adding a picture.
            Bitmap bitmap = BitmapUtils.decodeFromUri(this, uri, MAX_IMAGE_SIZE, MAX_IMAGE_SIZE);
            if (requestCode == REQUEST_CAMERA) {
                // the picture lives on only encrypted, in the card
                captureFile.delete();
            }
            return bitmap;
        }, bitmap -> {
            if (bitmap != null) {
                addImage(bitmap);
            } else {
                // Both sources share this failure message.
                Toast.makeText(this, R.string.card_addition_album_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // endregion

    // region Saving

    private void save() {
        // Ignores taps while a save is running.
        if (saving) {
            return;
        }
        // An ID card needs both a name and a number; any other card needs only its card name.
        if (idCard ? TextUtils.isEmpty(idCardInfo.name) || TextUtils.isEmpty(idCardInfo.citizenIdNo)
                : TextUtils.isEmpty(otherCardInfo.cardName)) {
            Toast.makeText(this, R.string.card_addition_required_missing, Toast.LENGTH_SHORT).show();
            return;
        }
        saving = true;
        showProgress();
        // One fresh key per save: key.key encrypts the pictures and fields and later decrypts the
        // reply, while key.encryptedKey is what gets sent.
        CredentialCrypto.EncryptedKey key = CredentialCrypto.createKeyInfo();
        List<Bitmap> images = new ArrayList<>();
        // The front and back go in that fixed order because encryptImages names them by index 0
        // and 1; other cards keep grid order.
        if (idCard) {
            images.add(frontImage);
            images.add(backImage);
        } else {
            for (CardAdditionItem item : imageItems) {
                if (item instanceof CardAdditionChooseItem) {
                    images.add(((CardAdditionChooseItem) item).bitmap);
                }
            }
        }
        // The pictures are encoded and encrypted in the background; null when one fails.
        AsyncTaskUtils.runAsync(() -> encryptImages(images, idCard, key.key), parts -> {
            // A null from either step ends in onSaveFailed, which resets saving so the user can
            // try again.
            String commentInfo = idCard ? idCardInfo.encrypt(key.key) : otherCardInfo.encrypt(key.key);
            if (parts == null || commentInfo == null) {
                onSaveFailed(R.string.card_folder_undefined_error);
                return;
            }
            send(key, commentInfo, parts, idCard);
        });
    }

    /**
     * One part per picture, named frontImage and backImage for an ID card and image0, image1...
     * otherwise. Missing pictures are left out.
     */
    private static List<MultipartBody.Part> encryptImages(List<Bitmap> images, boolean idCard, String key) {
        // Indices are kept across skipped pictures: images [a, null, c] for another card give
        // image0 and image2, and [null, back] for an ID card gives only backImage.
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            Bitmap image = images.get(i);
            if (image == null) {
                continue;
            }
            byte[] encrypted = CipherSessionKeys.encrypt(BitmapUtils.compressToBytes(image), key);
            // One failed encryption discards every part, so the whole save fails rather than
            // sending some of the pictures.
            if (encrypted == null) {
                return null;
            }
            String name = idCard ? (i == 0 ? "frontImage" : "backImage") : "image" + i;
            parts.add(MultipartBody.Part.createFormData(name, "no-name", RequestBody.create(OCTET_STREAM, encrypted)));
        }
        return parts;
    }

    private void send(CredentialCrypto.EncryptedKey key, String commentInfo, List<MultipartBody.Part> parts,
            boolean idCard) {
        // The type and channel go with both add and edit calls.
        String type = idCard ? CredentialApi.ID_CARD_TYPE : CredentialApi.OTHER_CARD_TYPE;
        String channel = ChannelUtils.getChannel(this);
        // Only edits send cardId.
        boolean edit = mode == AdditionMode.EDIT_ID || mode == AdditionMode.EDIT_OTHER;
        Call<ApiResponse<CardSummary>> call = edit
                ? CredentialApiHolder.get().editCredential(key.encryptedKey, cardId, commentInfo, parts, type, channel)
                : CredentialApiHolder.get().addCredential(key.encryptedKey, commentInfo, parts, type, channel);
        // Retrofit on Android delivers these callbacks on the main thread, so they can touch views
        // and dialogs.
        call.enqueue(new Callback<ApiResponse<CardSummary>>() {
            @Override
            public void onResponse(Call<ApiResponse<CardSummary>> call, Response<ApiResponse<CardSummary>> response) {
                ApiResponse<CardSummary> result = response.body();
                // A missing body, an unsuccessful result or missing data all fail; only CODE_202
                // gets the card-not-found message.
                if (result == null || !result.isSuccess() || result.getData() == null) {
                    MifiLog.w("save card failed: " + (result != null ? result.getCode() + " " + result.getError() : response.code()));
                    onSaveFailed(result != null && result.getCode() == CredentialApi.CODE_202
                            ? R.string.card_folder_card_not_found : R.string.card_folder_undefined_error);
                    return;
                }
                CardSummary saved = result.getData();
                // Decrypted with this save's key, so every receiver of the summary gets readable
                // details.
                saved.decryptDetails(key.key);
                onSaved(saved);
            }

            @Override
            public void onFailure(Call<ApiResponse<CardSummary>> call, Throwable t) {
                MifiLog.w("save card failed: " + t);
                onSaveFailed(R.string.card_folder_network_error);
            }
        });
    }

    /**
     * Tells the folder list, the reloaded page and the display screens about the change, then
     * returns the same saved summary to the caller.
     */
    private void onSaved(CardSummary saved) {
        hideProgress();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this);
        broadcasts.sendBroadcast(new Intent(CardFolderListBaseActivity.ACTION_CARD_FOLDER_REFRESH));
        broadcasts.sendBroadcast(new Intent(CardFolderListOperations.RELOAD_FLUTTER_ACTION));
        broadcasts.sendBroadcast(new Intent(CardDisplayIntents.ACTION_CARD_SUMMARY_UPDATE)
                .putExtra(KEY_CARD_INFO, saved));
        Toast.makeText(this, R.string.card_addition_saved, Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK, new Intent().putExtra(KEY_CARD_INFO, saved));
        finish();
    }

    /**
     * Edits stay in the cells, so a retry sends them again with a new key.
     */
    private void onSaveFailed(int messageRes) {
        saving = false;
        hideProgress();
        Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show();
    }

    private void showProgress() {
        // Not cancelable, so it stays up until onSaved or onSaveFailed dismisses it.
        progressDialog = new ProgressDialog();
        progressDialog.setMessage(getString(R.string.card_addition_saving));
        progressDialog.setCancelable(false);
        DialogManager.show(progressDialog, this, PROGRESS_DIALOG_TAG);
    }

    private void hideProgress() {
        // The reference is cleared once dismissed; the next save builds a new dialog.
        DialogManager.dismiss(progressDialog);
        progressDialog = null;
    }

    // endregion
}
