/*
 * Shows one ride's statistics and route on a Google map, then turns a snapshot of that map into a
 * stored thumbnail and a shareable image. onCreateView wires the views and registers for
 * onMapReady, which styles the map and observes the activity's RideDetailsActivityViewModel. Each
 * ride data update fills the meter texts, frames and draws the route, and asks for a map snapshot
 * once the map has loaded. The snapshot callback stores the bitmap in mapBMP and starts
 * SaveImageThumbnail, which waits for mData, writes a quarter-size JPEG, records its path in the
 * Driving table and builds the stamped image for the Facebook share button. From view creation
 * until that task or the empty-route path finishes, a progress bar shows and the window ignores
 * touches.
 */
package com.eltevex.cyclingdiary.ui.basic;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareButton;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.android.gms.maps.model.SquareCap;
import com.eltevex.cyclingdiary.AutoSizeGroupTextView;
import com.eltevex.cyclingdiary.CustomTypefaceSpan;
import com.eltevex.cyclingdiary.CyclingDiary;
import com.eltevex.cyclingdiary.HistoryActivity;
import com.eltevex.cyclingdiary.MainActivity;
import com.eltevex.cyclingdiary.OnMapAndViewReadyListener;
import com.eltevex.cyclingdiary.R;
import com.eltevex.cyclingdiary.RideDetailsActivity;
import com.eltevex.cyclingdiary.RideDetailsActivityViewModel;
import com.eltevex.cyclingdiary.Route;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Implements the map-and-layout ready callback, so onMapReady is where every map-dependent step
 * starts. Drawing, snapshot and share state live in instance fields that the inner task, the
 * snapshot callback and the click listeners all read and write.
 */
public class BasicFragment extends Fragment implements OnMapAndViewReadyListener.OnGlobalLayoutAndMapReadyListener {

    private Typeface displayFont;
    /**
     * Set in onMapReady. updateMapStyle does nothing while it is still null.
     */
    private GoogleMap mMap;
    private RideDetailsActivityViewModel rideDetailsActivityViewModel;
    /**
     * Latest map snapshot, set only by the snapshot callback. It stays null until the map has
     * loaded once. The share icon and the Facebook text stay hidden until the task that reads this
     * field has run once.
     */
    private Bitmap mapBMP;
    /**
     * Only defaults. onCreateView replaces them with MainActivity's settings, and the outline
     * width is always the colored width plus six pixels.
     */
    private int routeLineColor, routeLineSize = 18, routeLineSizeBlack = 26;
    /**
     * Style name copied from MainActivity in onCreateView and handed to updateMapStyle when the
     * map is ready.
     */
    private String mapType;

    /**
     * Kept hidden behind tvfbShare. onPostExecute of SaveImageThumbnail sets its photo content,
     * and tvfbShare clicks it.
     */
    private ShareButton fb_share_button_photo;
    /**
     * Spinner shown while the screen waits for the snapshot work. It is hidden together with the
     * clearing of the window's not-touchable flag.
     */
    private ProgressBar pbMakeScreenshot;
    /**
     * Receives the Facebook share results that onActivityResult forwards for every request code
     * except 105.
     */
    private CallbackManager callbackManager;

    TextView tvfbShare;
    private AutoSizeGroupTextView tvCalorieMeter;
    private TextView tvDriveId;
    private AutoSizeGroupTextView tvDistanceMeter;
    private AutoSizeGroupTextView tvMaxSpeedMeter;
    private AutoSizeGroupTextView tvAvgSpeedMeter;
    private AutoSizeGroupTextView tvTimeMeter;
    private AutoSizeGroupTextView tvBurnedFats;
    private AutoSizeGroupTextView tvElevationGainMeter;
    private AutoSizeGroupTextView tvElevationLossMeter;
    private TextView tvHideMap;

    /**
     * Latest ride data from the ViewModel observer. It is null until the first update, which is
     * why SaveImageThumbnail polls for it and why the delete dialog and the stamp drawing depend
     * on an update having arrived.
     */
    private RideDetailsActivityViewModel.Data mData;
    /**
     * Set only by the Thumbnail menu action and never cleared here. While it is true,
     * doInBackground rewrites the thumbnail even when the file named in the ride's note already
     * exists.
     */
    private boolean forceMakeSnapshot;
    private MediaPlayer mpClick;
    private float volClick = (float) (1 - (Math.log(100 - 100) / Math.log(100)));
    ImageButton ibShare;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never called for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hides the first two items of the host's menu on this screen. The menu must already hold
        // at least two items, because getItem throws for a missing index.
        MenuItem item = menu.getItem(0);
        item.setVisible(false);
        item = menu.getItem(1);
        item.setVisible(false);

        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * Deletes every Notes row whose DrivingStartDate equals the given ride start time. It returns
     * true when at least one row was removed, and false when none matched or the delete threw, in
     * which case the exception is only printed. It also replaces the shared MainActivity.database
     * with a writable handle.
     */
    public static Boolean deleteNotes(Long DrivingStartTime) {
        MainActivity.database = MainActivity.dbhelper.getWritableDatabase();
        boolean result = false;
        try {
            // The time is concatenated into the where clause as a number, so only rows with
            // exactly this value match. delete returns the count of removed rows.
            int rows = MainActivity.database.delete("Notes", "DrivingStartDate = " + DrivingStartTime, null);
            if (rows > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Handles the up button and the three-dots menu (thumbnail and delete actions).
     * Return true meaning handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item id falls through to the superclass after the switch.
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            case R.id.menu_three_dots:
                // The menu dialog is built anew on each tap and closes itself after either choice.
                final Dialog alertTakePicture = new Dialog(getActivity());
                alertTakePicture.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertTakePicture.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                alertTakePicture.setContentView(R.layout.dialog_basicfragment_menu);
                TextView tvThumbnail = alertTakePicture.findViewById(R.id.tvThumbnail);
                tvThumbnail.setText(getString(R.string.stringMsg191));
                tvThumbnail.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Recolors and shows the spinner before the background work starts, so
                            // the user sees that the thumbnail is being rebuilt.
                            int fontColorWhite = ContextCompat.getColor(getContext(), R.color.fontColorWhite);
                            pbMakeScreenshot.getIndeterminateDrawable().setColorFilter(fontColorWhite, android.graphics.PorterDuff.Mode.SRC_IN);
                            DrawableCompat.setTint(pbMakeScreenshot.getIndeterminateDrawable(), ContextCompat.getColor(getContext(), R.color.fontColorWhite));
                            pbMakeScreenshot.setVisibility(View.VISIBLE);
                            // onPreExecute of the task sets the not-touchable flag again, and
                            // onPostExecute clears it once the work is done.
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                            // Static flag on RideDetailsActivity. The task sets it again in
                            // onPreExecute and resets it to false when it finishes or bails out.
                            RideDetailsActivity.makeSnapshot = true;
                            forceMakeSnapshot = true;
                            // The task reuses the snapshot already held in mapBMP; no new snapshot
                            // is taken here.
                            new SaveImageThumbnail(BasicFragment.this).execute();
                        } catch (Exception ignored) {
                        }
                        alertTakePicture.dismiss();
                    }
                });
                LinearLayout llDelete = alertTakePicture.findViewById(R.id.llDelete);

                llDelete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A second dialog asks for confirmation. Only the Yes button deletes
                        // anything.
                        final Dialog alert = new Dialog(getActivity());
                        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alert.setContentView(R.layout.dialog);

                        final TextView tvDlgMsg = alert.findViewById(R.id.tvDlgMsg);
                        tvDlgMsg.setText(getString(R.string.stringMsg050));

                        Button btnDlgYes = alert.findViewById(R.id.btnDlgYes);
                        btnDlgYes.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                //workout deleted
                                Bundle bundle = new Bundle();
                                bundle.putString("RideDetailsActivity", "Del driving");
                                CyclingDiary.mFirebaseAnalytics.logEvent("a_Del_driving", bundle);

                                // Start and end times are epoch milliseconds in mData. They are
                                // wrapped as Dates for HistoryActivity.deleteDrivingRow.
                                Date dateStart = new Date(mData.getStartDate());
                                Date dateEnd = new Date(mData.getEndDate());

                                // Notes are removed first, by start time, whether or not the ride
                                // row is deleted afterwards. The return value is ignored.
                                deleteNotes(mData.getStartDate());

                                // The toast reports the outcome of deleting the ride row, but
                                // navigation below happens in both cases.
                                if (HistoryActivity.deleteDrivingRow(getActivity(), mData.getId(), dateStart, dateEnd, mData.getNote())) {
                                    Toast.makeText(getActivity(), getText(R.string.stringMsg051), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getActivity(), getText(R.string.stringMsg052), Toast.LENGTH_LONG).show();
                                }

                                Intent intent = null;
                                // An id of -1 sends the user to MainActivity. Any other id returns
                                // to HistoryActivity.
                                if (mData.getId() == -1) {
                                    intent = new Intent(getActivity(), MainActivity.class);
                                } else {
                                    intent = new Intent(getActivity(), HistoryActivity.class);
                                }

                                // CLEAR_TOP brings an existing instance of the target activity to
                                // the front and drops the screens above it. The refresh extra
                                // tells that activity to reload.
                                intent.putExtra("refresh", true);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.exit_right, R.anim.enter_right);
                                alert.dismiss();
                            }
                        });

                        Button btnDlgNo = alert.findViewById(R.id.btnDlgNo);
                        btnDlgNo.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                alert.dismiss();
                            }
                        });
                        alert.show();
                        // The menu dialog closes as soon as the confirmation dialog is shown. Only
                        // the confirmation dialog stays on screen.
                        alertTakePicture.dismiss();
                    }
                });
                alertTakePicture.show();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private int getFontColorInt(String fontColor) {
        int fontColorInt = getResources().getColor(R.color.fontColorRed);
        switch (fontColor) {
            default:
            case "Red":
                fontColorInt = getResources().getColor(R.color.fontColorRed);
                break;
            case "White":
                fontColorInt = getResources().getColor(R.color.fontColorWhite);
                break;
            case "Yellow":
                fontColorInt = getResources().getColor(R.color.fontColorYellow);
                break;
            case "Blue":
                fontColorInt = getResources().getColor(R.color.fontColorBlue);
                break;
            case "Green":
                fontColorInt = getResources().getColor(R.color.fontColorGreen);
                break;
        }
        return fontColorInt;
    }

    private void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

            final float scale = getActivity().getResources().getDisplayMetrics().density;
            int left_dp = (int) (left * scale + 0.5f);
            int top_dp = (int) (top * scale + 0.5f);
            int right_dp = (int) (right * scale + 0.5f);
            int bottom_dp = (int) (bottom * scale + 0.5f);

            p.setMargins(left_dp, top_dp, right_dp, bottom_dp);
            view.requestLayout();
        }
    }

    /**
     * Applies a named base style to the map. The names are Normal, Terrain, Satellite, and nine
     * names that load a JSON style from a raw resource onto the normal map type. Any other name
     * leaves the map as it is and logs a parsing failure.
     */
    private void updateMapStyle(Context context, String mapTypeStyle) {

        try {
            if (mMap != null) {
                boolean success = false;
                // mapTypeStyle must not be null. A switch on a null String throws
                // NullPointerException, and only Resources.NotFoundException is caught here.
                switch (mapTypeStyle) {
                    default:
                        success = false;
                        break;

                    case "Normal":
                        // For Normal, success is set before setMapStyle runs, so this case never
                        // logs a failure even if the standard style is rejected.
                        success = true;
                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        // Customise the styling of the base map using a JSON object defined
                        // in a raw resource file.
                        mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.standard));
                        break;

                    // Terrain and Satellite only change the map type and load no JSON style, so
                    // both count as successful.
                    case "Terrain":
                        success = true;
                        mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                        break;

                    case "Satellite":
                        success = true;
                        // The hybrid type is satellite imagery with road and place labels on top.
                        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        break;

                    case "Silver":
                        success = false;
                        // Each JSON style case sets the normal map type first and takes success
                        // from setMapStyle. setMapStyle returns false when the JSON cannot be
                        // parsed, and a missing resource is logged by the inner catch.
                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                        try {
                            // Customise the styling of the base map using a JSON object defined
                            // in a raw resource file.
                            success = mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.silver));
                            if (!success) {
                                Log.e("onMapReady", "Style parsing failed.");
                            }
                        } catch (Resources.NotFoundException e) {
                            Log.e("onMapReady", "Can't find style. Error: ", e);
                        }
                        break;

                    case "Retro":
                        success = false;
                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                        try {
                            // Customise the styling of the base map using a JSON object defined
                            // in a raw resource file.
                            success = mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.retro));
                            if (!success) {
                                Log.e("onMapReady", "Style parsing failed.");
                            }
                        } catch (Resources.NotFoundException e) {
                            Log.e("onMapReady", "Can't find style. Error: ", e);
                        }
                        break;

                    case "Dark":
                        success = false;
                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                        try {
                            // Customise the styling of the base map using a JSON object defined
                            // in a raw resource file.
                            success = mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.dark));
                            if (!success) {
                                Log.e("onMapReady", "Style parsing failed.");
                            }
                        } catch (Resources.NotFoundException e) {
                            Log.e("onMapReady", "Can't find style. Error: ", e);
                        }
                        break;

                    case "Night":
                        success = false;
                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                        try {
                            // Customise the styling of the base map using a JSON object defined
                            // in a raw resource file.
                            success = mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.night));
                            if (!success) {
                                Log.e("onMapReady", "Style parsing failed.");
                            }
                        } catch (Resources.NotFoundException e) {
                            Log.e("onMapReady", "Can't find style. Error: ", e);
                        }
                        break;

                    case "Aubergine":
                        success = false;
                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        try {
                            // Customise the styling of the base map using a JSON object defined
                            // in a raw resource file.
                            success = mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.aubergine));
                            if (!success) {
                                Log.e("onMapReady", "Style parsing failed.");
                            }
                        } catch (Resources.NotFoundException e) {
                            Log.e("onMapReady", "Can't find style. Error: ", e);
                        }
                        break;

                    case "Green":
                        success = false;
                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                        try {
                            // Customise the styling of the base map using a JSON object defined
                            // in a raw resource file.
                            success = mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.green));
                            if (!success) {
                                Log.e("onMapReady", "Style parsing failed.");
                            }
                        } catch (Resources.NotFoundException e) {
                            Log.e("onMapReady", "Can't find style. Error: ", e);
                        }
                        break;

                    case "Uber":
                        success = false;
                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                        try {
                            // Customise the styling of the base map using a JSON object defined
                            // in a raw resource file.
                            success = mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.uber));
                            if (!success) {
                                Log.e("onMapReady", "Style parsing failed.");
                            }
                        } catch (Resources.NotFoundException e) {
                            Log.e("onMapReady", "Can't find style. Error: ", e);
                        }
                        break;

                    case "Blue":
                        success = false;
                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                        try {
                            // Customise the styling of the base map using a JSON object defined
                            // in a raw resource file.
                            success = mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.blue));
                            if (!success) {
                                Log.e("onMapReady", "Style parsing failed.");
                            }
                        } catch (Resources.NotFoundException e) {
                            Log.e("onMapReady", "Can't find style. Error: ", e);
                        }
                        break;

                    case "Light Gray":
                        success = false;
                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                        try {
                            // Customise the styling of the base map using a JSON object defined
                            // in a raw resource file.
                            success = mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.lightgray));
                            if (!success) {
                                Log.e("onMapReady", "Style parsing failed.");
                            }
                        } catch (Resources.NotFoundException e) {
                            Log.e("onMapReady", "Can't find style. Error: ", e);
                        }
                        break;

                    case "Dark Gray":
                        success = false;
                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                        try {
                            // Customise the styling of the base map using a JSON object defined
                            // in a raw resource file.
                            success = mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.darkgray));
                            if (!success) {
                                Log.e("onMapReady", "Style parsing failed.");
                            }
                        } catch (Resources.NotFoundException e) {
                            Log.e("onMapReady", "Can't find style. Error: ", e);
                        }
                        break;
                }
                // Logs a second time for any case that ended without success, including unknown
                // names.
                if (!success) {
                    Log.e("BasicFragment", "updateMapStyle(),  Style parsing failed.");
                }
            }
        } catch (Resources.NotFoundException e) {
            Log.e("BasicFragment", "updateMapStyle(),  Can't find style. Error: ", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view, shows the blocking spinner, registers for the map-ready callback,
        // copies the route and map settings from MainActivity, and wires the share controls and
        // the shared text-size group. Data arrives later, through onMapReady.
        View view = inflater.inflate(R.layout.fragment_basic, container, false);

        tvHideMap = view.findViewById(R.id.tvHideMap);

        pbMakeScreenshot = view.findViewById(R.id.pbMakeScreenshot);
        int fontColorWhite = ContextCompat.getColor(view.getContext(), R.color.fontColorWhite);
        pbMakeScreenshot.getIndeterminateDrawable().setColorFilter(fontColorWhite, android.graphics.PorterDuff.Mode.SRC_IN);
        DrawableCompat.setTint(pbMakeScreenshot.getIndeterminateDrawable(), ContextCompat.getColor(view.getContext(), R.color.fontColorWhite));
        // The spinner and the not-touchable window stay on until the snapshot task ends, or until
        // the empty-route branch of onMapReady clears them.
        pbMakeScreenshot.setVisibility(View.VISIBLE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // The listener is not stored. It keeps this fragment as its target and calls onMapReady
        // when it is ready.
        new OnMapAndViewReadyListener(mapFragment, this);

        // Released again in onDestroyView.
        mpClick = MediaPlayer.create(view.getContext(), R.raw.click1);

        routeLineColor = MainActivity.routeLineColor;
        mapType = MainActivity.mapType;

        routeLineSize = MainActivity.routeLineSize;
        // Keeps the black outline wider than the colored line. For example, a route line size of
        // 18 gives an outline of 24, which leaves three pixels of black on each side.
        routeLineSizeBlack = routeLineSize + 6;

        tvCalorieMeter = view.findViewById(R.id.tvCalorieMeter);
        tvDistanceMeter = view.findViewById(R.id.tvDistanceMeter);
        tvMaxSpeedMeter = view.findViewById(R.id.tvMaxSpeedMeter);
        tvAvgSpeedMeter = view.findViewById(R.id.tvAvgSpeedMeter);
        tvTimeMeter = view.findViewById(R.id.tvTimeMeter);
        tvBurnedFats = view.findViewById(R.id.tvBurnedFats);
        tvElevationGainMeter = view.findViewById(R.id.tvElevationGainMeter);
        tvElevationLossMeter = view.findViewById(R.id.tvElevationLossMeter);

        // Stored on RideDetailsActivity from the launching intent. When the extra is missing, the
        // default of -1 hides the ride number label; otherwise the number is shown as text.
        RideDetailsActivity.list_view_position = getActivity().getIntent().getIntExtra("list_view_position", -1);
        tvDriveId = view.findViewById(R.id.tvDriveId);
        if (RideDetailsActivity.list_view_position == -1) {
            tvDriveId.setVisibility(View.GONE);
        } else {
            tvDriveId.setVisibility(View.VISIBLE);
            tvDriveId.setText(String.valueOf(RideDetailsActivity.list_view_position));
        }

        // Scoped to the activity, so this fragment shares the same ViewModel instance, and its
        // data, with the host activity.
        rideDetailsActivityViewModel = new ViewModelProvider(getActivity()).get(RideDetailsActivityViewModel.class);

        ActionBar actionbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
        }

        displayFont = ResourcesCompat.getFont(view.getContext(), R.font.proximanova_regular);

        // Must exist before registerCallback below, and it is what onActivityResult forwards
        // non-105 results to.
        callbackManager = CallbackManager.Factory.create();

        fb_share_button_photo = view.findViewById(R.id.fb_share_button_photo);
        fb_share_button_photo.setFragment(this);
        // Each outcome of a Facebook share shows a toast, and success and error also log an
        // analytics event.
        fb_share_button_photo.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
                Bundle bundle = new Bundle();
                bundle.putString("BasicFragment", "Facebook Share");
                CyclingDiary.mFirebaseAnalytics.logEvent("a_FacebookShare", bundle);

                Toast.makeText(getActivity(), "Share success!", Toast.LENGTH_LONG).show();
                System.out.println("onSuccess");
            }

            @Override
            public void onCancel() {
                Toast.makeText(getActivity(), "Did not share!", Toast.LENGTH_LONG).show();
                System.out.println("onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                Bundle bundle = new Bundle();
                bundle.putString("BasicFragment", "Facebook Share Error");
                CyclingDiary.mFirebaseAnalytics.logEvent("a_FacebookShare_Error", bundle);

                Toast.makeText(getActivity(), exception.getMessage(), Toast.LENGTH_LONG).show();
                System.out.println("onError");
                Log.v("LoginActivity", Objects.requireNonNull(exception.getMessage()));
            }
        });

        ibShare = view.findViewById(R.id.btnShare);
        // The share icon stays hidden until SaveImageThumbnail.onPostExecute has run at least
        // once.
        ibShare.setVisibility(View.GONE);
        ibShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mpClick.setVolume(volClick, volClick);
                mpClick.start();

                // Shares the current snapshot. shareBitmap stamps the ride figures onto it and
                // writes it as images/shared_image.png in the cache, overwriting the previous
                // share.
                shareBitmap(mapBMP, "shared_image");
            }
        });

        tvfbShare = view.findViewById(R.id.tvfbShare);
        // Hidden until the share content is set, because the Facebook button it clicks has nothing
        // to share before then.
        tvfbShare.setVisibility(View.GONE);
        tvfbShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mpClick.setVolume(volClick, volClick);
                mpClick.start();

                // Triggers the hidden Facebook share button, which posts whatever content
                // onPostExecute last set.
                fb_share_button_photo.performClick();
            }
        });

        // Every meter view joins one group, so the listener below can keep all of them at the same
        // text size.
        textViewListMain.add(tvCalorieMeter);
        textViewListMain.add(tvDistanceMeter);
        textViewListMain.add(tvMaxSpeedMeter);
        textViewListMain.add(tvAvgSpeedMeter);
        textViewListMain.add(tvTimeMeter);
        textViewListMain.add(tvBurnedFats);
        textViewListMain.add(tvElevationGainMeter);
        textViewListMain.add(tvElevationLossMeter);

        for (AutoSizeGroupTextView tv : textViewListMain) {
            tv.setOnTextSizeChangedListener(onTextSizeChangedListenerMain);
        }

        return view;
    }

    /**
     * Filled once per onCreateView with the eight meter views and read by the size listener.
     */
    List<AutoSizeGroupTextView> textViewListMain = new ArrayList<>();

    // Keeps all meter text views at the same auto-sized text size
    private AutoSizeGroupTextView.OnTextSizeChangedListener onTextSizeChangedListenerMain = new AutoSizeGroupTextView.OnTextSizeChangedListener() {
        @Override
        public void onTextSizeChanged(AutoSizeGroupTextView textView, float textSize) {
            // When one view reports a new size, every other view whose current size differs is
            // limited to that single preset size. Views that already match are skipped, so each
            // change reaches each view at most once.
            for (AutoSizeGroupTextView view : textViewListMain) {
                if (!view.equals(textView)) {
                    if (view.getTextSize() != textView.getTextSize()) {
                        // The float size is truncated to whole pixels. For example, 40.7 px
                        // becomes a preset of {40}.
                        int autoSizeText = (int) textSize;
                        view.setAutoSizeTextTypeUniformWithPresetSizes(new int[]{
                                autoSizeText,
                        }, TypedValue.COMPLEX_UNIT_PX);
                    }
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Releases the click sound player created in onCreateView.
        if (mpClick != null) mpClick.release();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The shared image stays while the screen lives, as the app it went to may still read it.
        File file = new File(FacebookSdk.getCacheDir(), "images");
        // The images folder under the Facebook SDK cache directory holds the shared PNG.
        // deleteRecursive removes the files before the folder itself.
        if (file.exists()) {
            deleteRecursive(file);
        }
        super.onDestroy();
    }

    /**
     * Writes the stamped image as <name>.png into the images folder and offers it through a
     * chooser as a FileProvider content URI. onDestroy deletes that folder. Any exception is
     * printed and nothing is shared.
     */
    private void shareBitmap(Bitmap bitmap, String fileNameToSave) { // File name without the ".png" extension
        //create a file to write bitmap data
        FileOutputStream out = null;

        try {
            // Writes to the same cache folder that onDestroy deletes, creating it first if needed.
            File file = new File(FacebookSdk.getCacheDir(), "images");
            File fileNew;

            if (!file.exists()) {
                file.mkdirs();
            }

            // For example, the name shared_image becomes images/shared_image.png, and each share
            // overwrites it.
            fileNew = new File(file, fileNameToSave + ".png");

            out = new FileOutputStream(fileNew);

            // addStampToImage1 adds the ride figures around the map, and needs mData to be set.
            addStampToImage1(bitmap).compress(Bitmap.CompressFormat.PNG, 100, out);
            // PNG is a lossless format, the quality value is ignored
            out.flush();
            out.close();

            // Marks the file world-readable on the file system, on top of the URI grant below.
            fileNew.setReadable(true, false);

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The authority string must match the FileProvider declared for the app, or
            // getUriForFile throws and the catch below means nothing is shared.
            Uri uri = FileProvider.getUriForFile(getActivity(), "com.eltevex.cyclingdiary.provider", fileNew);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            shareIntent.setType("image/png");
            // 105 is the code onActivityResult checks to log the share.
            startActivityForResult(Intent.createChooser(shareIntent, getResources().getText(R.string.button_share)), 105);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first: children go before their parent, because File.delete does not remove a
     * directory that still has entries. A plain file is deleted directly.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    /**
     * Returns the text size at which the height of the text's bounds would equal desiredWidth. It
     * measures once at 42 px and scales linearly. The paint keeps the 42 px test size on return,
     * so callers set the real size afterwards.
     */
    private float setTextSizeForWidth(Paint paint, float desiredWidth,
                                      String text) {

        // Pick a reasonably large value for the test. Larger values produce
        // more accurate results, but may cause problems with hardware
        // acceleration.
        final float testTextSize = 42f;
        paint.setTextSize(testTextSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        // Calculate the desired size as a proportion of our testTextSize.
        float desiredTextSize = testTextSize * desiredWidth / bounds.height();

        return desiredTextSize;
    }

    /**
     * Returns a larger white bitmap with the map drawn near the top, the app name above it, and a
     * three-row, two-column table of ride figures below it. mData must be set. If the fragment has
     * no activity, it returns the enlarged bitmap blank.
     */
    private Bitmap addStampToImage1(Bitmap originalBitmap) {
        // For a 1000×800 map: dataHeight = 560, dataMargins = 100, step = 93. The result is 1100
        // wide and 800 + 560 + 60 + 100 = 1520 high.
        int dataHeight = (int) (originalBitmap.getHeight() * 0.7);
        int dataMargins = (int) (originalBitmap.getWidth() * 0.1);
        int step = dataHeight / 6;

        Bitmap resultingImage = Bitmap.createBitmap(originalBitmap.getWidth() + dataMargins, originalBitmap.getHeight() + dataHeight + 60 + dataMargins, Bitmap.Config.ARGB_8888);
        Activity activity = getActivity();
        if (activity != null) {
            Resources resourcesMain = activity.getResources();

            Canvas canvas = new Canvas(resultingImage);

            canvas.drawColor(resourcesMain.getColor(R.color.fontColorWhite));

            // The map sits at x = dataMargins/2 and y = dataMargins, which is (50, 100) in the
            // example, leaving room for the title above it.
            canvas.drawBitmap(originalBitmap, (float) (dataMargins / 2), (float) dataMargins, null);

            Paint paint = new Paint();
            paint.setColor(resourcesMain.getColor(R.color.colorPrimary));
            paint.setStrokeWidth(10);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);

            final float scale = resourcesMain.getDisplayMetrics().density;

            // Labels are localized strings in upper case. Values are mData's preformatted strings
            // with units added below.
            String txtCalories = getString(R.string.stringMsg047).toUpperCase();
            String txtCaloriesValue = mData.getCaloriesStr() + " kcal";

            String txtDistance = getString(R.string.stringMsg128).toUpperCase();
            String txtDistanceValue = mData.getDistanceStr();

            String txtAvgSpeed = getString(R.string.stringMsg177).toUpperCase();
            String txtAvgSpeedValue = mData.getAvgspeedStr();

            String txtTime = getString(R.string.stringMsg129).toUpperCase();
            String txtTimeValue = mData.getDurationStr() + " h";

            String txtMaxSpeed = getString(R.string.stringMsg147).toUpperCase();
            String txtMaxSpeedValue = mData.getMaxspeedStr();

            String txtBurnedFats = getString(R.string.stringMsg181).toUpperCase();
            String txtBurnedFatsValue = mData.getFatsStr();

            // append the unit labels
            if (MainActivity.units.equals("km")) {
                txtDistanceValue = txtDistanceValue + " km";
                txtAvgSpeedValue = txtAvgSpeedValue + " km/h";
                txtMaxSpeedValue = txtMaxSpeedValue + " km/h";
                txtBurnedFatsValue = txtBurnedFatsValue + " g";
            } else if (MainActivity.units.equals("mi")) {
                txtDistanceValue = txtDistanceValue + " mi";
                txtAvgSpeedValue = txtAvgSpeedValue + " mph";
                txtMaxSpeedValue = txtMaxSpeedValue + " mph";
                txtBurnedFatsValue = txtBurnedFatsValue + " oz";
            }

            Typeface mTypeFace;

            mTypeFace = ResourcesCompat.getFont(getActivity(), R.font.fakt_black);

            Paint textPaintMap = new Paint();
            textPaintMap.setColor(Color.RED);
            textPaintMap.setTypeface(mTypeFace);
            // The title size makes the app name about 10% of the map's height, then divides by
            // 1.3.
            textPaintMap.setTextSize((float) (setTextSizeForWidth(textPaintMap, (int) (originalBitmap.getHeight() * 0.10), getString(R.string.app_name)) / 1.3));

            Paint valuePaint = new Paint();
            valuePaint.setColor(Color.BLACK);
            // Values and labels are sized the same way from sample strings, then divided by 2.5,
            // so every row shares one value size and one label size.
            valuePaint.setTextSize((float) (setTextSizeForWidth(valuePaint, (int) (originalBitmap.getHeight() * 0.10), txtCaloriesValue) / 2.5));

            Paint labelPaint = new Paint();
            labelPaint.setColor(Color.RED);
            labelPaint.setTextSize((float) (setTextSizeForWidth(labelPaint, (int) (originalBitmap.getHeight() * 0.10), txtDistance) / 2.5));

            Rect txtHeight = new Rect();
            // The text height is measured on the calories value and reused to offset every row's
            // baselines.
            valuePaint.getTextBounds(txtCaloriesValue, 0, txtCaloriesValue.length(), txtHeight);

            Paint linePaint = new Paint();
            linePaint.setColor(getResources().getColor(R.color.dlgBckGray));
            linePaint.setStrokeWidth(4.0f);

            // Four divider lines start 20 px below the map's bottom margin and are spaced 2·step
            // apart, giving three table rows. In the example they fall at y = 920, 1106, 1292 and
            // 1478.
            canvas.drawLine((float) (dataMargins / 2), originalBitmap.getHeight() + 20 + dataMargins, canvas.getWidth() - (dataMargins / 2), originalBitmap.getHeight() + 20 + dataMargins, linePaint);
            canvas.drawLine((float) (dataMargins / 2), originalBitmap.getHeight() + 20 + (step * 2) + (dataMargins), canvas.getWidth() - (dataMargins / 2), originalBitmap.getHeight() + 20 + (step * 2) + (dataMargins), linePaint);
            canvas.drawLine((float) (dataMargins / 2), originalBitmap.getHeight() + 20 + (step * 4) + (dataMargins), canvas.getWidth() - (dataMargins / 2), originalBitmap.getHeight() + 20 + (step * 4) + (dataMargins), linePaint);

            canvas.drawLine((float) (dataMargins / 2), originalBitmap.getHeight() + 20 + (step * 6) + (dataMargins), canvas.getWidth() - (dataMargins / 2), originalBitmap.getHeight() + 20 + (step * 6) + (dataMargins), linePaint);

            Rect txtHeight_ = new Rect();
            valuePaint.getTextBounds(txtCaloriesValue, 0, txtCaloriesValue.length(), txtHeight_);

            // The title baseline sits one text height below the top margin, 20 px in from the left
            // margin.
            float x_Main = 20 + (dataMargins / 2);
            float y_Main = (dataMargins / 2) + txtHeight_.height();
            canvas.drawText(getString(R.string.app_name).toUpperCase(), x_Main, y_Main, textPaintMap);

            // In the example, the left column starts at 50 + 1100/40 = 77 and the right column at
            // 550 + 1100/8 = 687. Integer division truncates both.
            float leftColumnX = (dataMargins / 2) + (int) (canvas.getWidth() / 40);
            float rightColumnX = (canvas.getWidth() / 2) + (int) (canvas.getWidth() / 8);

            // In each row, the label baseline is the row top + step − height/1.5, and the value
            // baseline is the row top + 2·step − 1.2·height. Each label therefore sits above its
            // value.
            canvas.drawText(txtTime, leftColumnX, originalBitmap.getHeight() + 20 + dataMargins + step - (txtHeight_.height() / 1.5f), labelPaint);
            canvas.drawText(txtTimeValue, leftColumnX, originalBitmap.getHeight() + 20 + dataMargins + (step * 2) - (txtHeight_.height() * 1.2f), valuePaint);

            canvas.drawText(txtDistance, rightColumnX, originalBitmap.getHeight() + 20 + dataMargins + step - (txtHeight_.height() / 1.5f), labelPaint);
            canvas.drawText(txtDistanceValue, rightColumnX, originalBitmap.getHeight() + 20 + dataMargins + (step * 2) - (txtHeight_.height() * 1.2f), valuePaint);

            canvas.drawText(txtCalories, leftColumnX, originalBitmap.getHeight() + 20 + dataMargins + (step * 3) - (txtHeight_.height() / 1.5f), labelPaint);
            canvas.drawText(txtCaloriesValue, leftColumnX, originalBitmap.getHeight() + 20 + dataMargins + (step * 4) - (txtHeight_.height() * 1.2f), valuePaint);

            canvas.drawText(txtBurnedFats, rightColumnX, originalBitmap.getHeight() + 20 + dataMargins + (step * 3) - (txtHeight_.height() / 1.5f), labelPaint);
            canvas.drawText(txtBurnedFatsValue, rightColumnX, originalBitmap.getHeight() + 20 + dataMargins + (step * 4) - (txtHeight_.height() * 1.2f), valuePaint);

            canvas.drawText(txtMaxSpeed, leftColumnX, originalBitmap.getHeight() + 20 + dataMargins + (step * 5) - (txtHeight_.height() / 1.5f), labelPaint);
            canvas.drawText(txtMaxSpeedValue, leftColumnX, originalBitmap.getHeight() + 20 + dataMargins + (step * 6) - (txtHeight_.height() * 1.2f), valuePaint);

            canvas.drawText(txtAvgSpeed, rightColumnX, originalBitmap.getHeight() + 20 + dataMargins + (step * 5) - (txtHeight_.height() / 1.5f), labelPaint);
            canvas.drawText(txtAvgSpeedValue, rightColumnX, originalBitmap.getHeight() + 20 + dataMargins + (step * 6) - (txtHeight_.height() * 1.2f), valuePaint);
        }
        return resultingImage;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 105 is the chooser from shareBitmap. It returns at once, while the chosen app may still
        // read the shared file, so the folder is left to onDestroy.
        if (requestCode == 105) {
            Bundle bundle = new Bundle();
            bundle.putString("BasicFragment", "Other Share");
            CyclingDiary.mFirebaseAnalytics.logEvent("a_OtherShare_BasicFragment", bundle);
        } else {
            // Every other request code goes to the Facebook CallbackManager, which is how the
            // share button's callback in onCreateView receives its result.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void drawLine_old(GoogleMap mMap, ArrayList<Route> route) {

        int routeLineColor1 = routeLineColor;
        int routeLineColor2;
        if (routeLineColor1 == getResources().getColor(R.color.fontColorRed)) {
            routeLineColor2 = getResources().getColor(R.color.fontColorBlue);
        } else {
            routeLineColor2 = getResources().getColor(R.color.fontColorRed);
        }

        if (mMap != null) {
            MarkerOptions start = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.start_blue));
            start.position(route.get(0).getLokacija());
            mMap.addMarker(start);

            MarkerOptions finish = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.end_green));
            finish.position(route.get(route.size() - 1).getLokacija());
            mMap.addMarker(finish);

            List<LatLng> latLng = new ArrayList<>();
            List<LatLng> latLng_top = new ArrayList<>();
            PolylineOptions mMutablePolylineOptions = new PolylineOptions().color(Color.argb(255, 0, 0, 0)).width(24);
            mMutablePolylineOptions.startCap(new SquareCap());
            mMutablePolylineOptions.endCap(new SquareCap());
            mMutablePolylineOptions.jointType(JointType.ROUND);

            for (int i = 0; i < route.size(); i++) {
                double speedUnit;
                if (MainActivity.units.equals("km")) {
                    speedUnit = route.get(i).getSpeed() * 3.6;
                } else {
                    speedUnit = route.get(i).getSpeed() * 2.23694;
                }
                if (speedUnit >= mData.getCrossoverspeed()) {
                    mMutablePolylineOptions.add(route.get(i).getLokacija());
                    latLng.add(route.get(i).getLokacija());
                }

                PolylineOptions mMutablePolylineOptions_enabled = new PolylineOptions().color(routeLineColor);
                mMutablePolylineOptions_enabled.width(20);
                mMutablePolylineOptions_enabled.jointType(JointType.ROUND);
                mMutablePolylineOptions_enabled.endCap(new SquareCap());
                mMutablePolylineOptions_enabled.startCap(new SquareCap());
                if (i == route.size() - 1) {
                    PolylineOptions mMutablePolylineOptions_enabled_z;
                    if (route.get(i - 1).getEnabled() == 1) {
                        mMutablePolylineOptions_enabled_z = new PolylineOptions().color(routeLineColor).width(20);
                    } else {
                        mMutablePolylineOptions_enabled_z = new PolylineOptions().color(routeLineColor2).width(20);
                    }
                    mMutablePolylineOptions_enabled_z.addAll(latLng);
                    mMap.addPolyline(mMutablePolylineOptions_enabled_z);
                    latLng.clear();
                } else if (i == 0) {
                    PolylineOptions mMutablePolylineOptions_enabled_z;
                    if (route.get(i).getEnabled() == 1) {
                        mMutablePolylineOptions_enabled_z = new PolylineOptions().color(routeLineColor).width(20);
                    } else {
                        mMutablePolylineOptions_enabled_z = new PolylineOptions().color(routeLineColor2).width(20);
                    }
                    mMutablePolylineOptions_enabled_z.addAll(latLng);
                    mMap.addPolyline(mMutablePolylineOptions_enabled_z);
                    latLng.clear();
                    latLng.add(route.get(i).getLokacija());
                } else {
                    if (i > 0) {
                        if (route.get(i - 1).getEnabled() != route.get(i).getEnabled()) {
                            //put part of line
                            PolylineOptions mMutablePolylineOptions_enabled_z;
                            if (route.get(i - 1).getEnabled() == 1) {
                                mMutablePolylineOptions_enabled_z = new PolylineOptions().color(routeLineColor).width(20);
                            } else {
                                mMutablePolylineOptions_enabled_z = new PolylineOptions().color(routeLineColor2).width(20);
                            }
                            mMutablePolylineOptions_enabled_z.addAll(latLng);
                            mMap.addPolyline(mMutablePolylineOptions_enabled_z);
                            latLng.clear();
                            latLng.add(route.get(i).getLokacija());
                        }
                    }
                }
            }
            mMutablePolylineOptions.jointType(JointType.ROUND);
            mMutablePolylineOptions.endCap(new SquareCap());
            mMutablePolylineOptions.startCap(new SquareCap());

            mMutablePolylineOptions.zIndex(mMutablePolylineOptions.getZIndex() - 1);
            mMap.addPolyline(mMutablePolylineOptions);
        }
    }

    private void drawLineNew(GoogleMap mMap, ArrayList<Route> route) {
        int routeLineColor1 = routeLineColor;
        int routeLineColor2;
        if (routeLineColor1 == getResources().getColor(R.color.fontColorRed)) {
            routeLineColor2 = getResources().getColor(R.color.fontColorBlue);
        } else {
            routeLineColor2 = getResources().getColor(R.color.fontColorRed);
        }

        PolylineOptions mMutablePolylineOptions = new PolylineOptions().color(Color.argb(255, 0, 0, 0)).width(24);
        mMutablePolylineOptions.startCap(new SquareCap());
        mMutablePolylineOptions.endCap(new SquareCap());
        mMutablePolylineOptions.jointType(JointType.ROUND);


        if (mMap != null) {
            MarkerOptions start = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.start_blue));
            start.position(route.get(0).getLokacija());
            mMap.addMarker(start);

            List<LatLng> latLng = new ArrayList<>();
            PolylineOptions mMutablePolylineOptions_enabled;
            mMutablePolylineOptions_enabled = new PolylineOptions().color(Color.BLACK);
            mMutablePolylineOptions_enabled.width(18);
            mMutablePolylineOptions_enabled.jointType(JointType.ROUND);
            mMutablePolylineOptions_enabled.endCap(new SquareCap());
            mMutablePolylineOptions_enabled.startCap(new SquareCap());

            for (int i = 0; i < route.size(); i++) {
                double speedUnit;
                if (MainActivity.units.equals("km")) {
                    speedUnit = route.get(i).getSpeed() * 3.6;
                } else {
                    speedUnit = route.get(i).getSpeed() * 2.23694;
                }
                if (speedUnit >= mData.getCrossoverspeed()) {
                    mMutablePolylineOptions.add(route.get(i).getLokacija());
                    latLng.add(route.get(i).getLokacija());
                }
                if (i == route.size() - 1) {
                    PolylineOptions mMutablePolylineOptions_enabled_z;
                    if (route.get(i).getEnabled() == 1) {
                        mMutablePolylineOptions_enabled_z = new PolylineOptions().color(routeLineColor).width(18);
                    } else {
                        mMutablePolylineOptions_enabled_z = new PolylineOptions().color(routeLineColor2).width(18);
                    }
                    mMutablePolylineOptions_enabled_z.addAll(latLng);
                    mMap.addPolyline(mMutablePolylineOptions_enabled_z);
                    latLng.clear();
                } else {
                    if (i > 0) {
                        if (route.get(i - 1).getEnabled() != route.get(i).getEnabled()) {
                            //put part of line
                            PolylineOptions mMutablePolylineOptions_enabled_z;
                            if (route.get(i - 1).getEnabled() == 1) {
                                mMutablePolylineOptions_enabled_z = new PolylineOptions().color(routeLineColor).width(18);
                            } else {
                                mMutablePolylineOptions_enabled_z = new PolylineOptions().color(routeLineColor2).width(18);
                            }
                            mMutablePolylineOptions_enabled_z.addAll(latLng);
                            mMap.addPolyline(mMutablePolylineOptions_enabled_z);
                            latLng.clear();

                            latLng.add(route.get(i).getLokacija());
                        }
                    }
                }
            }

            mMutablePolylineOptions.zIndex(mMutablePolylineOptions_enabled.getZIndex() - 1);
            mMap.addPolyline(mMutablePolylineOptions);
        }
    }

    /**
     * Draws the route in two layers. A black outline through every point sits under colored
     * segments that split wherever the enabled flag changes between neighbouring points. Flag 1
     * uses routeLineColor; any other value uses the contrast color. route must be non-empty and
     * mMap non-null.
     */
    private void drawLine(GoogleMap mMap, ArrayList<Route> route) {
        int routeLineColor1 = routeLineColor;
        int routeLineColor2;
        // The contrast color is blue when the main route color is the red font color, and red
        // otherwise.
        if (routeLineColor1 == getResources().getColor(R.color.fontColorRed)) {
            routeLineColor2 = getResources().getColor(R.color.fontColorBlue);
        } else {
            routeLineColor2 = getResources().getColor(R.color.fontColorRed);
        }

        //Draw the black outline under the whole route
        PolylineOptions mMutablePolylineOptions = new PolylineOptions().color(Color.argb(255, 0, 0, 0)).width(routeLineSizeBlack);
        // Round caps and joints keep the outline's ends and corners under the colored line's
        // rounded ends.
        mMutablePolylineOptions.startCap(new RoundCap());
        mMutablePolylineOptions.endCap(new RoundCap());
        mMutablePolylineOptions.jointType(JointType.ROUND);

        //Draw the colored route segments
        PolylineOptions mutablePolylineOptions = new PolylineOptions().color(routeLineColor).width(routeLineSize);
        mutablePolylineOptions.endCap(new RoundCap());
        mutablePolylineOptions.startCap(new RoundCap());
        mutablePolylineOptions.jointType(JointType.ROUND);

        //Let's drop some markers at the start and finish.
        MarkerOptions start = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.start_blue));
        // Start and finish markers go on the first and last points. A one-point route puts both
        // markers on the same spot.
        start.position(route.get(0).getLokacija());
        mMap.addMarker(start);
        MarkerOptions finish = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.end_green));
        finish.position(route.get(route.size() - 1).getLokacija());
        mMap.addMarker(finish);

        //Points of the current colored segment
        List<LatLng> latLng = new ArrayList<>();

        //Only the first segment gets a round start cap
        boolean onlyButtCaps = true;

        // Each point goes into the outline and into the open segment. A segment is drawn only on a
        // flag change or at the last point.
        for (int i = 0; i < route.size(); i++) {

            //Put a point in the outline
            mMutablePolylineOptions.add(route.get(i).getLokacija());

            //Add the location to the current segment
            latLng.add(route.get(i).getLokacija());

            // The last segment takes its color from the last point's flag. That flag equals the
            // flag of every point since the last change, and the segment gets a round end cap. For
            // a single-point route this branch runs at i = 0.
            if (i == route.size() - 1) { //If this is the last point...
                //...draw the remaining part of the route
                if (route.get(i).getEnabled() == 1) {
                    mutablePolylineOptions = new PolylineOptions().color(routeLineColor).width(routeLineSize);
                } else {
                    mutablePolylineOptions = new PolylineOptions().color(routeLineColor2).width(routeLineSize);
                }
                //Should we round the caps?
                if (onlyButtCaps) {
                    mutablePolylineOptions.startCap(new RoundCap());
                    onlyButtCaps = false;
                } else {
                    mutablePolylineOptions.startCap(new SquareCap());
                }

                mutablePolylineOptions.endCap(new RoundCap());
                mutablePolylineOptions.jointType(JointType.ROUND);
                mutablePolylineOptions.addAll(latLng);
                mMap.addPolyline(mutablePolylineOptions);
                latLng.clear();
            } else if (i > 0) { //If this point is in the middle of the route...
                // Example with flags 1,1,0,0: at i = 2 the list is [p0,p1,p2]. p2 is dropped and
                // [p0,p1] is drawn in the main color. The next segment restarts as [p1,p2] and
                // ends at i = 3 as [p1,p2,p3] in the contrast color.
                if (route.get(i - 1).getEnabled() != route.get(i).getEnabled()) {
                    //...put part of line
                    if (route.get(i - 1).getEnabled() == 1) {
                        mutablePolylineOptions = new PolylineOptions().color(routeLineColor).width(routeLineSize);
                    } else {
                        mutablePolylineOptions = new PolylineOptions().color(routeLineColor2).width(routeLineSize);
                    }
                    //Should we round the caps?
                    if (onlyButtCaps) {
                        mutablePolylineOptions.startCap(new RoundCap());
                        onlyButtCaps = false;
                    } else {
                        mutablePolylineOptions.startCap(new SquareCap());
                    }

                    mutablePolylineOptions.jointType(JointType.ROUND);
                    //Drop the current point; the finished segment ends at the previous one
                    latLng.remove(latLng.size() - 1);
                    mutablePolylineOptions.addAll(latLng);
                    mMap.addPolyline(mutablePolylineOptions);
                    latLng.clear();
                    //Start the next segment with the last 2 points
                    latLng.add(route.get(i - 1).getLokacija());
                    latLng.add(route.get(i).getLokacija());
                }
            }
        }

        // Puts the outline one z-level below the last colored segment. With the default z-index of
        // 0, the outline lands at -1, under every colored segment.
        mMutablePolylineOptions.zIndex(mutablePolylineOptions.getZIndex() - 1);
        mMap.addPolyline(mMutablePolylineOptions);

    }

    /**
     * Writes the eight preformatted values into the meter views. The units follow each number in a
     * fixed 50 px span in the display font. Time is shown without a unit.
     */
    private void updateDisplayText(String calories, String distance, String duration, String maxSpeed, String burnedFats, String avgSpeed, String elevationGain, String elevationLoss) {
        SpannableStringBuilder calstr;
        calstr = new SpannableStringBuilder("kcal");
        // The absolute size and typeface apply only to the unit text, so the numbers keep the
        // auto-sized size that the group listener manages.
        calstr.setSpan(new AbsoluteSizeSpan(50), 0, calstr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        calstr.setSpan(new CustomTypefaceSpan(displayFont), 0, calstr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvCalorieMeter.setText(TextUtils.concat(TextUtils.concat(calories, " ", calstr)));

        String distanceUnit = "km";
        String speedUnit = "km/h";
        String fatsUnit = "g";
        String txtAltitude = "m";

        // Any units value other than km switches every label to imperial: mi, mph, oz and ft.
        if (MainActivity.units.equals("km")) {
            // metric labels are the defaults above
        } else {
            distanceUnit = "mi";
            speedUnit = "mph";
            fatsUnit = "oz";
            txtAltitude = "ft";
        }

        SpannableStringBuilder speedUnitStr = new SpannableStringBuilder(speedUnit);
        speedUnitStr.setSpan(new AbsoluteSizeSpan(50), 0, speedUnit.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        speedUnitStr.setSpan(new CustomTypefaceSpan(displayFont), 0, speedUnit.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        SpannableStringBuilder distanceUnitStr = new SpannableStringBuilder(distanceUnit);
        distanceUnitStr.setSpan(new AbsoluteSizeSpan(50), 0, distanceUnit.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        distanceUnitStr.setSpan(new CustomTypefaceSpan(displayFont), 0, distanceUnit.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        tvDistanceMeter.setText(TextUtils.concat(distance, " ", distanceUnitStr));

        tvMaxSpeedMeter.setText(TextUtils.concat(maxSpeed, " ", speedUnitStr));

        SpannableStringBuilder fatsUnitStr = new SpannableStringBuilder(fatsUnit);
        fatsUnitStr.setSpan(new AbsoluteSizeSpan(50), 0, fatsUnit.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        fatsUnitStr.setSpan(new CustomTypefaceSpan(displayFont), 0, fatsUnit.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvBurnedFats.setText(TextUtils.concat(burnedFats, " ", fatsUnitStr));

        tvAvgSpeedMeter.setText(TextUtils.concat(avgSpeed, " ", speedUnitStr));

        tvTimeMeter.setText(duration);

        SpannableStringBuilder data_altitude = new SpannableStringBuilder(txtAltitude);
        data_altitude.setSpan(new AbsoluteSizeSpan(50), 0, txtAltitude.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        data_altitude.setSpan(new CustomTypefaceSpan(displayFont), 0, txtAltitude.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        tvElevationGainMeter.setText(TextUtils.concat(elevationGain, " ", data_altitude));
        tvElevationLossMeter.setText(TextUtils.concat(elevationLoss, " ", data_altitude));
    }

    @Override
    public void onMapReady(final GoogleMap mMap) {
        // Entry point once the map is ready. It stores the map, applies the chosen style and map
        // UI settings, then reacts to each ride data update.
        this.mMap = mMap;

        updateMapStyle(getContext(), mapType);
        this.mMap.setBuildingsEnabled(false);
        this.mMap.getUiSettings().setZoomControlsEnabled(true);
        this.mMap.getUiSettings().setMyLocationButtonEnabled(false);
        this.mMap.getUiSettings().setCompassEnabled(true);

        // Bound to the view lifecycle, so updates stop when the view is destroyed. Each update can
        // add more markers and polylines and register a new map-loaded callback.
        rideDetailsActivityViewModel.getData().observe(getViewLifecycleOwner(), new Observer<RideDetailsActivityViewModel.Data>() {
            @Override
            public void onChanged(RideDetailsActivityViewModel.Data data) {
                // Stored for the background task, the stamp drawing and the delete dialog, which
                // all read mData.
                mData = data;

                updateDisplayText(data.getCaloriesStr(), data.getDistanceStr(), data.getDurationStr(), data.getMaxspeedStr(), data.getFatsStr(), data.getAvgspeedStr(), data.getElevationGainStr(), data.getElevationLossStr());

                // A non-empty route frames the map on the route's bounds and draws it, and the
                // spinner stays until the snapshot task ends.
                if (!data.getRoute().isEmpty()) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (LatLng latLng : data.getLtlnRoute()) {
                        builder.include(latLng);
                    }
                    LatLngBounds bounds = builder.build();

                    final RelativeLayout rlMap = getActivity().findViewById(R.id.rlMap);
                    // For example, a map area of 1080×900 gives a padding of 900 × 0.15 = 135 px
                    // around the route bounds.
                    float paddingAmount = Math.min(rlMap.getWidth(), rlMap.getHeight()); // offset from edges of the map is 15% of its smaller side

                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, (int) (paddingAmount * 0.15));
                    mMap.moveCamera(cu);

                    // Drawing happens after the camera move. The snapshot taken on load then shows
                    // the route fully framed.
                    drawLine(mMap, data.getRoute());

                    mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            tvHideMap.setVisibility(View.GONE);
                            // The snapshot is delivered asynchronously to the callback field,
                            // which stores it in mapBMP and starts SaveImageThumbnail.
                            mMap.snapshot(callback);
                        }
                    });
                } else {
                    // With no route, a snapshot is still taken on load. But the spinner and touch
                    // block are removed right away instead of waiting for the task.
                    mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            tvHideMap.setVisibility(View.GONE);
                            mMap.snapshot(callback);
                        }
                    });

                    if (getContext() != null) {
                        int fontColorWhite = ContextCompat.getColor(getContext(), R.color.fontColorWhite);
                        pbMakeScreenshot.getIndeterminateDrawable().setColorFilter(fontColorWhite, android.graphics.PorterDuff.Mode.SRC_IN);
                        DrawableCompat.setTint(pbMakeScreenshot.getIndeterminateDrawable(), ContextCompat.getColor(getContext(), R.color.fontColorWhite));
                    }
                    pbMakeScreenshot.setVisibility(View.GONE);
                    if (getActivity() != null) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }

                    tvHideMap.setVisibility(View.GONE);

                    // If neither location permission is granted, this returns from onChanged only.
                    // The my-location layer and the camera move below are skipped.
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // Without a location permission the map stays without the my-location layer.
                        return;
                    } else {
                        mMap.setMyLocationEnabled(true);
                    }

                    try {
                        // MainActivity.MyLocation may be null, and then the camera stays where it
                        // is.
                        if (MainActivity.MyLocation != null) {
                            // Move the camera to the current location with a zoom of 15.
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(MainActivity.MyLocation.getLatitude(), MainActivity.MyLocation.getLongitude()), 15));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Background job behind each snapshot and the Thumbnail menu action. It saves the scaled map
     * as the ride's thumbnail, stores its path in the Driving row, and prepares the stamped image
     * for Facebook sharing. Each phase first checks that the fragment is still alive.
     */
    private static class SaveImageThumbnail extends AsyncTask<String, Void, String> {
        /**
         * The weak reference lets a detached fragment be collected while the task runs. Every
         * phase re-reads it and stops early when it is gone.
         */
        private final WeakReference<BasicFragment> basicFragmentWeakRef;
        /**
         * Stamped image built in the background and handed to the share content in onPostExecute.
         */
        private Bitmap bmpTemp;

        SaveImageThumbnail(BasicFragment context) {
            basicFragmentWeakRef = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            // When the fragment is gone, detached or being removed, the shared flag is reset and
            // nothing else is done.
            BasicFragment basicFragment = basicFragmentWeakRef.get();
            if (basicFragment == null || basicFragment.isDetached() || basicFragment.isRemoving()) {
                RideDetailsActivity.makeSnapshot = false;
                return;
            }

            // Blocks touches from this point; onPostExecute clears the flag when the work is done.
            RideDetailsActivity.makeSnapshot = true;
            if (basicFragment.getActivity() != null) {
                basicFragment.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            BasicFragment basicFragment = basicFragmentWeakRef.get();
            if (basicFragment == null || basicFragment.isDetached() || basicFragment.isRemoving()) {
                RideDetailsActivity.makeSnapshot = false;
                return null;
            }

            // Polls in blocks of 30 × 200 ms, which is six seconds, until the observer has
            // delivered ride data. An interrupt only ends the current sleep early.
            while (basicFragment.mData == null) {
                for (int i = 0; i < 30; i++) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        Thread.interrupted();
                    }
                }
            }

            File fileThumb = null;
            // The ride's Note column holds the thumbnail path this task writes below. An empty or
            // null note means no thumbnail is recorded.
            if (basicFragment.mData.getNote() != null && !basicFragment.mData.getNote().equals("")) {
                fileThumb = new File(basicFragment.mData.getNote());
            }

            // Checked case by case, this is false only when the note names an existing file and no
            // rewrite was forced. In every other case the thumbnail is written.
            if (fileThumb != null && !fileThumb.exists() || fileThumb != null && fileThumb.exists() && basicFragment.forceMakeSnapshot || (fileThumb == null || !fileThumb.exists()) || (basicFragment.forceMakeSnapshot)) {
                String fileSrc = null;

                // check for external storage
                if (basicFragment.getActivity() != null) {
                    // With mounted external storage, the base folder is the parent of the app's
                    // external files directory. Otherwise it is the internal files directory. Any
                    // failure leaves fileSrc null and skips the save.
                    if ("mounted".equals(Environment.getExternalStorageState())) {
                        try {
                            File extDir = basicFragment.getActivity().getExternalFilesDir(null).getParentFile();
                            if (extDir != null)
                                fileSrc = extDir.getAbsolutePath();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            fileSrc = basicFragment.getActivity().getFilesDir().getAbsolutePath();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (fileSrc != null) {
                    // The thumbnail is a quarter of the snapshot's size on each side. For example,
                    // 1080×1200 becomes 270×300.
                    int mWidth = (int) (basicFragment.mapBMP.getWidth() / 4);
                    int mHeigth = (int) (basicFragment.mapBMP.getHeight() / 4);

                    String fileName;
                    // A ride with a negative id takes CyclingDiary.getLastId() for its file name.
                    // Otherwise the name is thmb-id plus the ride id plus .jpg.
                    if (basicFragment.mData.getId() >= 0) {
                        fileName = "thmb-id" + basicFragment.mData.getId() + ".jpg";
                    } else {
                        fileName = "thmb-id" + CyclingDiary.getLastId() + ".jpg";
                    }

                    File folder = new File(fileSrc, "snapshots");
                    // mkdir creates only the snapshots folder itself, and its result is ignored.
                    // If it fails, the stream below throws and the catch prints the error.
                    folder.mkdir();

                    File snapshotFile = new File(folder.getAbsolutePath() + File.separator + fileName);
                    FileOutputStream picWriter = null;

                    try {
                        picWriter = new FileOutputStream(snapshotFile);

                        Bitmap resized = Bitmap.createScaledBitmap(basicFragment.mapBMP, mWidth, mHeigth, false);
                        resized.compress(Bitmap.CompressFormat.JPEG, 100, picWriter);
                        picWriter.close();

                        MainActivity.database = MainActivity.dbhelper.getWritableDatabase();

                        ContentValues values;
                        values = new ContentValues();
                        // Records the absolute thumbnail path in the ride's Note column, which is
                        // what the existence check above reads on the next run.
                        values.put("Note", snapshotFile.getAbsolutePath());
                        if (basicFragment.mData.getId() == -1) {
                            // An id of -1 updates the row with the largest rowid in Driving. Any
                            // other id updates the row whose Id matches.
                            MainActivity.database.update("Driving", values, "rowid=(SELECT MAX(rowid) FROM Driving)", null);
                        } else {
                            MainActivity.database.update("Driving", values, "Id=" + basicFragment.mData.getId(), null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The stamped image is built even when the thumbnail step was skipped, so a share
            // image is always prepared once mData and mapBMP exist.
            bmpTemp = basicFragment.addStampToImage1(basicFragment.mapBMP);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // The same alive check guards the UI updates, because the fragment may have gone away
            // while the background work ran.
            BasicFragment basicFragment = basicFragmentWeakRef.get();
            if (basicFragment == null || basicFragment.isDetached() || basicFragment.isRemoving()) {
                RideDetailsActivity.makeSnapshot = false;
                return;
            }

            try {
                // Any failure while building or setting the photo content is only printed, and the
                // share controls below are still shown.
                SharePhoto photo = new SharePhoto.Builder().setBitmap(bmpTemp).build();

                SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();

                basicFragment.fb_share_button_photo.setShareContent(content);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // From here on, the share icon and the Facebook text are visible and use mapBMP and
            // the content just set.
            basicFragment.ibShare.setVisibility(View.VISIBLE);
            basicFragment.tvfbShare.setVisibility(View.VISIBLE);

            // Resets the shared snapshot flag, then hides the spinner and accepts touches again,
            // which ends the blocking state started in onCreateView or by the menu action.
            RideDetailsActivity.makeSnapshot = false;
            if (basicFragment.getContext() != null) {
                int fontColorWhite = ContextCompat.getColor(basicFragment.getContext(), R.color.fontColorWhite);
                basicFragment.pbMakeScreenshot.getIndeterminateDrawable().setColorFilter(fontColorWhite, android.graphics.PorterDuff.Mode.SRC_IN);
                DrawableCompat.setTint(basicFragment.pbMakeScreenshot.getIndeterminateDrawable(), ContextCompat.getColor(basicFragment.getContext(), R.color.fontColorWhite));
            }
            basicFragment.pbMakeScreenshot.setVisibility(View.GONE);
            if (basicFragment.getActivity() != null) {
                basicFragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }

        public File getPublicAlbumStorageDir(String albumName) throws IOException {
            // Get the directory for the user's public pictures directory.
            File file = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), albumName);
            Log.i("File", file.getAbsolutePath());
            if (!file.exists()) {
                Log.e("Error", file.getAbsolutePath());
                file.mkdirs();
                if (!file.exists()) {
                    Log.e("Error22", file.getAbsolutePath());
                    return null;
                } else {
                    Log.i("In", "you are in");
                }
            }
            return file;
        }

        private String getRealPathFromURI(Uri contentUri, Activity activity) {
            String result = null;
            try {
                String[] proj = {MediaStore.Images.Media.DATA};

                Cursor cursor = activity.getContentResolver().query(contentUri, proj, null, null, null);
                if (cursor.moveToFirst()) {
                    int column_index =
                            cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (column_index > -1) {
                        result = cursor.getString(column_index);
                    }
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Called by GoogleMap.snapshot after each map load. It keeps the bitmap in mapBMP, then starts
     * a new SaveImageThumbnail run that reads it.
     */
    private GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {

        @Override
        public void onSnapshotReady(Bitmap snapshot) {
            mapBMP = snapshot;
            new SaveImageThumbnail(BasicFragment.this).execute();
        }
    };
}
