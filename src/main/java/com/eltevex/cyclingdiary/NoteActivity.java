/*
 * Shows and edits one diary note stored in the "Notes" table, which is reached through
 * MainActivity's shared database helper. Each onResume runs GetNote, unless a returning flow
 * cleared reloadData; GetNote reads the row by noteId off the main thread and then fills the
 * title, text and photo views. A photo comes from the camera or the document picker after a
 * storage permission check, and its URI is written to ImagePath as soon as the result arrives;
 * edited text is written later, in onPause. The share buttons draw a caption onto a resized copy
 * of the shown photo and send it through a chooser or the Facebook share button. Back and delete
 * both return a result intent to NotesActivity or RideDetailsActivity, chosen by the callActivity
 * extra.
 */
package com.eltevex.cyclingdiary;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class NoteActivity extends AppCompatActivity {

    /**
     * Shows recyclerViewId + 1, so list position 0 appears as 1, and a missing extra (-1) appears
     * as 0.
     */
    private TextView note_id;

    /**
     * Empty until GetNote's onPostExecute sets it to the note date formatted with
     * MainActivity.sdf.
     */
    private TextView note_title;

    String titleText;

    ImageView ivPhoto;

    /**
     * Photo stored for the note. Uri.EMPTY, whose string is empty, means no photo, and both the
     * photo tap and GetNote test for it before doing anything.
     */
    Uri imageUri = Uri.EMPTY;
    /**
     * Photo chosen or being taken but not yet committed. dispatchTakePictureIntent or the gallery
     * result sets it, and an OK result moves it into imageUri and clears it.
     */
    Uri tempImgUri;

    /**
     * DrivingStartDate as read by GetNote; it is only passed back in the result intent.
     */
    long startDate;
    /**
     * Starts as the creation time; GetNote replaces it with the parsed Date column, or with the
     * current time when parsing fails.
     */
    Date date = new Date(System.currentTimeMillis());

    EditText etNoteText;
    String noteText;

    ImageButton ibShare;

    private MediaPlayer mpClick;
    private float volClick = (float) (1 - (Math.log(0) / Math.log(100)));

    private CallbackManager callbackManager;
    private ShareButton fb_share_button_photo;

    TextView tvfbShare;

    /**
     * Set by the TextWatcher on any change to etNoteText, including the setText in
     * GetNote.onPostExecute, so it is true after every load. onPause uses it to decide whether to
     * write the Note column.
     */
    boolean textChanged;
    /**
     * Set when a photo is picked, taken or removed; it is only reported back to the caller as an
     * extra.
     */
    boolean photoChanged;

    ImageView ivThreeDot;
    /**
     * Row Id in Notes; -1 when the intent has no "id" extra. onPause checks for that before it
     * updates.
     */
    int noteId;
    boolean newNote;

    /**
     * "NotesActivity" makes back and delete return to NotesActivity; any other non-null value
     * returns to RideDetailsActivity.
     */
    String callActivity;

    int recyclerViewId;

    /**
     * Cleared by flows that come back without a new photo (shares, Facebook callbacks, a cancelled
     * camera or picker), so the next onResume skips GetNote and the text being edited is not
     * overwritten from the database.
     */
    boolean reloadData = true;

    //retrieve the Language and set the Locale context
    @Override
    protected void attachBaseContext(Context newBase) {
        // Reads the chosen language from the app's default preferences file and falls back to
        // "en_US"; "en_US" splits into language "en" and country "US".
        SharedPreferences prefs = newBase.getSharedPreferences("com.eltevex.cyclingdiary_preferences", Context.MODE_PRIVATE);
        String locale = prefs.getString("language", "en_US");
        Locale newLocale;
        // A value that does not split into exactly two parts, such as "en", uses the device
        // default locale instead.
        if(locale.split("_").length == 2)
            newLocale = new Locale(locale.split("_")[0], locale.split("_")[1]);
        else
            newLocale = Locale.getDefault();
        // The base context is wrapped before super receives it, so every resource this activity
        // looks up uses the chosen locale.
        super.attachBaseContext(ContextWrapper.wrap(newBase, newLocale));
    }

    /**
     * Returns true when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it starts the system
     * request with id as the request code and returns false. The caller then stops, and the action
     * continues in onRequestPermissionsResult under that code (97 opens the gallery, 96 the
     * camera).
     */
    public boolean checkAndRequestPermissionWriteExternalStorage(int id) {
        // check for permission
        int storagePermission = ContextCompat.checkSelfPermission(NoteActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, id);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each code continues its action only when the first result is granted; a denial or an
        // empty result array (a cancelled request) does nothing. Code 110 shows the whole photo
        // menu, whose gallery row uses ACTION_PICK and returns as request code 109.
        if (requestCode == 110) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                final Dialog alertTakePicture = new Dialog(this);
                alertTakePicture.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertTakePicture.getWindow().setBackgroundDrawableResource(android.R.color.transparent); //this makes the dialog round
                alertTakePicture.setContentView(R.layout.dialog_note_photo_menu);
                LinearLayout llGallery = alertTakePicture.findViewById(R.id.llGallery);
                llGallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 109);
                        alertTakePicture.dismiss();
                    }
                });
                LinearLayout llCamera = alertTakePicture.findViewById(R.id.llCamera);
                llCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchTakePictureIntent();
                        alertTakePicture.dismiss();
                    }
                });
                alertTakePicture.show();
            }
        }
        else if (requestCode == 97) {
            // Code 97 opens the same document picker as the photo menu's gallery row, so the
            // chosen image arrives in onActivityResult as code 109.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // The persistable grant requested here is what lets onActivityResult keep read
                // access to the picked URI after the app restarts.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*"});
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(Intent.createChooser(intent, "Open gallery"),109);
                }
                else {
                    Log.e("Unable", "Unable to resolve Intent.ACTION_OPEN_DOCUMENT {}");
                    Toast.makeText(NoteActivity.this, "Unable to resolve Intent.ACTION_OPEN_DOCUMENT_TREE", Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if (requestCode == 96) {
            // Code 96 resumes the camera flow that stopped to ask for permission.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dispatchTakePictureIntent();
            }
        }
    }

    private void galleryAddPic1() {
        final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(imageUri.toString());
        final Uri contentUri = Uri.fromFile(f);
        intent.setData(contentUri);
        this.sendBroadcast(intent);
    }

    private void galleryAddPic(String pPath) {

        MediaScannerConnection.scanFile(NoteActivity.this, new String[]{Uri.fromFile(new File(pPath)).toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.e("Gallery", "now visible in gallery");
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        // Show the Up button in the action bar.
        setupActionBar();
        // Click sound played by both share buttons; onDestroy releases it.
        mpClick = MediaPlayer.create(this, R.raw.click1);

        // The defaults are -1 for both ids and false for newNote. The GetNote query and the saves
        // in onPause and the menus all use noteId.
        noteId = getIntent().getIntExtra("id", -1);
        newNote = getIntent().getBooleanExtra("newNote", false);
        recyclerViewId = getIntent().getIntExtra("recyclerViewId", -1);
        callActivity = getIntent().getStringExtra("callActivity");
        note_id = findViewById(R.id.item_note_id);
        note_id.setText(String.valueOf(recyclerViewId + 1));
        note_title = findViewById(R.id.item_note_title);
        note_title.setText("");

        ivPhoto = findViewById(R.id.ivPhoto);
        // A tap opens the photo full screen only when a photo is stored; with Uri.EMPTY or null it
        // does nothing.
        ivPhoto.setOnClickListener(v -> {
            if ((imageUri != null) && (!imageUri.toString().equals("")))
                FullScreenDialog.newInstance(imageUri).show(getSupportFragmentManager(), "tag");
        });

        ivThreeDot = findViewById(R.id.ivThreeDot);
        // Photo menu with three rows: gallery, camera and remove. The gallery and camera rows
        // check permission first.
        ivThreeDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog alertEditPicture = new Dialog(NoteActivity.this);
                alertEditPicture.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertEditPicture.getWindow().setBackgroundDrawableResource(android.R.color.transparent); //this makes the dialog round
                alertEditPicture.setContentView(R.layout.dialog_note_photo_menu);
                LinearLayout llGallery = alertEditPicture.findViewById(R.id.llGallery);
                llGallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When permission still has to be asked for, the picker does not open
                        // here; onRequestPermissionsResult opens it under code 97 after a grant.
                        // The menu is dismissed either way.
                        boolean perm = checkAndRequestPermissionWriteExternalStorage(97);
                        if (perm) {
                            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*"});
                            // resolveActivity returns null when no installed app handles
                            // ACTION_OPEN_DOCUMENT. In that case a log line and a toast replace
                            // the launch, which would otherwise throw.
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivityForResult(Intent.createChooser(intent, "Open gallery"),109);
                            }
                            else {
                                Log.e("Unable", "Unable to resolve Intent.ACTION_OPEN_DOCUMENT {}");
                                Toast.makeText(NoteActivity.this, "Unable to resolve Intent.ACTION_OPEN_DOCUMENT_TREE", Toast.LENGTH_SHORT).show();
                            }
                        }
                        alertEditPicture.dismiss();
                    }
                });
                LinearLayout llCamera = alertEditPicture.findViewById(R.id.llCamera);
                llCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With permission missing, the camera starts later from
                        // onRequestPermissionsResult under code 96.
                        boolean perm = checkAndRequestPermissionWriteExternalStorage(96);
                        if (perm) {
                            dispatchTakePictureIntent();
                        }
                        alertEditPicture.dismiss();
                    }
                });
                LinearLayout llRemove = alertEditPicture.findViewById(R.id.llRemove);
                llRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog alert = new Dialog(NoteActivity.this);
                        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alert.setContentView(R.layout.dialog);
                        TextView d_title = alert.findViewById(R.id.tvDlgMsg);
                        d_title.setText(getString(R.string.dialog_remove_note_picture));

                        Button acceptButton = alert.findViewById(R.id.btnDlgYes);
                        acceptButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removal writes an empty ImagePath at once, unlike the text,
                                // which waits for onPause. It also resets both URIs, so a later
                                // save, restore or back press carries no photo.
                                MainActivity.database = MainActivity.dbhelper.getWritableDatabase();
                                ContentValues values = new ContentValues();
                                values.put("ImagePath", "");
                                MainActivity.database.update("Notes", values, "Id=" + noteId, null);

                                imageUri = Uri.EMPTY;
                                tempImgUri = Uri.EMPTY;
                                photoChanged = true;
                                // Puts the camera placeholder back in place of the removed photo.
                                ivPhoto.setImageDrawable(ContextCompat.getDrawable(NoteActivity.this, R.drawable.ic_baseline_camera_alt_grey_256));
                                alert.dismiss();
                            }
                        });
                        Button cancelButton = alert.findViewById(R.id.btnDlgNo);
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alert.dismiss();
                            }
                        });
                        alert.show();
                        alertEditPicture.dismiss();
                    }
                });
                alertEditPicture.show();
            }
        });

        etNoteText = findViewById(R.id.etNoteText);
        // Only onTextChanged matters: any change at all, even one made by code, sets textChanged.
        etNoteText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textChanged = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //Facebook Callback manager
        callbackManager = CallbackManager.Factory.create();

        //Facebook Share Button
        fb_share_button_photo = findViewById(R.id.fb_share_button_photo);
        // Each of the three outcomes clears reloadData, so coming back from the Facebook dialog
        // keeps the screen as it is instead of reading the note again.
        fb_share_button_photo.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Bundle params = new Bundle();
                params.putString("NoteActivity", "Facebook Share");
                CyclingDiary.mFirebaseAnalytics.logEvent("a_FacebookShare", params);
                Toast.makeText(NoteActivity.this, "Share success!", Toast.LENGTH_LONG).show();
                System.out.println("onSuccess");
                reloadData = false;
            }
            @Override
            public void onCancel() {
                Toast.makeText(NoteActivity.this, "Did not share!", Toast.LENGTH_LONG).show();
                System.out.println("onCancel");
                reloadData = false;
            }
            @Override
            public void onError(FacebookException error) {
                Bundle params = new Bundle();
                params.putString("NoteActivity", "Facebook Share Error");
                CyclingDiary.mFirebaseAnalytics.logEvent("a_FacebookShare_Error", params);
                Toast.makeText(NoteActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                System.out.println("onError");
                Log.v("LoginActivity", Objects.requireNonNull(error.getMessage()));
                reloadData = false;
            }
        });

        //Share button
        ibShare = findViewById(R.id.btnShare);
        ibShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both share buttons play the click at volClick on the left and right channels
                // before doing anything else.
                mpClick.setVolume(volClick, volClick);
                mpClick.start();

                try {
                    // The cast throws ClassCastException when the view shows a drawable that is
                    // not a BitmapDrawable, such as a vector placeholder. The catch then only
                    // shows "No bitmap!".
                    Bitmap bitmap = ((BitmapDrawable)ivPhoto.getDrawable()).getBitmap();

                    // Works on a resized, captioned copy, so the bitmap shown in ivPhoto is never
                    // drawn on.
                    Bitmap imageWithText = drawTextToBitmap(NoteActivity.this, bitmap, "shared from Cycling Diary");

                    // The file name is fixed, so every share replaces the previous
                    // images/shared_image.png in the cache.
                    shareBitmap(imageWithText, "shared_image");

                } catch(Exception e) {
                    e.printStackTrace();
                    Toast.makeText(NoteActivity.this, "No bitmap!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        tvfbShare = findViewById(R.id.tvfbShare);
        tvfbShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpClick.setVolume(volClick, volClick);
                mpClick.start();

                try {
                    Bitmap bitmap = ((BitmapDrawable)ivPhoto.getDrawable()).getBitmap();

                    Bitmap imageWithText = drawTextToBitmap(NoteActivity.this, bitmap, "shared from Cycling Diary");

                    SharePhoto sharePhoto = new SharePhoto.Builder()
                            .setBitmap(imageWithText)
                            .build();

                    SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                            .addPhoto(sharePhoto)
                            .build();

                    // The captioned photo becomes the share content of the Facebook ShareButton.
                    // The result of that button's dialog comes back through callbackManager to the
                    // callback registered above.
                    fb_share_button_photo.setShareContent(sharePhotoContent);

                } catch(Exception e) {
                    e.printStackTrace();
                    Toast.makeText(NoteActivity.this, "No bitmap!", Toast.LENGTH_SHORT).show();
                }

                // The click runs after the try block whether or not new content was set in it.
                fb_share_button_photo.performClick();
            }
        });

        setTitle(R.string.title_note);
    }

    /**
     * Returns a new mutable bitmap: the input scaled to fit a box that depends on its orientation,
     * with gText drawn in white on a dark rounded label near the lower right corner.
     */
    public Bitmap drawTextToBitmap(Context gContext, Bitmap bitmap, String gText) {

        int new_width;
        int new_height;

        int targetWidth = 1920;
        int targetHeight = 1080;

        // Worked case: a 4000x3000 landscape photo gets a 1080x1920 box, so scale = min(1080/4000,
        // 1920/3000) = min(0.27, 0.64) = 0.27 and the result is 1080x810. A 3000x4000 portrait
        // photo gets 1920x1080 and becomes 810x1080. The longer side ends at 1080 either way, and
        // a square photo goes to the else branch and becomes 1080x1080.
        if(bitmap.getWidth() > bitmap.getHeight()) {
            // landscape
            new_width = targetHeight;
            new_height = targetWidth;
        }
        else {
            // portrait
            new_width = targetWidth;
            new_height = targetHeight;
        }

        // Taking the smaller ratio keeps the aspect ratio and the whole image inside the box;
        // photos smaller than the box are scaled up.
        float scale = Math.min(((float) new_width / bitmap.getWidth()), ((float) new_height / bitmap.getHeight())); // Change this const according to your need
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        // createBitmap applies the scale matrix, and filter = true smooths the result.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        Resources resources = gContext.getResources();
        // The text size is 8 dp in pixels: on a screen with density 2.0 it is 8 * 2 = 16 px.
        float scale2 = resources.getDisplayMetrics().density;
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are immutable,
        // so we need to convert it to mutable one
        bitmap = bitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(bitmap);
        // new antialised Paint
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ivPhoto.getHeight();
        // text color - white
        paint.setColor(Color.WHITE);
        // text size in pixels
        paint.setTextSize((int) (8 * scale2));

        // A 1 px black shadow, offset 1 px downward, keeps the white text readable on light
        // photos.
        paint.setShadowLayer(1f, 0f, 1f, getResources().getColor(R.color.colorBlack));

        // draw text to the Canvas center
        Rect bounds = new Rect();
        // The bounds are relative to the baseline (top is negative). The bounds.left and
        // bounds.bottom used below turn them into a baseline position.
        paint.getTextBounds(gText, 0, gText.length(), bounds);

        float radius = 6f;

        // create paint for the rectangle
        Paint color = new Paint(Paint.ANTI_ALIAS_FLAG);
        color.setColor(getResources().getColor(R.color.transparentBlack3));

        // With canvas size W x H and text bounds bw x bh: left = W - (bw + 40) and right = left +
        // bw + 20 = W - 20, so the label is bw + 20 wide and ends 20 px from the right edge. top =
        // H - (bh + 20) and bottom = top + bh + 10 = H - 10, so it is bh + 10 tall and ends 10 px
        // above the bottom.
        int leftL = (canvas.getWidth() - (bounds.width() + 40));
        int topL = (canvas.getHeight() - (bounds.height() + 20));
        int rightL = (int) (bounds.width() + leftL + 20);
        int bottomL = (int) (bounds.height() + topL + 10);

        // These reduce to x = left + 10 - bounds.left and y = top + 5 + bh - bounds.bottom. The
        // ink then starts 10 px into the label and spans from top + 5 to top + 5 + bh, which
        // centers it in both directions.
        float x = leftL + ((rightL - leftL) / 2f - bounds.width() / 2f - bounds.left);
        float y = topL + ((bottomL - topL) / 2f + bounds.height() / 2f - bounds.bottom);

        // create the rectangle
        Path RR = RoundedRect(leftL,
                topL,
                rightL,
                bottomL,
                radius, radius, true, true, true, true);
        // The label is painted first so that the text drawn next lies on top of it.
        canvas.drawPath(RR,color);

        canvas.drawText(gText , x, y, paint);
        return bitmap;
    }

    /**
     * Builds a closed rectangle path. Each corner is a quadratic curve of radii rx, ry when its
     * flag (tl, tr, br, bl) is true, and a square corner otherwise.
     */
    public static Path RoundedRect(float left,
                                    float top,
                                    float right,
                                    float bottom,
                                    float rx,
                                    float ry,
                                    boolean tl,
                                    boolean tr,
                                    boolean br,
                                    boolean bl) {

        Path path = new Path();
        // Radii are clamped to the range 0 to half the side, so the straight runs never get a
        // negative length. With a 30 px tall label and ry = 20, ry becomes 15 and the vertical
        // straight runs shrink to 0.
        if (rx < 0) rx = 0;
        if (ry < 0) ry = 0;
        float width = right - left;
        float height = bottom - top;
        if (rx > width / 2) rx = width / 2;
        if (ry > height / 2) ry = height / 2;
        float widthMinusCorners = (width - (2 * rx));
        float heightMinusCorners = (height - (2 * ry));

        // The path starts on the right edge, ry below the top, and runs counter-clockwise with
        // relative moves: top-right corner, top edge, top-left corner, left edge, bottom-left
        // corner, bottom edge, bottom-right corner, then up the right edge. For a 100x30 box with
        // radius 6 the straight runs are 88 and 18 px.
        path.moveTo(right, top + ry);
        if (tr)
            path.rQuadTo(0, -ry, -rx, -ry);//top-right corner
        else {
            // A square corner uses two lines with the same total offset (-rx, -ry) as the curve,
            // so the following relative moves stay aligned either way.
            path.rLineTo(0, -ry);
            path.rLineTo(-rx,0);
        }
        path.rLineTo(-widthMinusCorners, 0);
        if (tl)
            path.rQuadTo(-rx, 0, -rx, ry); //top-left corner
        else {
            path.rLineTo(-rx, 0);
            path.rLineTo(0,ry);
        }
        path.rLineTo(0, heightMinusCorners);

        if (bl)
            path.rQuadTo(0, ry, rx, ry);//bottom-left corner
        else {
            path.rLineTo(0, ry);
            path.rLineTo(rx,0);
        }

        path.rLineTo(widthMinusCorners, 0);
        if (br)
            path.rQuadTo(rx, 0, rx, -ry); //bottom-right corner
        else {
            path.rLineTo(rx,0);
            path.rLineTo(0, -ry);
        }

        path.rLineTo(0, -heightMinusCorners);

        // close() draws no visible segment, because the last move already returns to the starting
        // point.
        path.close();//Given close, last lineto can be removed.

        return path;
    }

    /**
     * Saves the bitmap as a PNG in the cache directory's images folder and offers it to other apps
     * through the system chooser. Share targets receive a temporary read grant on a FileProvider
     * content URI, not a file path.
     */
    private void shareBitmap(Bitmap bitmap, String fileName){
        try {
            File file = new File(this.getCacheDir(), "images");
            if(!file.exists()) {
                file.mkdirs();
            }
            // Creating the FileOutputStream truncates any earlier file with this name.
            File fileToShare = new File(file, fileName + ".png");
            FileOutputStream out = new FileOutputStream(fileToShare);
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

            fileToShare.setReadable(true, false);

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // getUriForFile throws unless this authority and the cache images path match a
            // FileProvider configured for the app; the catch below then shows the toast.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.eltevex.cyclingdiary.provider", fileToShare));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            intent.setType("image/png");
            // Request code 105 makes onActivityResult log an analytics event and skip the next
            // reload.
            startActivityForResult(Intent.createChooser(intent, getResources().getText(R.string.button_share)),105);
        } catch (Exception e) {
            Toast.makeText(NoteActivity.this, "No bitmap!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Android calls onActivityResult before onResume, so a reloadData cleared there takes
        // effect here for exactly one resume. Setting it back to true makes later resumes reload
        // again.
        if (reloadData) {
            new GetNote(this).execute();
        }
        reloadData = true;
    }

    private Bitmap addStampToImage1(Bitmap image) {
        int x = 20;
        int s = 60;

        int stampHeight = (int) (image.getHeight() * 0.7);

        int stampsHeight = (int) (image.getWidth() * 0.1);

        int gap = stampHeight/2;
        int gapX = stampsHeight/2;

        int interval = stampHeight/6;

        Bitmap resultBitmap = Bitmap.createBitmap(image.getWidth() + stampsHeight, image.getHeight() + stampHeight + s + stampsHeight, Bitmap.Config.ARGB_8888);
        Resources resources = getResources();

        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawColor(resources.getColor(R.color.fontColorWhite));

        canvas.drawBitmap(image, gapX, stampsHeight, null);

        Paint paintGray = new Paint();
        paintGray.setColor(resources.getColor(R.color.colorPrimary));
        paintGray.setStrokeWidth(10);
        paintGray.setStyle(Paint.Style.FILL_AND_STROKE);

        // get the scale density (I.E screen density)
        float scale = resources.getDisplayMetrics().density;

        String stringDrivingTime = getString(R.string.stringMsg047).toUpperCase();
        final String stringDistance = getString(R.string.stringMsg128).toUpperCase();
        final String stringSpeed = getString(R.string.stringMsg177).toUpperCase();
        final String stringMaxSpeed = getString(R.string.stringMsg129).toUpperCase();
        final String stringDrivingTimeBreaks = getString(R.string.stringMsg147).toUpperCase();
        final String stringCalories = getString(R.string.stringMsg181).toUpperCase();

        String stringAverageSpeed1;
        String stringDistance1;
        String stringDrivingTimeBreaks1;
        String stringCalories1;
        String stringAverageTime = "23 h";

        if (MainActivity.units.equals("km") ) {
            stringAverageSpeed1 = "23 km/h";
            stringDistance1 = "23 km";
            stringDrivingTimeBreaks1 = "23 km/h";
            stringCalories1 = "23 g";
        }
        else if (MainActivity.units.equals("mi")) {
            stringAverageSpeed1 = "23 mph";
            stringDistance1 = "23 mi";
            stringDrivingTimeBreaks1 = "23 mph";
            stringCalories1 = "23 oz";
        }
        else {
            stringAverageSpeed1 = "23";
            stringDistance1 = "23";
            stringDrivingTimeBreaks1 = "23";
            stringCalories1 = "23";
        }

        final Typeface faktBlack = ResourcesCompat.getFont(this, R.font.fakt_black);

        Paint paintRed = new Paint();
        paintRed.setColor(Color.RED);
        paintRed.setTypeface(faktBlack);
        paintRed.setTextSize((float) (setTextSizeForWidth(paintRed, (int) (image.getHeight() * 0.1) , getString(R.string.app_name)) / 1.3));


        Paint paintBlack = new Paint();
        paintBlack.setColor(Color.BLACK);
        paintBlack.setTextSize((float) (setTextSizeForWidth(paintBlack, (int) (image.getHeight() * 0.1) , " kcal") / 2.5));

        Paint paintGray1 = new Paint();
        paintGray1.setColor(Color.RED);
        paintGray1.setTextSize((float) (setTextSizeForWidth(paintGray1, (int) (image.getHeight() * 0.1) , stringDistance) / 2.5));

        Rect bounds = new Rect();
        paintBlack.getTextBounds(" kcal", 0, 5, bounds);

        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.dlgBckGray));
        paint.setStrokeWidth(4);
        canvas.drawLine(gapX, image.getHeight() + x + stampsHeight, canvas.getWidth() - gapX, image.getHeight() + x + stampsHeight, paint);
        canvas.drawLine(gapX, image.getHeight() + x + interval*2 + stampsHeight, canvas.getWidth() - gapX , image.getHeight() + x + interval*2 + stampsHeight, paint);
        canvas.drawLine(gapX, image.getHeight() + x + interval*4 + stampsHeight, canvas.getWidth() - gapX, image.getHeight() + x + interval*4 + stampsHeight, paint);
        canvas.drawLine(gapX, image.getHeight() + x + interval*6 + stampsHeight, canvas.getWidth() - gapX, image.getHeight() + x + interval*6 + stampsHeight, paint);

        Rect bounds1 = new Rect();
        paintBlack.getTextBounds(" kcal", 0, 5, bounds1);

        canvas.drawText(getString(R.string.app_name).toUpperCase(), 20 + gapX, gapX + bounds1.height(), paintRed);

        int distance = gapX + canvas.getWidth()/40;
        int maxspeed = canvas.getWidth()/2 + canvas.getWidth()/8;

        canvas.drawText(stringMaxSpeed, distance, image.getHeight() + x + stampsHeight + interval - (float) (bounds1.height() / 1.5), paintGray1);
        canvas.drawText(stringAverageTime, distance, image.getHeight() + x + stampsHeight + interval*2 - (float) (bounds1.height() * 1.2), paintBlack);

        canvas.drawText(stringDistance, maxspeed, image.getHeight() + x + stampsHeight + interval - (float) (bounds1.height() / 1.5), paintGray1);
        canvas.drawText(stringDistance1, maxspeed, image.getHeight() + x + stampsHeight + interval*2 - (float) (bounds1.height() * 1.2), paintBlack);

        canvas.drawText(stringDrivingTime, distance, image.getHeight() + x + stampsHeight + interval*3 - (float) (bounds1.height() / 1.5), paintGray1);
        canvas.drawText(" kcal", distance, image.getHeight() + x + stampsHeight + interval*4 - (float) (bounds1.height() * 1.2), paintBlack);

        canvas.drawText(stringCalories, maxspeed, image.getHeight() + x + stampsHeight + interval*3 - (float) (bounds1.height() / 1.5), paintGray1);
        canvas.drawText(stringCalories1, maxspeed, image.getHeight() + x + stampsHeight + interval*4 - (float) (bounds1.height() * 1.2), paintBlack);

        canvas.drawText(stringDrivingTimeBreaks, distance, image.getHeight() + x + stampsHeight + interval*5 - (float) (bounds1.height() / 1.5), paintGray1);
        canvas.drawText(stringDrivingTimeBreaks1, distance, image.getHeight() + x + stampsHeight + interval*6 - (float) (bounds1.height() * 1.2), paintBlack);

        canvas.drawText(stringSpeed, maxspeed, image.getHeight() + x + stampsHeight + interval*5 - (float) (bounds1.height() / 1.5), paintGray1);
        canvas.drawText(stringAverageSpeed1, maxspeed, image.getHeight() + x + stampsHeight + interval*6 - (float) (bounds1.height() * 1.2), paintBlack);

        return resultBitmap;
    }

    /**
     * Returns the text size at which text's bounds would be height px tall. It scales linearly
     * from a trial size of 42: bounds 30 px tall at 42 with height 60 give 42 * 60 / 30 = 84. The
     * paint is left at 42, so callers set the returned size themselves.
     */
    private float setTextSizeForWidth(Paint paint, float height,
                                     String text) {

        // Pick a reasonably large value for the test. Larger values produce
        // more accurate results, but may cause problems with hardware
        // acceleration.
        final float testTextSize = 42f;
        paint.setTextSize(testTextSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        // Calculate the desired size as a proportion of our testTextSize.
        float desiredTextSize = testTextSize * height / bounds.height();
        // Text whose bounds have zero height, such as spaces only, gives a float division by zero
        // here and returns infinity.
        return desiredTextSize;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 108 is the camera. On OK, the URI prepared by dispatchTakePictureIntent goes into
        // ImagePath at once and becomes imageUri, and reloadData lets the coming onResume show it
        // through GetNote.
        if (requestCode == 108) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                reloadData = true;
                if (tempImgUri != null) {
                    MainActivity.database = MainActivity.dbhelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("ImagePath", tempImgUri.toString());
                    MainActivity.database.update("Notes", values, "Id=" + noteId, null);
                    imageUri = tempImgUri;
                    tempImgUri = null;
                }
                photoChanged = true;
            } else {
                reloadData = false;
                // The camera was cancelled: the empty entry made for its photo is removed.
                if (tempImgUri != null) getContentResolver().delete(tempImgUri, null, null);
            }
        }
        else if (requestCode == 109) { // gallery
            // Code 109 is the gallery, reached through either ACTION_PICK or the document picker.
            if (resultCode == RESULT_OK) {
                reloadData = true;
                tempImgUri = data.getData();
                if (tempImgUri != null) {
                    // Taking the persistable grant keeps the URI stored in ImagePath readable
                    // after the app restarts. This requires the picker to have offered a
                    // persistable grant.
                    getContentResolver().takePersistableUriPermission(tempImgUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    MainActivity.database = MainActivity.dbhelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("ImagePath", tempImgUri.toString());
                    MainActivity.database.update("Notes", values, "Id=" + noteId, null);
                    imageUri = tempImgUri;
                    tempImgUri = null;
                }
                photoChanged = true;
            } else
                reloadData = false;
        }
        else if (requestCode == 105) { // share

            // Code 105 is the plain share chooser. Its result code is not checked, so cancelling
            // also logs the event.
            Bundle params = new Bundle();
            params.putString("NoteActivity", "Other Share");
            CyclingDiary.mFirebaseAnalytics.logEvent("a_OtherShare_NoteActivity", params);
            reloadData = false;
        }
        else {
            // Every other code, including the Facebook share dialog's, goes to callbackManager,
            // which passes it on to the callback registered in onCreate.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        // Clears FLAG_NOT_TOUCHABLE after every result, whatever the request code.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    protected void onDestroy() {
        // Releases the click sound's MediaPlayer before the activity goes away.
        if (mpClick != null) mpClick.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Update dB
        if (textChanged) {
            // Text is saved only here, only when textChanged is set, and before super.onPause.
            // Leaving the screen by back, Home or an external picker all pass through this.
            MainActivity.database = MainActivity.dbhelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("Note", etNoteText.getText().toString());
            // When noteId is -1 (no "id" extra), the update is skipped and the edited text is not
            // saved.
            if (noteId >= 0) {
                MainActivity.database.update("Notes", values, "Id = " + noteId, null);
            }
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Sends the note's current state back to the screen named by callActivity. callActivity
        // comes from the intent, while date and imageUri are set by GetNote (until then the
        // current time and no photo). noteText is added only when the text changed.
        final Intent intent;
        if (callActivity.equals("NotesActivity")) {
            intent = new Intent(NoteActivity.this, NotesActivity.class);
        }
        else {
            intent = new Intent(NoteActivity.this, RideDetailsActivity.class);
        }
        intent.putExtra("startdate", startDate);
        intent.putExtra("photoChanged", photoChanged);
        intent.putExtra("date", date.getTime());
        intent.putExtra("textChanged", textChanged);
        intent.putExtra("newNote", newNote);
        intent.putExtra("imageUri", imageUri.toString());
        intent.putExtra("id", noteId);
        if (textChanged) {
            intent.putExtra("noteText", etNoteText.getText().toString());
        }
        intent.putExtra("recyclerViewId", recyclerViewId);
        intent.putExtra("deleteNote", false);

        // The result has to be set before finish so that the caller receives it.
        setResult(RESULT_OK, intent);
        finish();

        // Replaces the default close transition with the slide-right animations; it must come
        // after finish.
        overridePendingTransition(R.anim.exit_right, R.anim.enter_right);
        super.onBackPressed();

    }

    /**
     * Looks up the MediaStore DATA column for contentUri and returns the first row's value. The
     * result is null when there is no row, no such column, or the query fails; a null cursor also
     * ends up in the catch.
     */
    public String getRealPathFromURI(Uri contentUri) {

        String res = null;
        try
        {
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = this.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor.moveToFirst())
            {
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column_index > -1) {
                    res = cursor.getString(column_index);
                }
            }
            cursor.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like back, so it returns the same result intent.
        if (item.getItemId() == android.R.id.home) {
            // This ID represents the Home or Up button.
            onBackPressed();
            return true;
        }
        // Opens the delete menu. Its gallery and camera rows are hidden with GONE, which leaves
        // delete as the only row that can be tapped.
        if (item.getItemId() == R.id.menu_three_dots) {
            final Dialog alertTakePicture = new Dialog(NoteActivity.this);

            alertTakePicture.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertTakePicture.getWindow().setBackgroundDrawableResource(android.R.color.transparent); //this makes the dialog round
            alertTakePicture.setContentView(R.layout.dialog_delete_note_menu);
            LinearLayout llGallery = alertTakePicture.findViewById(R.id.llGallery);
            llGallery.setVisibility(View.GONE);
            llGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean perm = checkAndRequestPermissionWriteExternalStorage(97);
                    if (perm) {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*"});
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivityForResult(Intent.createChooser(intent, "Open gallery"),109);
                        }
                        else {
                            Log.e("Unable", "Unable to resolve Intent.ACTION_OPEN_DOCUMENT {}");
                            Toast.makeText(NoteActivity.this, "Unable to resolve Intent.ACTION_OPEN_DOCUMENT_TREE", Toast.LENGTH_SHORT).show();
                        }
                    }
                    alertTakePicture.dismiss();
                }
            });
            LinearLayout llCamera = alertTakePicture.findViewById(R.id.llCamera);
            llCamera.setVisibility(View.GONE);
            llCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean perm = checkAndRequestPermissionWriteExternalStorage(96);
                    if (perm) {
                        dispatchTakePictureIntent();
                    }
                    alertTakePicture.dismiss();
                }
            });
            LinearLayout llDelete = alertTakePicture.findViewById(R.id.llDelete);
            llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog alert = new Dialog(NoteActivity.this);
                    alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alert.setContentView(R.layout.dialog);
                    TextView d_title = alert.findViewById(R.id.tvDlgMsg);
                    d_title.setText(getString(R.string.stringMsg050));

                    Button acceptButton = alert.findViewById(R.id.btnDlgYes);
                    acceptButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The row is deleted as soon as the user confirms. The result carries
                            // only deleteNote = true and recyclerViewId, so the caller can drop
                            // that list item.
                            MainActivity.database = MainActivity.dbhelper.getWritableDatabase();

                            MainActivity.database.delete("Notes", "Id =" + noteId, null);
                            final Intent intent;
                            if (callActivity.equals("NotesActivity")) {
                                intent = new Intent(NoteActivity.this, NotesActivity.class);
                            }
                            else {
                                intent = new Intent(NoteActivity.this, RideDetailsActivity.class);
                            }
                            intent.putExtra("deleteNote", true);
                            intent.putExtra("recyclerViewId", recyclerViewId);
                            setResult(RESULT_OK, intent);
                            finish();

                            overridePendingTransition(R.anim.exit_right, R.anim.enter_right);
                            alert.dismiss();
                        }
                    });
                    Button cancelButton = alert.findViewById(R.id.btnDlgNo);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alert.dismiss();
                        }
                    });
                    alert.show();
                    alertTakePicture.dismiss();
                }
            });
            alertTakePicture.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the ride details menu and hides its first two items; onOptionsItemSelected acts
        // only on Up and menu_three_dots.
        getMenuInflater().inflate(R.menu.ride_details_menu, menu);
        menu.getItem(0).setVisible(false);
        menu.getItem(1).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Set up the {@link androidx.appcompat.app.ActionBar}, if the API is available.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Show the Up button in the action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Builds a path in the app-specific Pictures folder named CYD-<timestamp>.jpg; no file is
     * created on disk.
     */
    private File createImageFileAndroid10andOlder() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("MMddyyyy-HHmmss", Locale.US).format(new Date());
        String imageFileName = "CYD-" + timeStamp;
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = new File(storageDir, imageFileName + ".jpg");
        return image;
    }


    /**
     * Same as above but with dashes throughout the timestamp pattern.
     */
    private File createImageFilePreAndroid10_() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("MM-dd-yyyy-HH-mm-ss", Locale.US).format(new Date());
        String imageFileName = "CYD-" + timeStamp;
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = new File(storageDir, imageFileName + ".jpg");
        return image;
    }

    /**
     * Builds a CYD-<timestamp>.jpg path in the public Pictures/CyclingDiary folder without
     * creating the file.
     */
    private File createImageFilePreAndroid10() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("MM-dd-yyyy-HH-mm-ss", Locale.US).format(new Date());
        String imageFileName = "CYD-" + timeStamp;

        File image = null;
        File storageDir = getPublicAlbumStorageDir("CyclingDiary");
        // When the folder cannot be created, the toast explains it and null is returned, which
        // makes dispatchTakePictureIntent skip the camera.
        if (storageDir == null) {
            Toast.makeText(NoteActivity.this, "Sorry no folder available", Toast.LENGTH_LONG).show();
            return storageDir;
        }
        image = new File(storageDir,imageFileName + ".jpg");
        return image;
    }

    /**
     * Makes sure Pictures/<albumName> exists on shared storage, creating it when needed.
     */
    public File getPublicAlbumStorageDir(String albumName) throws IOException {
        // Get the directory for the user's public pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
        Log.i("File", file.getAbsolutePath());
        if (!file.exists()) {
            Log.e("Error", file.getAbsolutePath());
            file.mkdirs();
            // mkdirs can fail without throwing, so existence is checked again; null means the
            // folder is still missing.
            if(!file.exists()){
                Log.e("Error22", file.getAbsolutePath());
                return null;
            }else {
                Log.i("In","you are in");
            }
        }
        return file;
    }

    /**
     * Starts the camera with an output target, so the full-size photo is written there, not
     * returned as a thumbnail. The target is kept in tempImgUri, and the result comes back as code
     * 108.
     */
    private void dispatchTakePictureIntent() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing happens when no camera app resolves the intent.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            // On Android 10 (Q) and later, a MediaStore row is inserted first under
            // Pictures/CyclingDiary and its content URI is the output target; onActivityResult
            // deletes that row when the camera is cancelled.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                String timeStamp = new SimpleDateFormat("MM-dd-yyyy-HH-mm-ss", Locale.US).format(new Date());
                String imageFileName = "CYD-" + timeStamp + ".jpg";
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imageFileName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "CyclingDiary");
                // The row is inserted before the photo exists, so a cancelled capture would leave
                // an empty entry behind without the delete in onActivityResult.
                tempImgUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempImgUri);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                grantUriPermission("com.eltevex.cyclingdiary", tempImgUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(takePictureIntent, 108);

            }
            else {
                try {
                    photoFile = createImageFilePreAndroid10();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    ex.printStackTrace();
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // Before Android 10, the public file is exposed to the camera through this
                    // app's FileProvider content URI rather than a file path.
                    tempImgUri = FileProvider.getUriForFile(this, "com.eltevex.cyclingdiary.provider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempImgUri);
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    grantUriPermission("com.eltevex.cyclingdiary", tempImgUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(takePictureIntent, 108);
                }
            }
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        System.out.println("TAG, onSavedInstanceState");
        // Only the ids, callActivity, both URIs and both flags are kept. Note text, date and start
        // date come back from the database, because a recreated activity starts with reloadData
        // true and onResume runs GetNote.
        outState.putInt("id", noteId);
        outState.putString("callActivity", callActivity);
        outState.putInt("recyclerViewId", recyclerViewId);
        // imageUri is Uri.EMPTY until GetNote sets it. Uri.EMPTY prints as an empty string and
        // parses back to an empty Uri.
        outState.putString("imageUri", imageUri.toString());
        // A null tempImgUri is saved as an empty string, and restore turns an empty string into
        // Uri.EMPTY, so after a restore tempImgUri is never null.
        if (tempImgUri != null) {
            outState.putString("tempImgUri", tempImgUri.toString());
        }
        else {
            outState.putString("tempImgUri", "");
        }
        outState.putBoolean("photoChanged", photoChanged);
        outState.putBoolean("textChanged", textChanged);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        System.out.println("TAG, onRestoreInstanceState");
        // Android calls this after onStart and before onResume, so GetNote queries with the
        // restored noteId.
        noteId = savedInstanceState.getInt("id");
        callActivity = savedInstanceState.getString("callActivity");
        recyclerViewId = savedInstanceState.getInt("recyclerViewId");
        imageUri = Uri.parse(savedInstanceState.getString("imageUri"));
        if (savedInstanceState.getString("tempImgUri") != null && !savedInstanceState.getString("tempImgUri").equals(""))
            tempImgUri = Uri.parse(savedInstanceState.getString("tempImgUri"));
        else
            tempImgUri = Uri.EMPTY;

        photoChanged = savedInstanceState.getBoolean("photoChanged");
        textChanged = savedInstanceState.getBoolean("textChanged");
    }

    /**
     * Loads the note row off the main thread. doInBackground writes the values straight into the
     * activity's fields, and onPostExecute copies them into the views on the main thread.
     */
    static class GetNote extends AsyncTask<String, Void, String> {
        /**
         * The weak reference lets a finished activity be collected while the task is still
         * pending. Each step fetches the activity again and stops when it is gone, finishing or
         * destroyed.
         */
        private final WeakReference<NoteActivity> noteActivityWeakReference;


        GetNote(NoteActivity context) { noteActivityWeakReference = new WeakReference<>(context); }

        @Override
        protected void onPreExecute() {
            NoteActivity activity = noteActivityWeakReference.get();
            // This check only returns; nothing else happens before the background step.
            if (activity == null || activity.isFinishing() || activity.isDestroyed())
                return;
        }


        @Override
        protected String doInBackground(final String... dummy) {

            NoteActivity activity = noteActivityWeakReference.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed())
                return null;

            MainActivity.database = MainActivity.dbhelper.getWritableDatabase();
            // The query matches on Id only. When no row exists, moveToFirst is false and every
            // field keeps its previous value.
            Cursor cursor = MainActivity.database.rawQuery("SELECT * FROM Notes WHERE Id = " + activity.noteId, null);

            if (cursor != null) {
                if  (cursor.moveToFirst()) {
                    try {
                        @SuppressLint("Range") String dbstring_date = cursor.getString(cursor.getColumnIndex("Date"));
                        // Dates are stored as text such as yyyy-MM-dd HH:mm:ss in the US locale.
                        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        try {
                            // A string that cannot be parsed falls back to the current time
                            // instead of aborting the load.
                            activity.date = sdf.parse(dbstring_date);
                        } catch (ParseException pe) {
                            activity.date = new Date(System.currentTimeMillis());
                        }
                        @SuppressLint("Range") long long_startDate = cursor.getLong(cursor.getColumnIndex("DrivingStartDate"));
                        activity.startDate = long_startDate;
                        @SuppressLint("Range") String db_string_noteText = cursor.getString(cursor.getColumnIndex("Note"));
                        activity.noteText = db_string_noteText;
                        @SuppressLint("Range") String db_string_imageUri = cursor.getString(cursor.getColumnIndex("ImagePath"));
                        activity.imageUri = Uri.parse(db_string_imageUri);
                        activity.titleText = MainActivity.sdf.format(activity.date);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                cursor.close();
            }
            // onPostExecute does not use this return value.
            return "Executed";
        }

        @Override
        protected void onPostExecute(final String s) {
            NoteActivity activity = noteActivityWeakReference.get();

            if (activity == null || activity.isFinishing() || activity.isDestroyed())
                return;

            // Glide is called only for a stored photo; otherwise ivPhoto keeps whatever it shows.
            if ((activity.imageUri != null) && (!activity.imageUri.toString().equals(""))) {
                // A signature based on the current time gives every load a new cache key, so a
                // cached copy is never reused, even for the same URI. A failed load shows the
                // camera placeholder, and the corners are rounded with radius 14.
                Glide.with(activity)
                        .asBitmap()
                        .load(activity.imageUri)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(14)))
                        .error(R.drawable.ic_baseline_camera_alt_grey_256)
                        .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                        .into(activity.ivPhoto);
            }
            // This setText fires the TextWatcher, which sets textChanged to true even though the
            // user has typed nothing.
            activity.etNoteText.setText(activity.noteText);
            activity.note_title.setText(activity.titleText);

        }
        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }


}
