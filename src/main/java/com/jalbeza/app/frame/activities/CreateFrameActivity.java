/*
 * Edits a photo frame in one of two modes picked by the frame-type extra: a drawing mode where
 * brushes, free paint, captions and a shaped, coloured frame sit on the drawing view over a
 * zoomable photo, and an animated mode where a looping frame animation covers the photo, with a
 * masked second photo for frame 13 only. onCreate reads the extras, initialize() builds that
 * mode's menus, readSavedState() restores a snapshot, and the buttons then open dialogs that act
 * on the views. Each image or video export captures layoutScreenshot's drawing cache, and
 * getSaveChange() packs the state into a SavedChange written as JSON or to preferences. onPause
 * stores that snapshot under a key that readSavedState() reads on the next start.
 */
package com.jalbeza.app.frame.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.camocode.android.ads.ActionAdListener;
import com.camocode.android.common.tools.BitmapTools;
import com.jalbeza.app.frame.Const;
import com.jalbeza.app.frame.R;
import com.jalbeza.app.frame.WallpainterApplication;
import com.jalbeza.app.frame.adapters.AdapterItem;
import com.jalbeza.app.frame.adapters.BrushAdapter;
import com.jalbeza.app.frame.adapters.SpinnerArrayAdapter;
import com.jalbeza.app.frame.domain.Brush;
import com.jalbeza.app.frame.domain.EraserTool;
import com.jalbeza.app.frame.domain.Frame;
import com.jalbeza.app.frame.domain.FreePaintTool;
import com.jalbeza.app.frame.domain.PaintTool;
import com.jalbeza.app.frame.domain.RandomPaintTool;
import com.jalbeza.app.frame.helpers.Analytics;
import com.jalbeza.app.frame.helpers.StorageHelper;
import com.jalbeza.app.frame.tools.AppRater;
import com.jalbeza.app.frame.tools.CaptionTool;
import com.jalbeza.app.frame.tools.DrawState;
import com.jalbeza.app.frame.undoredo.SavedBrush;
import com.jalbeza.app.frame.undoredo.SavedChange;
import com.jalbeza.app.frame.view.DrawingView;
import com.jalbeza.app.frame.view.ScaleImageView;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.common.collect.FluentIterable;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;

import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.common.FileChannelWrapper;
import org.jcodec.common.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.Brand;
import org.jcodec.containers.mp4.MP4Packet;
import org.jcodec.containers.mp4.TrackType;
import org.jcodec.containers.mp4.muxer.FramesMP4MuxerTrack;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.scale.RgbToYuv420;

public class CreateFrameActivity extends BaseActivity implements Const {

    /**
     * Values of the KEY_FRAME_TYPE extra. Several methods switch on the matching literals 1 and 2
     * rather than on these constants, so a change here must be matched in those switches.
     */
    public static final Integer CREATE_OWN_FRAME = 1;
    public static final Integer ANIMATED_FRAME = 2;
    public static final String KEY_FRAME_TYPE = "key_frame_type";
    public static final String KEY_OPTION = "key_option";
    /**
     * GALLERY and WALLPAPER reuse the values 1 and 2 but belong to the KEY_OPTION extra; onCreate
     * compares them with the bundle int, which unboxes these Integer constants.
     */
    public static final Integer GALLERY = CREATE_OWN_FRAME;
    public static final Integer WALLPAPER = ANIMATED_FRAME;
    public static final String KEY_JSON_PATH = "key_json_path";
    /**
     * Set once in onCreate from KEY_OPTION. They pick where readSavedState() reads the snapshot
     * (the JSON file at pathJSON, the live-wallpaper key, or the per-mode key) and decide whether
     * onPause writes back to the wallpaper, to the per-mode key, or not at all for a gallery
     * session.
     */
    private Boolean isFromWallpaper = false;
    private Boolean isFromGallery=false;
    private String pathJSON = null;
    /**
     * Menu rows built by initialize() for the current mode; each row's value string is what the
     * dialog handlers switch on, so renaming an entry in the string arrays changes which case it
     * reaches. brushItems, sizeItems and spacing are filled only in drawing mode.
     */
    AdapterItem[] frames;
    AdapterItem[] brushItems;
    AdapterItem[] sizeItems;
    AdapterItem[] backgrounds;
    AdapterItem[] tools;
    AdapterItem[] spacing;
    /**
     * 1 selects drawing mode and 2 animated mode; any other value skips the mode-specific branches
     * of initialize(), readSavedState(), getSaveChange() and clear().
     */
    private Integer frameType = 0;
    /**
     * Null means the main photo is empty, and the touch listener on imageViewPhoto then opens the
     * picker on a tap. It survives recreation through the instance-state bundle, and in animated
     * mode it is the photo path stored in the snapshot.
     */
    private String mCurrentPhotoPath = null;//for own background and own frame

    /**
     * Display size in pixels from onCreate; CreateMP4 scales every video frame to exactly this
     * size.
     */
    private int screenWidth;
    private int screenHeight;



    /**
     * Animation drawable currently on imageViewFrame. setAnimatedFrame() sets it, getSaveChange()
     * saves it, readSavedState() reapplies it, and clear() nulls it.
     */
    private Integer mCurrentFrameResourceID = null; //for Animated Frame
    /**
     * Index of the chosen animated frame, or -1 for none. Index 13, the Hearts 3 entry, is the
     * only one with a masked second photo, and several methods branch on that value; the index
     * rather than the name is what gets saved.
     */
    private Integer mCurrentFrame = -1;
    @BindView(R.id.imageViewPhoto)
    ScaleImageView imageViewPhoto; //for own background
    @BindView(R.id.imageViewFrame)
    ImageView imageViewFrame;


    @BindView(R.id.uiLayout)
    LinearLayout uiLayout;
    @BindView(R.id.drawing)
    DrawingView drawingView;


    //---------------------------------------------
    private String mCurrentPhotoPath2 = null;//for second photo select
    /**
     * Holds the second photo and takes its pans and zooms; drawSecondFrame() reads its drawing
     * cache as the source painted through the mask into imageViewPhoto2.
     */
    @BindView(R.id.imageViewPhoto2Temp)
    ScaleImageView imageViewPhoto2Temp; //for second photo select
    @BindView(R.id.imageViewPhoto2)
    ImageView imageViewPhoto2; //for second photo show
    /**
     * Set up only in animated mode by initialize(). mutableBitmap is a writable copy of the mask
     * decoded into alphaGray, canvas draws into it, and mPaint uses SRC_IN so a drawn pixel keeps
     * colour only where the mask already has alpha; the touch listener on imageViewPhoto2 also
     * samples mutableBitmap to decide whether a touch hit the visible shape.
     */
    private Paint mPaint;
    private Bitmap alphaGray;
    private Bitmap mutableBitmap;
    private Canvas canvas;
    /**
     * Photo slot for the pending pick: 0 for the main photo, 1 for the second. buttonPhoto() sets
     * it, takePhoto() also writes it to preferences, and the camera branch of onActivityResult
     * reads it back from there, so the value holds even if the activity is recreated while the
     * camera runs.
     */
    private int fromButtonPhoto;
//---------------------------------------------

    private ImageViewState imageViewState;
    /**
     * Saved as the frame orientation. Every frame choice and clear() reset it to false with
     * portrait; only a loaded snapshot whose frame orientation is true switches to landscape.
     */
    private Boolean mCurrentOrientationIsLandscape = false;

    /**
     * Captured through its drawing cache by saveFrame(), saveToFileWallpaper() and CreateMP4, so
     * whatever it contains ends up in exported images and videos.
     */
    @BindView(R.id.layoutScreenshot)
    RelativeLayout layoutScreenshot;


    @BindView(R.id.buttonAnimatedShapes)
    Button buttonAnimatedShapes;
    @BindView(R.id.buttonShapes)
    Button buttonShapes;
    @BindView(R.id.buttonColor)
    Button buttonColor;
    @BindView(R.id.buttonPhoto)
    Button buttonPhoto;
    @BindView(R.id.buttonPhoto2)
    Button buttonPhoto2;
    @BindView(R.id.buttonOrnament)
    Button buttonOrnament;
    @BindView(R.id.buttonUndo)
    Button buttonUndo;
    @BindView(R.id.buttonRedo)
    Button buttonRedo;
    @BindView(R.id.buttonTools)
    Button buttonTools;

    @BindView(R.id.buttonCrossPromo)
    Button buttonCrossPromo;
    @BindView(R.id.buttonOfferWall)
    Button buttonOfferWall;
    @BindView(R.id.buttonVideo1)
    Button buttonVideo;

    /**
     * Keeps the tap-to-pick flow on the main photo from stacking a second request while one is
     * pending. The touch listener sets it; buttonPhoto() clears it when the picker opens, and a
     * denied 2134 request clears it too.
     */
    private boolean isDialogOpen = false;

    @OnClick(R.id.buttonCrossPromo)
    void loadCrossPromo() {
        Intent intent = new Intent(this, CrossPromoActivity.class);
        startActivity(intent);
    }

    /**
     * Shows an interstitial with an empty action; the frame menu's Video row and the tools menu's
     * video row also land here.
     */
    @OnClick(R.id.buttonVideo1)
    void loadVungle() {
       adsManager.showInterstitial(this, new ActionAdListener() {
            @Override
            public void startAction() {
            }
        });
    }

    /**
     * Order matters here: the extras set frameType and the session flags before initialize()
     * builds that mode's menus, and readSavedState() runs after initialize() because drawing-mode
     * brushes are restored by name from the animation map initialize() fills. A saved
     * mCurrentFrame is read first and may then be overwritten by the snapshot.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_frame);
        ButterKnife.bind(this);
        AppRater.app_launched(this);

        // Read once per creation; CreateMP4 sizes its frames from these values, not from the live
        // view.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;

        // KEY_OPTION 1 marks a session opened from a saved gallery item, whose JSON path comes in
        // KEY_JSON_PATH; 2 marks one opened from the live wallpaper. Any other value, or no extras
        // at all, leaves both flags false and the per-mode preference snapshot is used.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            if(bundle.containsKey(KEY_FRAME_TYPE)){
                frameType = bundle.getInt(KEY_FRAME_TYPE);
            }
            if(bundle.containsKey(KEY_OPTION)){
                if(bundle.getInt(KEY_OPTION) == GALLERY){
                    isFromGallery=true;
                } else
                if(bundle.getInt(KEY_OPTION) == WALLPAPER){
                    isFromWallpaper=true;
                }
            }
            if(bundle.containsKey(KEY_JSON_PATH)){
                pathJSON =bundle.getString(KEY_JSON_PATH);
            }
        }
        // Restores the frame index only; the saved photo path and zoom come back later in
        // onRestoreInstanceState().
        if(savedInstanceState != null) {
            mCurrentFrame = savedInstanceState.getInt("mCurrentFrame");
        }

        initialize();
        readSavedState();

        // This listener stays registered for the view's lifetime and fires before each draw, so
        // while frame 13 is selected the masked copy is redrawn on every pass and follows pans and
        // zooms of the second photo. Returning true lets the draw proceed.
        imageViewPhoto2Temp.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (mCurrentFrame == 13)  {
                        drawSecondFrame();
                }
                return true;
            }
        });
        // A down touch on an empty main photo opens the background picker. Returning true after
        // opening consumes the touch; every other path returns false so the zoom view still
        // handles panning. When permission must be asked, isDialogOpen stays set until the 2134
        // result reopens the picker or clears it.
        imageViewPhoto.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // In drawing mode the path lives on the drawing view's frame, in animated
                        // mode in mCurrentPhotoPath; both must be null for the photo to count as
                        // empty.
                        if (drawingView.getFrame().photoFilePath == null && mCurrentPhotoPath == null) {
                           // dialog is not opened
                            if(!isDialogOpen){
                                isDialogOpen = true;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    //check permissions for android
                                    if (ContextCompat.checkSelfPermission(CreateFrameActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                        buttonPhoto(0);
                                        return true;
                                    } else {
                                        //ask for permission
                                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                2134);
                                    }
                                } else {
                                    //open photo select dialog
                                    buttonPhoto(0);
                                    return true;
                                }
                            }
                        }
                        break;
                }
                return false;
            }
        });

        imageViewPhoto2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int touchedX = (int) motionEvent.getX();
                int touchedY = (int) motionEvent.getY();
                // Scales the touch from view coordinates to mask pixels by the mask-to-holder size
                // ratio. For example, a holder 540 px wide over a 1080 px mask doubles x, so a
                // touch at 100 samples mask column 200.
                touchedX = (int) (touchedX * ((double) mutableBitmap.getWidth() / (double) imageViewPhoto2Temp.getWidth()));
                touchedY = (int) (touchedY * ((double) mutableBitmap.getHeight() / (double) imageViewPhoto2Temp.getHeight()));

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Guards getPixel against scaled touches beyond the mask's right or bottom
                        // edge. A pixel value of 0 is fully transparent, so only touches on the
                        // visible shape open the second-photo picker, and only when no second
                        // photo is set yet and no pick is pending.
                        if (touchedY < mutableBitmap.getHeight() && touchedX < mutableBitmap.getWidth()) {
                            if (mutableBitmap.getPixel(touchedX, touchedY) != 0 && mCurrentPhotoPath2 == null && !isDialogOpen) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (ContextCompat.checkSelfPermission(CreateFrameActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        //ask for permission
                                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                2135);
                                    } else {
                                        buttonPhoto(1);
                                    }
                                } else {
                                    buttonPhoto(1);
                                }
                            }
                        }
                    // ACTION_DOWN falls through to here, so down, up and move all first re-enable
                    // touches on the main photo; the check after the switch then disables them
                    // again whenever the finger is over the visible part of the mask.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        imageViewPhoto.setTouchable(true);
                        break;
                }
                if (touchedY < mutableBitmap.getHeight() && touchedX < mutableBitmap.getWidth()) {
                    if (mutableBitmap.getPixel(touchedX, touchedY) != 0) {
                        imageViewPhoto.setTouchable(false);
                    }
                }

                return false;
            }
        });

        // Drawing-mode frame chooser. Each shape row releases the drawing view's current frame
        // bitmap before setting a new Frame from its raw resource; Video shows an interstitial.
        // The case strings must match the framesName array, and an unmatched value just closes the
        // dialog.
        buttonShapes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // setup the alert builder
                AlertDialog.Builder builder = new AlertDialog.Builder(CreateFrameActivity.this);
                BrushAdapter adapter = new BrushAdapter(CreateFrameActivity.this, frames);

                builder.setTitle(getString(R.string.dialog_select_frame));
                // -1 preselects no row, so every choice fires onClick, including the row that was
                // picked last time.
                builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {

                        // Each row's value, not its position, selects the case, so the order of
                        // the array does not matter.
                        String selected = frames[item].getVal();

                        dialog.dismiss();

                        switch (selected){
                            case "Video":
                                loadVungle();
                                break;
                            case "Heart":
                                drawingView.recycleBitmap();
                                drawingView.setSelectedBackground(new Frame(R.raw.shape_heart), true);
                                break;
                            case "Circle":
                                drawingView.recycleBitmap();
                                drawingView.setSelectedBackground(new Frame(R.raw.shape_circle), true);
                                break;
                            case "Oval":
                                drawingView.recycleBitmap();
                                drawingView.setSelectedBackground(new Frame(R.raw.shape_oval), true);
                                break;
                            case "Rounded Rectangle":
                                drawingView.recycleBitmap();
                                drawingView.setSelectedBackground(new Frame(R.raw.shape_rounded_rectangle), true);
                                break;
                            case "Pentagon":
                                drawingView.recycleBitmap();
                                drawingView.setSelectedBackground(new Frame(R.raw.shape_pentagon), true);
                                break;
                            case "Snail":
                                drawingView.recycleBitmap();
                                drawingView.setSelectedBackground(new Frame(R.raw.shape_snail), true);
                                break;
                            case "Flower":
                                drawingView.recycleBitmap();
                                drawingView.setSelectedBackground(new Frame(R.raw.shape_flower), true);
                                break;
                            case "Star 1":
                                drawingView.recycleBitmap();
                                drawingView.setSelectedBackground(new Frame(R.raw.shape_star), true);
                                break;
                            case "Star 2":
                                drawingView.recycleBitmap();
                                drawingView.setSelectedBackground(new Frame(R.raw.shape_star_2), true);
                                break;
                            case "Star 3":
                                drawingView.recycleBitmap();
                                drawingView.setSelectedBackground(new Frame(R.raw.shape_star_3), true);
                                break;
                        }
                    }
                });
                // create and show the alert dialog
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        // Animated frame chooser. Every row sets mCurrentFrame to its own index, locks portrait
        // and starts its animation; only Hearts 3 (index 13) then shows the masked second photo
        // through drawSecondFrame(), while all others hide it with setGoneSecondFrame(). Unmatched
        // names do nothing beyond closing the dialog.
        buttonAnimatedShapes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setup the alert builder
                AlertDialog.Builder builder = new AlertDialog.Builder(CreateFrameActivity.this);
                BrushAdapter adapter = new BrushAdapter(CreateFrameActivity.this, frames);
                builder.setTitle(getString(R.string.dialog_select_frame));

                builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        String selected = frames[item].getVal();
                        dialog.dismiss();
                        switch (selected){
                            case "Balls":
                                mCurrentFrame = 0;
                                mCurrentOrientationIsLandscape = false;
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                setAnimatedFrame(R.drawable.anim_balls_1);
                                setGoneSecondFrame();
                                break;
                            case "Beach":
                                mCurrentFrame = 1;
                                mCurrentOrientationIsLandscape = false;
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                setAnimatedFrame(R.drawable.anim_beach_1);
                                setGoneSecondFrame();
                                break;
                            case "Dogs":
                                mCurrentFrame = 2;
                                mCurrentOrientationIsLandscape = false;
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                setAnimatedFrame(R.drawable.anim_dogs_1);
                                setGoneSecondFrame();
                                break;
                            case "Fire":
                                mCurrentFrame = 3;
                                mCurrentOrientationIsLandscape = false;
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                setAnimatedFrame(R.drawable.anim_fire_1);
                                setGoneSecondFrame();
                                break;

                            case "Flowers 1":
                                mCurrentFrame = 4;
                                mCurrentOrientationIsLandscape = false;
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                setAnimatedFrame(R.drawable.anim_flowers_1);
                                setGoneSecondFrame();
                                break;
                            case "Flowers 2":
                                mCurrentFrame = 5;
                                mCurrentOrientationIsLandscape = false;
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                setAnimatedFrame(R.drawable.anim_flowers_2);
                                setGoneSecondFrame();
                                break;
                            case "Flowers 3":
                                mCurrentFrame = 6;
                                mCurrentOrientationIsLandscape = false;
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                setAnimatedFrame(R.drawable.anim_flowers_3);
                                setGoneSecondFrame();
                                break;
                            case "Flowers 4":
                                mCurrentFrame = 7;
                                mCurrentOrientationIsLandscape = false;
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                setAnimatedFrame(R.drawable.anim_flowers_4);
                                setGoneSecondFrame();
                                break;
                            case "Flowers 5":
                                mCurrentFrame = 8;
                                mCurrentOrientationIsLandscape = false;
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                setAnimatedFrame(R.drawable.anim_flowers_5);
                                setGoneSecondFrame();
                                break;
                            case "Flowers 6":
                                mCurrentFrame = 9;
                                mCurrentOrientationIsLandscape = false;
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                setAnimatedFrame(R.drawable.anim_flowers_6);
                                setGoneSecondFrame();
                                break;
                            case "Flowers 7":
                                mCurrentFrame = 10;
                                mCurrentOrientationIsLandscape = false;
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                mCurrentFrameResourceID = R.drawable.anim_flowers_7;
                                setAnimatedFrame(R.drawable.anim_flowers_7);
                                setGoneSecondFrame();
                                break;
                            case "Hearts 1":
                                mCurrentFrame = 11;
                                mCurrentOrientationIsLandscape = false;
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                setAnimatedFrame(R.drawable.anim_hearts_1);
                                setGoneSecondFrame();
                                break;
                            case "Hearts 2":
                                mCurrentFrame = 12;
                                mCurrentOrientationIsLandscape = false;
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                setAnimatedFrame(R.drawable.anim_hearts_2);
                                setGoneSecondFrame();
                                break;
                            case "Hearts 3":
                                mCurrentFrame = 13;
                                mCurrentOrientationIsLandscape = false;
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                setAnimatedFrame(R.drawable.anim_hearts_3);
                                // mCurrentFrame is already 13 here, so drawSecondFrame() also
                                // hides the video button.
                                drawSecondFrame();
                                break;
                            case "Hearts 4":
                                mCurrentFrame = 14;
                                mCurrentOrientationIsLandscape = false;
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                setAnimatedFrame(R.drawable.anim_hearts_4);
                                setGoneSecondFrame();
                                break;
                        }
                    }
                });

                // create and show the alert dialog
                AlertDialog dialog = builder.create();
                dialog.show();


            }
        });

        // Starts the picker from the frame colour, or from -16777215, which is Color.BLACK
        // (-16777216) plus one, when none is set. The listener applies the same one-step bump to
        // pure black, so the frame colour is never stored as exactly Color.BLACK.
        buttonColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int color = drawingView.getFrameColor() != null ? drawingView.getFrameColor() : -16777215;
                pickColor(color,new ColorPicker.OnColorChangedListener(){
                    @Override
                    public void onColorChanged(int color) {
                        if (Color.BLACK == color) {
                            color = color + 1;
                        }
                        drawingView.setFrameColor(color, true);
                    }

                });
            }
        });


        // Opens the picker for the main photo. On API 23 and later it first needs write-storage
        // permission; a missing grant is requested with code 2134, whose result in
        // onRequestPermissionsResult reopens this picker. Older versions go straight on.
        buttonPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //check permissions for android
                    if (ContextCompat.checkSelfPermission(CreateFrameActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        buttonPhoto(0);
                    } else {
                        //ask for permission
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                2134);
                    }
                } else {
                    //open photo select dialog
                    buttonPhoto(0);
                }
            }
        });

        // Same flow for the second photo with request code 2135, so the result reopens the picker
        // for slot 1.
        buttonPhoto2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //check permissions for android
                    if (ContextCompat.checkSelfPermission(CreateFrameActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        buttonPhoto(1);
                    } else {
                        //ask for permission
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                2135);
                    }
                } else {
                    //open photo select dialog
                    buttonPhoto(1);
                }
            }
        });

        // Brush chooser for drawing mode. Six names select special tools; every other name falls
        // to the default case, a PaintTool that draws that one named animation. All tools except
        // resize and paint go on to the size dialog.
        buttonOrnament.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // setup the alert builder
                AlertDialog.Builder builder = new AlertDialog.Builder(CreateFrameActivity.this);
                BrushAdapter adapter = new BrushAdapter(CreateFrameActivity.this, brushItems);

                builder.setTitle(getString(R.string.dialog_select_brush));
                builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {

                        String selected = brushItems[item].getVal();

                        // Converts the name into a case number so the switch can tell the special
                        // tools apart; -1 for any other name routes to the default single-brush
                        // case.
                        int selectedItem = -1;
                        if(selected.equals("resize")){
                            selectedItem = 0;
                        }else if(selected.equals("random heart")){
                            selectedItem = 1;
                        }else if(selected.equals("random stone")){
                            selectedItem = 2;
                        }else if(selected.equals("random neon")){
                            selectedItem = 3;
                        }else if(selected.equals("paint")){
                            selectedItem = 4;
                        }else if(selected.equals("eraser")){
                            selectedItem = 5;
                        }

                        switch (selectedItem){
                            case 0: //resize
                                // Resize only turns drawing off and keeps the current tool.
                                drawingView.setCanDrawing(false);
                                break;
                            case 1: //Random heart
                                drawingView.setCanDrawing(true);

                                List<String> keysHeart= new ArrayList<String>();
                                keysHeart.add("blue heart");
                                keysHeart.add("orange heart");
                                keysHeart.add("pink heart");
                                keysHeart.add("violet heart");

                                // Each random tool is given a list of brush names to pick among,
                                // then the size dialog opens for it.
                                RandomPaintTool tool = new RandomPaintTool(keysHeart);
                                drawingView.setSelectedTool(tool);
                                chooseSize();
                                break;
                            case 2: //Random stone
                                drawingView.setCanDrawing(true);

                                List<String> keysDiamond= new ArrayList<String>();
                                keysDiamond.add("sapphire");
                                keysDiamond.add("ruby");
                                keysDiamond.add("pink diamond");
                                keysDiamond.add("diamond");
                                keysDiamond.add("blue diamond");

                                RandomPaintTool toolDiamond = new RandomPaintTool(keysDiamond);
                                drawingView.setSelectedTool(toolDiamond);

                                chooseSize();
                                break;
                            case 3: //Random neon
                                drawingView.setCanDrawing(true);

                                List<String> keys= new ArrayList<String>();
                                keys.add("blue neon");
                                keys.add("green neon");
                                keys.add("pink neon");
                                keys.add("teal neon");
                                keys.add("yellow neon");

                                RandomPaintTool toolNeon = new RandomPaintTool(keys);
                                drawingView.setSelectedTool(toolNeon);
                                chooseSize();
                                break;
                            // The paint tool starts from the stroke and colour last saved in
                            // preferences, with the same defaults as initialize(), and opens the
                            // stroke dialog instead of the size list.
                            case 4: //paint
                                drawingView.setCanDrawing(true);
                                FreePaintTool freePaintTool = new FreePaintTool();
                                freePaintTool.stroke = getSharedPreferences("WALLPAINTER_STATE", MODE_PRIVATE).getInt("PAINT_STROKE", 1);
                                freePaintTool.color = getSharedPreferences("WALLPAINTER_STATE", MODE_PRIVATE).getInt("PAINT_COLOR", -16777215);
                                drawingView.setSelectedTool(freePaintTool);
                                changeStroke();

                                break;
                            case 5: //eraser
                                drawingView.setCanDrawing(true);
                                EraserTool eraser = new EraserTool();
                                eraser.selectedAnim = "eraser";
                                drawingView.setSelectedTool(eraser);
                                chooseSize();
                                break;
                            // Any other brush name becomes a PaintTool set to that name, and the
                            // size dialog follows.
                            default: //single brush
                                drawingView.setCanDrawing(true);
                                PaintTool toolTemp = new PaintTool();
                                toolTemp.setSelectedAnim(selected);
                                drawingView.setSelectedTool(toolTemp);
                                chooseSize();
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                // create and show the alert dialog
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        buttonUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //pass the undo event
                drawingView.undo();
            }
        });

        buttonRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //pass the redo event
                drawingView.redo();
            }
        });
        // Tools menu. The save rows need write permission on API 23 and later; when it has to be
        // requested, isMp4 records which export to resume, because the still and video saves share
        // request code 2132.
        buttonTools.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setup the alert builder
                AlertDialog.Builder builder = new AlertDialog.Builder(CreateFrameActivity.this);
                BrushAdapter adapter = new BrushAdapter(CreateFrameActivity.this, tools);

                builder.setTitle(getString(R.string.dialog_select_tools));
                builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        switch (tools[item].getVal()){
                            // Rows without a dismiss call, such as video, save as mp4 and the ones
                            // for Facebook, leave the menu open behind what they start.
                            case "video":
                                Analytics.logToolsEvent(CreateFrameActivity.this, Analytics.ToolsVideo);
                                loadVungle();
                                break;
                            case "spacing":
                                Analytics.logToolsEvent(CreateFrameActivity.this, Analytics.ToolsSpacing);
                                dialog.dismiss();
                                chooseSpacing();
                                break;
                            case "text":
                                Analytics.logToolsEvent(CreateFrameActivity.this, Analytics.ToolsText);
                                drawingView.setCanDrawing(true);
                                dialog.dismiss();
                                createCaption();
                                break;
                            case "save to gallery":
                                Analytics.logToolsEvent(CreateFrameActivity.this, Analytics.ToolsSaveToGallery);
                                dialog.dismiss();

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    //check permissions for android
                                    if (ContextCompat.checkSelfPermission(CreateFrameActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            == PackageManager.PERMISSION_GRANTED) {
                                            saveFrame();
                                    } else {
                                        //ask for permission
                                        isMp4 = false;
                                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2132);
                                    }
                                } else {
                                    saveFrame();
                                }
                                break;
                            case "save as mp4":
                                Analytics.logToolsEvent(CreateFrameActivity.this, Analytics.ToolsSaveAsMP4);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    //check permissions for android
                                    if (ContextCompat.checkSelfPermission(CreateFrameActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            == PackageManager.PERMISSION_GRANTED) {
                                        // Hints a collection before the task allocates six screen
                                        // captures and six screen-sized composites.
                                        System.gc();
                                        new CreateMP4(CreateFrameActivity.this).execute(CreateMP4.TYPE_SAVE_VIDEO);
                                    } else {
                                        //ask for permission
                                        isMp4 = true;
                                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2132);
                                    }
                                } else {
                                    System.gc();
                                    new CreateMP4(CreateFrameActivity.this).execute(CreateMP4.TYPE_SAVE_VIDEO);
                                }
                                break;
                            case "save as photo":
                                Analytics.logToolsEvent(CreateFrameActivity.this, Analytics.ToolsSaveAsPhoto);

                                dialog.dismiss();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    //check permissions for android
                                    if (ContextCompat.checkSelfPermission(CreateFrameActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            == PackageManager.PERMISSION_GRANTED) {
                                        saveFrame();
                                    } else {
                                        //ask for permission
                                        isMp4 = false;
                                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2132);
                                    }

                                } else {
                                    saveFrame();
                                }
                                break;
                            case "Funny APPS":
                                Analytics.logToolsEvent(CreateFrameActivity.this, Analytics.ToolsFunnyApps);
                                Intent intent = new Intent(CreateFrameActivity.this, CrossPromoActivity.class);
                                startActivity(intent);
                                break;
                            // Clear all closes the menu first, then resets the current mode
                            // through clear().
                            case "clear all":
                                Analytics.logToolsEvent(CreateFrameActivity.this, Analytics.ToolsClearAll);

                                dialog.dismiss();
                                clear();
                                break;
                            case "share a photo":
                                Analytics.logToolsEvent(CreateFrameActivity.this, Analytics.ToolsShareAPhoto);
                                dialog.dismiss();
                                // saveFrame() returns the media-store URI, or null when saving
                                // failed, in which case sharePhoto() does nothing.
                                String  fileUri = saveFrame();
                                sharePhoto(fileUri);
                                break;
                            case "set as wallpaper":
                                Analytics.logToolsEvent(CreateFrameActivity.this, Analytics.ToolsSetAsWallpaper);

                                dialog.dismiss();
                                // setAsWallpaper() runs from the ad listener's startAction
                                // callback rather than right away.
                                adsManager.showInterstitial(CreateFrameActivity.this, new ActionAdListener() {
                                    @Override
                                    public void startAction() {
                                        setAsWallpaper();
                                    }
                                });

                                break;
                            case "share photo to FB":
                                Analytics.logToolsEvent(CreateFrameActivity.this, Analytics.ToolsSharePhotoToFB);
                                String fileUrl = saveFrame();
                                sharePhotoFB(fileUrl);
                                break;
                            case "share video to FB":
                                Analytics.logToolsEvent(CreateFrameActivity.this, Analytics.ToolsShareVideoToFB);
                                new CreateMP4(CreateFrameActivity.this).execute(CreateMP4.TYPE_SHARE_VIDEO);
                                break;
                            case "share app to FB":
                                Analytics.logToolsEvent(CreateFrameActivity.this, Analytics.ToolsShareAppToFB);
                                shareLinkFB();
                                break;
                        }
                    }
                });
                // create and show the alert dialog
                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });
    }

    /**
     * Shows a colour wheel dialog starting at oldColor, with saturation and value bars attached.
     * The caller's listener is called on colour changes, so changes take effect while the dialog
     * is open.
     */
    private void pickColor(int oldColor, ColorPicker.OnColorChangedListener listener) {
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.color_picker_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.title_activity_color_picker));
        builder.setView(dialoglayout);
        final AlertDialog dialogDetails = builder.create();
        dialogDetails.show();

        Button mButtonOk = (Button) dialoglayout.findViewById(R.id.buttonOkColor);

        // OK closes the dialog and rebuilds the drawing view's frame bitmap; there is no cancel
        // button, so the colour already set by the listener stays.
        mButtonOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogDetails.dismiss();
                drawingView.reloadFrameBitmap();
            }
        });

        ColorPicker picker = (ColorPicker) dialoglayout.findViewById(R.id.picker);
        picker.setOldCenterColor(oldColor);
        picker.setColor(oldColor);
        picker.setOnColorChangedListener(listener);
        picker.addSaturationBar((SaturationBar) dialoglayout.findViewById(R.id.saturationbar));
        picker.addSVBar((SVBar) dialoglayout.findViewById(R.id.svbar));
    }

    /**
     * Maps the chosen density to an integer resource, saves it as a string under SETTINGS_SPACING
     * and hands the same value to the application object.
     */
    private void chooseSpacing() {
        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(CreateFrameActivity.this);
        BrushAdapter adapter = new BrushAdapter(CreateFrameActivity.this, spacing);

        builder.setTitle(getString(R.string.dialog_select_spacing));
        builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                String selected = spacing[item].getVal();
                Log.d("frames", "chosen " + selected);

                // rare is read first, so an unmatched name still stores a density from resources.
                int value = getResources().getInteger(R.integer.rare);
                switch (selected) {
                    case "rare":
                        value = getResources().getInteger(R.integer.rare);
                        break;
                    case "middle":
                        value = getResources().getInteger(R.integer.middle);
                        break;
                    case "dense":
                        value = getResources().getInteger(R.integer.dense);
                        break;

                }
                //save the state
                SharedPreferences prefs = getSharedPreferences("WALLPAINTER_STATE", MODE_PRIVATE);
                // commit() writes synchronously, so the value is on disk before the dialog closes.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("SETTINGS_SPACING", String.valueOf(value));
                editor.commit();

                ((WallpainterApplication)getApplication()).setSpacing(value);
                dialog.dismiss();
            }
        });

        // create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Stores the chosen size name on whichever tool is selected when the row is clicked; callers
     * set the tool before opening this dialog.
     */
    private void chooseSize() {

        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(CreateFrameActivity.this);
        BrushAdapter adapter = new BrushAdapter(CreateFrameActivity.this, sizeItems);

        builder.setTitle(getString(R.string.dialog_select_brush_size));
        builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                String selected = sizeItems[item].getVal();
                Log.d("frames", "chosen " + selected);
                drawingView.getSelectedTool().selectSize = selected;
                dialog.dismiss();
            }
        });

        // create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The cast requires the selected tool to be a FreePaintTool, which holds for the paint row of
     * the brush menu, the only call in this class. The seek bar runs at twice the stroke: stroke 3
     * shows as progress 6, and OK stores progress / 2, so progress 7 saves stroke 3. Colour and
     * glow changes apply at once, but the stroke changes only on OK.
     */
    public void changeStroke(){
        final FreePaintTool tool = (FreePaintTool)drawingView.getSelectedTool();
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.dialog_select_brush_size));
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_stroke,
                (ViewGroup) findViewById(R.id.dialog_root_element));

        final SeekBar dialogSeekBar = (SeekBar) layout.findViewById(R.id.dialog_seekbar);
        dialogSeekBar.setProgress(tool.stroke * 2);

        ImageButton mButtonColor = (ImageButton) layout.findViewById(R.id.imageButtonPaintColor);
        CheckBox checkBoxGlow = (CheckBox) layout.findViewById(R.id.checkBoxGlow);
        checkBoxGlow.setChecked(drawingView.isGlow());
        mButtonColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int color = ((FreePaintTool) drawingView.getSelectedTool()).color;
                pickColor(color, new ColorPicker.OnColorChangedListener(){
                    @Override
                    public void onColorChanged(int color) {
                        // The colour is written to the tool captured when the dialog opened and
                        // saved to preferences immediately, so closing the stroke dialog without
                        // OK keeps it.
                        tool.color = color;
                        getSharedPreferences("WALLPAINTER_STATE", MODE_PRIVATE).edit().putInt("PAINT_COLOR", tool.color).commit();
                    }
                });
            }
        });
        checkBoxGlow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                drawingView.setGlow(isChecked);
            }
        });

        // Add action buttons
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                ((FreePaintTool) drawingView.getSelectedTool()).stroke = dialogSeekBar.getProgress() / 2;

                //save the state
                getSharedPreferences("WALLPAINTER_STATE", MODE_PRIVATE).edit().putInt("PAINT_STROKE", ((FreePaintTool) drawingView.getSelectedTool()).stroke).commit();

                dialog.dismiss();
            }
        });

        builder.setView(layout);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Caption dialog. The brush names skip the first brush entry, so spinner positions index
     * items, not brushItems. The caption is converted to a brush from the chosen name, the known
     * animations and the text.
     */
    private void createCaption() {
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_caption, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialoglayout);

        final AlertDialog alertDialog = builder.create();

        // copyOfRange from 1 drops exactly the first entry, e.g. five brush entries give four
        // spinner items.
        AdapterItem[] brushTmp = Arrays.copyOfRange(brushItems, 1, brushItems.length);
        final String[] items = new String[brushTmp.length];
        for (int i = 0; i < brushTmp.length; i++) {
            items[i] = brushTmp[i].getName();
        }

        final SpinnerArrayAdapter adapter = new SpinnerArrayAdapter(
                this, R.id.imageViewItem, items, brushTmp);
        alertDialog.setTitle(getString(R.string.dialog_select_brush));

        final Spinner spinner = (Spinner) dialoglayout.findViewById(R.id.spinnerBrush);
        spinner.setAdapter(adapter);

        final EditText line = (EditText) dialoglayout.findViewById(R.id.editTextCaption);

        Button button = (Button) dialoglayout.findViewById(R.id.buttonFinisCaption);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("frames", "Selected brush: " + spinner.getSelectedItemPosition());

                // Empty text closes the dialog without adding a caption.
                if (line.getText().length() > 0) {
                    CaptionTool.Caption caption = CaptionTool.convertToBrush(CreateFrameActivity.this,
                            items[spinner.getSelectedItemPosition()],
                            drawingView.getAvailableAnims(),
                            line.getText().toString());

                    drawingView.setActiveCaption(caption);
                }

                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Reloads the main photo from its saved path and reapplies the zoom saved alongside it. The
     * size arguments are the screen size capped at 720 by 1280, e.g. a 1080 by 2340 screen passes
     * 720 and 1280 while a 480 by 800 one passes its own size. Without a saved zoom state the
     * photo is not shown here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);

        imageViewState = (ImageViewState) savedState.get("scaleImageViewState");
        mCurrentPhotoPath = (String) savedState.get("mCurrentPhotoPath");
        if (mCurrentPhotoPath != null){
            Bitmap bitmap = BitmapTools.getBitmapFromExternalFile(this, mCurrentPhotoPath, Math.min(getResolution().x, 720), Math.min(getResolution().y, 1280));
            if (imageViewState != null && bitmap != null) {
                imageViewPhoto.setImageBitmap(bitmap, imageViewState);
            }
        }
    }//onRestoreInstanceState()

    /**
     * The zoom saved here is the imageViewState field as last set by readSavedState(),
     * getSaveChange() or a restore, not a fresh read from the view.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mCurrentFrame", mCurrentFrame);
        if (imageViewPhoto != null) {
            outState.putSerializable("scaleImageViewState", imageViewState);
        }
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }//onSaveInstanceState()

    /**
     * Builds the current mode's menus and views. The main photo may be zoomed between 0.5x and
     * 3.5x with the outside pan limit; the switch then fills the item arrays that the dialogs
     * index by the clicked row.
     */
    private void initialize() {
        imageViewPhoto.setPanLimit(SubsamplingScaleImageView.PAN_LIMIT_OUTSIDE);
        imageViewPhoto.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
        imageViewPhoto.setMinScale(0.5f);
        imageViewPhoto.setMaxScale(3.5f);

        switch (frameType){
            // Each AdapterItem pairs a name from a string array with the icon at the same index in
            // its typed array, so every names array and its icon array must line up.
            case 1: { //CREATE_OWN_FRAME = 1
                String[] framesTmp = getResources().getStringArray(R.array.framesName);
                TypedArray icons = getResources().obtainTypedArray(R.array.framesIcons);
                frames = new AdapterItem[framesTmp.length];
                for (int i = 0; i < framesTmp.length; i++) {
                    AdapterItem item = new AdapterItem(framesTmp[i], icons.getDrawable(i), framesTmp[i], null);
                    frames[i] = item;
                }
                // checkVideoStatus() is read here at creation only, so the video row is added to
                // frames and tools once and not on later changes.
                if (checkVideoStatus()) {
                    frames = Arrays.copyOf(frames, frames.length + 1);

                    AdapterItem item = new AdapterItem("Video", getResources().getDrawable(R.drawable.video1), "Video", null);
                    frames[frames.length - 1] = item;
                }
                icons.recycle();

                String[] backgroundTmp = getResources().getStringArray(R.array.backgrounds);
                icons = getResources().obtainTypedArray(R.array.backgroundsIcons);
                backgrounds = new AdapterItem[backgroundTmp.length];
                for (int i = 0; i < backgroundTmp.length; i++) {
                    AdapterItem item = new AdapterItem(backgroundTmp[i], icons.getDrawable(i), backgroundTmp[i], null);
                    backgrounds[i] = item;
                }
                icons.recycle();

                String[] toolsTmp = getResources().getStringArray(R.array.toolsCreateOwnFrame);
                icons = getResources().obtainTypedArray(R.array.toolsIconsCreateOwnFrame);
                tools = new AdapterItem[toolsTmp.length];
                for (int i = 0; i < tools.length; i++) {
                    AdapterItem item = new AdapterItem(toolsTmp[i], icons.getDrawable(i), toolsTmp[i], null);
                    tools[i] = item;
                }
                if (checkVideoStatus()) {
                    tools = Arrays.copyOf(tools, tools.length + 1);

                    AdapterItem item = new AdapterItem("video", getResources().getDrawable(R.drawable.video1), "video", null);
                    tools[tools.length - 1] = item;
                }
                icons.recycle();

                //recycle images
                for (Brush brush : drawingView.getAvailableAnims().values()) {
                    // Existing brushes release their bitmaps and the map is emptied before
                    // reloading, so each brush name maps to one freshly decoded Brush.
                    brush.recycle();
                }
                drawingView.getAvailableAnims().clear();

                String[] brushTmp = getResources().getStringArray(R.array.brusheNames);
                TypedArray brushDefinition = getResources().obtainTypedArray(R.array.brusheDefinition);
                TypedArray brushIcons = getResources().obtainTypedArray(R.array.brusheAnimations);
                brushItems = new AdapterItem[brushTmp.length];
                // brusheDefinition holds, for each brush name, the id of a typed array of frame
                // drawables; addBrush() decodes them into a Brush stored in the animation map
                // under that name, where readSavedState() and captions look it up.
                for (int i = 0; i < brushTmp.length; i++) {
                    AdapterItem item = new AdapterItem(brushTmp[i], brushIcons.getDrawable(i), brushTmp[i], null);
                    brushItems[i] = item;
                    drawingView.getAvailableAnims().put(brushTmp[i],
                            addBrush(getResources(), brushDefinition.getResourceId(i, 0), brushTmp[i]));
                }
                brushDefinition.recycle();
                brushIcons.recycle();

                String[] sizeTmp = getResources().getStringArray(R.array.brusheSizes);
                icons = getResources().obtainTypedArray(R.array.brushSizeIcons);
                sizeItems = new AdapterItem[sizeTmp.length];
                for (int i = 0; i < sizeTmp.length; i++) {
                    AdapterItem item = new AdapterItem(sizeTmp[i], icons.getDrawable(i), sizeTmp[i], null);
                    sizeItems[i] = item;
                }
                icons.recycle();

                // The paint tool is the initial selection, using the stroke and colour saved in
                // preferences.
                FreePaintTool tool = new FreePaintTool();
                tool.stroke = getSharedPreferences("WALLPAINTER_STATE", MODE_PRIVATE).getInt("PAINT_STROKE", 1);
                tool.color = getSharedPreferences("WALLPAINTER_STATE", MODE_PRIVATE).getInt("PAINT_COLOR", -16777215);
                drawingView.setSelectedTool(tool);

                String[] spacingTmp = getResources().getStringArray(R.array.spacing);
                icons = getResources().obtainTypedArray(R.array.spacingIcons);
                spacing = new AdapterItem[spacingTmp.length];
                for (int i = 0; i < sizeTmp.length; i++) {
                    AdapterItem item = new AdapterItem(spacingTmp[i], icons.getDrawable(i), spacingTmp[i], null);
                    spacing[i] = item;
                }
                icons.recycle();

                // The eraser's frames come from R.array.eraser and sit in their own map under the
                // name the eraser tool selects.
                drawingView.getAvailableErasers().put("eraser", addBrush(getResources(), R.array.eraser, "eraser"));
                // The drawing view's destination rectangle covers the full display size.
                Point size = getResolution();
                drawingView.setDst(new Rect(0, 0, size.x, size.y));

                break;
            }

            // Animated mode hides the drawing view and its buttons and shows the frame animation
            // view. setViewPosition() gives each remaining button zero weight and 2 px margins.
            case 2: { //ANIMATED_FRAME = 2
                imageViewFrame.setVisibility(View.VISIBLE);
                buttonAnimatedShapes.setVisibility(View.VISIBLE);
                buttonCrossPromo.setVisibility(View.VISIBLE);
                drawingView.setVisibility(View.GONE);
                buttonShapes.setVisibility(View.GONE);
                buttonColor.setVisibility(View.GONE);
                buttonOrnament.setVisibility(View.GONE);
                buttonRedo.setVisibility(View.GONE);
                buttonUndo.setVisibility(View.GONE);

                setViewPosition(buttonAnimatedShapes);
                setViewPosition(buttonPhoto);
                setViewPosition(buttonTools);
                setViewPosition(buttonOfferWall);
                setViewPosition(buttonCrossPromo);

                if (checkVideoStatus()) {
                    buttonVideo.setVisibility(View.VISIBLE);
                    setViewPosition(buttonVideo);
                } else {
                    buttonVideo.setVisibility(View.GONE);
                }

                // The second photo gets the center pan limit, the same 0.5x to 3.5x zoom range,
                // and no quick scale.
                imageViewPhoto2Temp.setPanLimit(SubsamplingScaleImageView.PAN_LIMIT_CENTER);
                imageViewPhoto2Temp.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
                imageViewPhoto2Temp.setMinScale(0.5f);
                imageViewPhoto2Temp.setMaxScale(3.5f);
                imageViewPhoto2Temp.setQuickScaleEnabled(false);

                // The mask is decoded as ARGB_8888 and copied as mutable, since a Canvas needs a
                // mutable bitmap. SRC_IN then lets drawSecondFrame() paint the second photo only
                // where the mask has alpha, with bitmap filtering off.
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                alphaGray = BitmapFactory.decodeResource(getResources(), R.drawable.ramka_alfa3, opt);
                mutableBitmap = alphaGray.copy(Bitmap.Config.ARGB_8888, true);
                canvas = new Canvas(mutableBitmap);
                mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPaint.reset();
                mPaint.setFilterBitmap(false);
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                // The animated frames list comes from its own arrays; its value strings are what
                // the animated chooser's cases compare against.
                String[] framesTmp = getResources().getStringArray(R.array.animated_frames);
                TypedArray icons = getResources().obtainTypedArray(R.array.animated_framesIcons);
                frames = new AdapterItem[framesTmp.length];
                for (int i = 0; i < framesTmp.length; i++) {
                    AdapterItem item = new AdapterItem(framesTmp[i], icons.getDrawable(i), framesTmp[i], null);
                    frames[i] = item;
                }
                icons.recycle();

                String[] backgroundTmp = getResources().getStringArray(R.array.backgrounds);
                icons = getResources().obtainTypedArray(R.array.backgroundsIcons);
                backgrounds = new AdapterItem[backgroundTmp.length];
                for (int i = 0; i < backgroundTmp.length; i++) {
                    AdapterItem item = new AdapterItem(backgroundTmp[i], icons.getDrawable(i), backgroundTmp[i], null);
                    backgrounds[i] = item;
                }
                icons.recycle();

                String[] toolsTmp = getResources().getStringArray(R.array.toolsAnimatedFrame);
                icons = getResources().obtainTypedArray(R.array.toolsIconsAnimatedFrames);
                tools = new AdapterItem[toolsTmp.length];
                for (int i = 0; i < tools.length; i++) {
                    AdapterItem item = new AdapterItem(toolsTmp[i], icons.getDrawable(i), toolsTmp[i], null);
                    tools[i] = item;
                }
                if (checkVideoStatus()) {
                    tools = Arrays.copyOf(tools, tools.length + 1);

                    AdapterItem item = new AdapterItem("video", getResources().getDrawable(R.drawable.video1), "video", null);
                    tools[tools.length - 1] = item;
                }
                icons.recycle();
                break;
            }
        }
    }//initialize()

    /**
     * Called on each share outcome and on failure. The field keeps pointing at the recycled bitmap
     * until the next share decodes a new one.
     */
    private void recycleFbShareBitmap() {
        if(fbShareBitmap!=null){
            fbShareBitmap.recycle();
        }
    }

    /**
     * Shares the saved frame through the Facebook share dialog. The media-store URI from
     * saveFrame() is resolved to a file path, decoded, and shrunk when wider than 720; the
     * registered callback logs success and recycles the bitmap on every outcome, with a toast on
     * error. Any exception while preparing the share shows a toast instead.
     */
    private void sharePhotoFB(String fileUri) {
        Log.d("frames", "preparing photo for FB share");
        // A frame that was not saved is not shared, as in sharePhoto.
        if (fileUri == null) {
            return;
        }
        Uri photoUri = Uri.parse(getRealPathFromString(fileUri));

        BitmapFactory.Options options = new BitmapFactory.Options();
        fbShareBitmap = BitmapFactory.decodeFile(photoUri.getPath(), options);
        if (fbShareBitmap == null) {
            return;
        }
        // The scale is to exactly 720 by 1280 whatever the source shape: a 1080 by 1920 or 1440 by
        // 2560 capture keeps its aspect, while a 1080 by 2340 one is squeezed vertically.
        if (fbShareBitmap.getWidth() > 720) {
            fbShareBitmap = Bitmap.createScaledBitmap(fbShareBitmap, 720, 1280, false);
        }

        try {
            Log.d("frames", "preparing fb intent");
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(fbShareBitmap)
                    .build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            ShareDialog shareDialog = new ShareDialog(CreateFrameActivity.this);
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Analytics.logSharePictureEvent(CreateFrameActivity.this, Analytics.FBShareSettings);

                    Log.d("frames", "fb share: ok");

                    recycleFbShareBitmap();
                }

                @Override
                public void onCancel() {
                    Log.d("frames", "fb share: cancel");
                    recycleFbShareBitmap();
                }

                @Override
                public void onError(FacebookException error) {
                    Log.d("frames", "fb share: error: " + error.toString());
                    recycleFbShareBitmap();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CreateFrameActivity.this, "You need the latest version of Facebook App", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });

            // ShareDialog.show is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareDialog.show(CreateFrameActivity.this, content);
                }
            });

        } catch (Exception e) {
            Toast.makeText(CreateFrameActivity.this, "Unable to send picture, try to set proper time on device", Toast.LENGTH_SHORT).show();
            recycleFbShareBitmap();
        }
    }

    /**
     * Sends a fixed line of text with ACTION_SEND and type text/plain, so any app that accepts
     * plain text may handle it; startActivity throws if none does.
     */
    private void shareLinkFB() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, "Decorate your photos using animated frames. Create own animated frames! https://frames-app.example/share");

        share.setType("text/plain");
        startActivity(share);
    }

    /**
     * Returns the DATA column of the first row for a media URI. Any failure, including a null
     * cursor or an empty result, is logged and yields null.
     */
    public String getPath(Uri uri, Activity activity) {
        String path = null;
        try {
            String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            cursor.moveToFirst();
            path = cursor.getString(columnIndex);
        } catch (Exception e) {
            Log.e("frames", "Failed to find path.", e);
        }

        return path;
    }

    /**
     * Shares the saved image through a chooser with subject and text from resources; a null URI,
     * which saveFrame() returns on failure, shares nothing.
     */
    private void sharePhoto(String fileUri) {
        if (fileUri != null) {
            Intent mail = new Intent(Intent.ACTION_SEND);
            mail.setType("text/plain");
            mail.putExtra(Intent.EXTRA_EMAIL, new String[] { });
            mail.putExtra(Intent.EXTRA_SUBJECT,
                    getString(R.string.share_subjet));
            mail.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));

            mail.putExtra(Intent.EXTRA_STREAM, Uri.parse(fileUri));
            mail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(mail, getString(R.string.share_title)));
        }
    }

    /**
     * Records the photo slot, then offers the background choices. Camera and gallery each need
     * their own permission on API 23 and later, asked with codes 1492 and 1773, whose results
     * resume the same action. Clearing isDialogOpen here lets the next tap on an empty photo open
     * the picker again.
     */
    private void buttonPhoto(int photoCount) {
        isDialogOpen = false;
        fromButtonPhoto = photoCount;
        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(CreateFrameActivity.this);
        BrushAdapter adapter = new BrushAdapter(CreateFrameActivity.this, backgrounds);

        builder.setTitle(getString(R.string.dialog_select_background));
        builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                String selected = backgrounds[item].getVal();

                dialog.dismiss();

                // Only photo and gallery are acted on; any other background value just closes the
                // dialog.
                switch (selected) {
                    case "photo":
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            //check permissions for android
                            if (ContextCompat.checkSelfPermission(CreateFrameActivity.this,
                                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                takePhoto();
                            } else {
                                //ask for permission
                                requestPermissions(new String[]{Manifest.permission.CAMERA},
                                        1492);
                            }
                        } else {
                            takePhoto();
                        }
                        break;
                    case "gallery":
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            //check permission
                            if (ContextCompat.checkSelfPermission(CreateFrameActivity.this,
                                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                selectPictureFromGallery();
                            } else {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                        1773);
                            }
                        } else {
                            selectPictureFromGallery();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The target path and the slot go to preferences before the camera starts, because
     * onActivityResult with 21234 reads both back from there rather than from fields.
     */
    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoFile = StorageHelper.getPhotoFile(this);

        // Save a file: path for use with ACTION_VIEW intents
        saveFilePath(photoFile.getAbsolutePath());
        SharedPreferences photoButton = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = photoButton.edit();
        editor.putInt("photoButton", fromButtonPhoto);
        editor.commit();

        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        startActivityForResult(takePictureIntent, 21234);
    }

    /**
     * Slot 1 writes photo2PathPrefs and every other slot photo1PathPrefs; getSavedFilePath() reads
     * with the same rule.
     */
    private void saveFilePath(String pathFile) {
        SharedPreferences pref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if(fromButtonPhoto==1){
            editor.putString("photo2PathPrefs", pathFile);
        } else {
            editor.putString("photo1PathPrefs", pathFile);
        }
        editor.commit();
    }

    /**
     * The picked URI comes back in onActivityResult under request code 12233.
     */
    private void selectPictureFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "Select a Picture"),
                12233);
    }

    /**
     * Remembers the resource for saving, sets it as the frame view's background and starts it; the
     * cast requires an animation-list drawable.
     */
    private void setAnimatedFrame(int res) {
        mCurrentFrameResourceID = res;
        imageViewFrame.setBackgroundResource(res);
        AnimationDrawable frameAnimation = (AnimationDrawable) imageViewFrame.getBackground();
        frameAnimation.start();
    }

    /**
     * Writes the current screen as a JPEG at quality 80 to a file named by timestamp, adds it to
     * the media store, and saves the state JSON under the same timestamp so the gallery item and
     * its state share a name. Returns the media-store URI string, or null when the file could not
     * be opened or the insert failed.
     */
    public String saveFrame() {

        //we use the name both for gallery and json file
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The timestamp is formatted to the second and names both the image and its JSON.
        File localFile = StorageHelper.getFrameFile(this, timeStamp);

        // The drawing cache must be enabled for getDrawingCache() to return a bitmap below.
        layoutScreenshot.setDrawingCacheEnabled(true);
        layoutScreenshot.invalidate();

        OutputStream outStream = null;

        try {
            outStream = new FileOutputStream(localFile);
        } catch(Exception e) {
            Log.e("frames", e.toString());
        }
        if (layoutScreenshot.getDrawingCache() == null) {
            //show error message
            Toast.makeText(this,
                    getString(R.string.failed_saved_photo),
                    Toast.LENGTH_LONG).show();
        } else {
            if(outStream!=null) {
                layoutScreenshot.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 80, outStream);
            }
        }

        // imageUrl stays null unless closing the stream and the media-store insert both succeed.
        String imageUrl = null;
        if(outStream!=null) {
            try {
                outStream.flush();
                outStream.close();
                //insert image to gallery
                imageUrl = MediaStore.Images.Media.insertImage(CreateFrameActivity.this.getContentResolver(),
                        localFile.getAbsolutePath(), timeStamp, getString(R.string.gallery_description));
                Toast.makeText(this,
                        getString(R.string.saved_photo),
                        Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Log.e("frames", e.toString());
                Toast.makeText(this,
                        getString(R.string.failed_saved_photo),
                        Toast.LENGTH_LONG).show();
            }
        }

        // The state is written even when the image failed, under the same timestamp.
        SavedChange saveSavedChange = getSaveChange();
        DrawState.saveJsonToFile(this, saveSavedChange, timeStamp);
        return imageUrl;
    }

    /**
     * Builds the snapshot that saving, the wallpaper and onPause store. Returns null when a photo
     * path is set but the zoom point, scale or orientation is missing, matching readSavedState(),
     * which only shows a photo when all three are present.
     */
    private SavedChange getSaveChange() {
        SavedChange saveSavedChange = new SavedChange();

        switch (frameType){
            case 2:  { // ANIMATED_FRAME = 2
                saveSavedChange.setFrameType(SavedChange.TYPE_ANIMATED_FRAME);
                saveSavedChange.setPhotoFilePath(mCurrentPhotoPath);
                saveSavedChange.setFrameResourceID(mCurrentFrameResourceID);
                saveSavedChange.setFrameOrientation(mCurrentOrientationIsLandscape);
                saveSavedChange.setFrame(mCurrentFrame);

                // Only frame 13 carries a second photo; its zoom is saved only once the holder has
                // a state.
                if(mCurrentFrame == 13) {
                    if (imageViewPhoto2Temp.getState() != null) {
                        saveSavedChange.setPhotoFilePath2(mCurrentPhotoPath2);
                        saveSavedChange.setZoomPoint2(imageViewPhoto2Temp.getCenter());
                        saveSavedChange.setZoomScale2(imageViewPhoto2Temp.getScale());
                        saveSavedChange.setOrientation2(imageViewPhoto2Temp.getState().getOrientation());
                    }
                }
                break;
            }
            case 1: { // = CREATE_OWN_FRAME case 1
                saveSavedChange.setFrameType(SavedChange.TYPE_CREATE_OWN_FRAME);

                // Each brush is saved with its position, scale, animation name, size, elapsed time
                // and current frame, the fields restoreBrush() copies back.
                for (Brush brush : drawingView.getBrushes()) {
                    saveSavedChange.getBrushes().add(new SavedBrush(brush.x,
                            brush.y, brush.scale, brush.selectedAnim, brush.width, brush.height,
                            brush.getElapsedTime(), brush.getCurrentFrame()));
                }

                //save the last 4000 paints only
                int count = drawingView.getSavedPaints().size() - 4000;
                // Keeps only the newest 4000 paints: with 4500 saved, count is 500 and the first
                // 500 are skipped; with 300, count clamps to 0 and all are kept.
                count = count < 0 ? 0 : count;
                saveSavedChange.getPaints().addAll(
                        FluentIterable.from(drawingView.getSavedPaints()).skip(count).toList());

                // Photo path and frame colour are taken from the drawing view's frame in this
                // mode, not from mCurrentPhotoPath.
                if(drawingView.getFrame()!=null) {
                    if (drawingView.getFrame().photoFilePath != null) {
                        saveSavedChange.setPhotoFilePath(drawingView.getFrame().photoFilePath);
                    }

                    if (drawingView.getFrame().frameColor != null) {
                        saveSavedChange.setFrameColor(drawingView.getFrameColor());
                    }
                }

                if(drawingView.getFrameResoruceID() !=null){
                    saveSavedChange.setFrameResourceID(drawingView.getFrameResoruceID());
                }

                break;
            }
        }

        // Zoom comes from the live view when it has a center and a nonzero scale, otherwise from
        // the cached imageViewState. Orientation follows the same order, and the cached state is
        // refreshed from the view whenever it has one, so later saves have a fallback.
        if (imageViewPhoto != null) {
            if(imageViewPhoto.getCenter()!=null && imageViewPhoto.getScale()!=0) {
                saveSavedChange.setZoomScale(imageViewPhoto.getScale());
                saveSavedChange.setZoomPoint(imageViewPhoto.getCenter());
            } else {
                if(imageViewState!=null) {
                    saveSavedChange.setZoomScale(imageViewState.getScale());
                    saveSavedChange.setZoomPoint(imageViewState.getCenter());
                }
            }
            if(imageViewPhoto.getState()!=null) {
                saveSavedChange.setOrientation(imageViewPhoto.getState().getOrientation());
                imageViewState = imageViewPhoto.getState();
            } else {
                if(imageViewState!=null) {
                    saveSavedChange.setOrientation(imageViewState.getOrientation());
                }
            }
        } else {
            if(imageViewState!=null) {
                saveSavedChange.setZoomScale(imageViewState.getScale());
                saveSavedChange.setZoomPoint(imageViewState.getCenter());
                saveSavedChange.setOrientation(imageViewState.getOrientation());
            }
        }

        // Width and height are the screen's in both modes (the frame view is gone in create-own-frame
        // mode): the wallpaper places brushes by their ratio to its surface.
        saveSavedChange.setWidth(layoutScreenshot.getWidth());
        saveSavedChange.setHeight(layoutScreenshot.getHeight());

        if((saveSavedChange.getZoomPoint()==null || saveSavedChange.getOrientation()==null || saveSavedChange.getZoomScale()==null)
                && saveSavedChange.getPhotoFilePath()!=null) {
            return null;
        }

        return saveSavedChange;
    }

    /**
     * Loads the snapshot for the current mode from the gallery JSON file, the live-wallpaper key
     * or the per-mode key, chosen by the session flags. Malformed JSON is ignored and leaves the
     * editor empty; each field is applied only when present.
     */
    private void readSavedState() {
        Gson gson = new GsonBuilder().create();
        String jsonStr=null;
        SavedChange loadChange = null;

        // Both branches choose the JSON source the same way and differ only in the preference key
        // and the fields applied.
        switch (frameType){
            case 2: { // ANIMATED_FRAME = 2
                if (isFromGallery) {
                    //read saved state from file
                    jsonStr = StorageHelper.readFileToString(this, pathJSON);

                } else if (isFromWallpaper) {
                    jsonStr = getSharedPreferences("WALLPAINTER_STATE", MODE_PRIVATE).getString("CURRENT_LIVE_WALLPAPER", null);

                } else {
                    //read saved shared preferences
                    SharedPreferences prefs = getSharedPreferences("WALLPAINTER_STATE", MODE_PRIVATE);
                    if (prefs.contains("CURRENT_VIEW_ANIMATED_FRAME")) {
                        jsonStr = prefs.getString("CURRENT_VIEW_ANIMATED_FRAME", null);
                    }
                }
                if(jsonStr!=null) {
                    try {
                        loadChange = gson.fromJson(jsonStr, SavedChange.class);
                    } catch (JsonSyntaxException e){
                        //ignore broken state
                    }
                }

                // Without a snapshot the animated branch stops here, leaving the defaults from
                // initialize().
                if(loadChange==null){
                    break;
                }

                if (loadChange.getPhotoFilePath() != null) {
                    mCurrentPhotoPath = loadChange.getPhotoFilePath();
                    Bitmap bitmap = BitmapTools.getBitmapFromExternalFile(this, loadChange.getPhotoFilePath(),
                            Math.min(getResolution().x, 720), Math.min(getResolution().y, 1280));

                    if (bitmap != null && loadChange.getZoomScale() != null && loadChange.getZoomPoint() != null && loadChange.getOrientation() != null) {
                        imageViewState = new ImageViewState(loadChange.getZoomScale(), loadChange.getZoomPoint(), loadChange.getOrientation());

                        imageViewPhoto.setImageBitmap(bitmap, imageViewState);
                    }
                }

                if(loadChange.getFrameResourceID()!=null) {
                    mCurrentFrameResourceID = loadChange.getFrameResourceID();
                    imageViewFrame.setBackgroundResource(loadChange.getFrameResourceID());
                    // The catch covers a saved resource that is not an animation, which fails the
                    // cast and leaves a static background.
                    try {
                        AnimationDrawable frameAnimation = (AnimationDrawable) imageViewFrame.getBackground();
                        frameAnimation.start();
                    } catch (RuntimeException ignore){

                    }
                }

                if(loadChange.getFrame()!=null) {
                    mCurrentFrame = loadChange.getFrame();
                }

                // For frame 13 the mask is shown at once, and the second photo is loaded on the
                // holder's first pre-draw pass. The photo is shown plain first, then again with
                // its saved zoom when all three zoom values were stored.
                if (mCurrentFrame == 13) {
                    drawSecondFrame();
                    final SavedChange saveOld = loadChange;
                    imageViewPhoto2Temp.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            if (saveOld.getPhotoFilePath2() != null) {
                                mCurrentPhotoPath2 = saveOld.getPhotoFilePath2();
                                Bitmap bitmap2 = BitmapTools.getBitmapFromExternalFile(CreateFrameActivity.this,
                                        mCurrentPhotoPath2,
                                        Math.min(getResolution().x, 720),
                                        Math.min(getResolution().y, 1280));
                                if (bitmap2 != null) {
                                    imageViewPhoto2Temp.setImageBitmap(bitmap2);
                                    drawSecondFrame();
                                }
                                //show second photo
                                if (bitmap2 != null && saveOld.getZoomScale2() != null && saveOld.getZoomPoint2() != null && saveOld.getOrientation2() != null) {
                                    ImageViewState imageViewState2 = new ImageViewState(saveOld.getZoomScale2(), saveOld.getZoomPoint2(), saveOld.getOrientation2());
                                    imageViewPhoto2Temp.setImageBitmap(bitmap2, imageViewState2);
                                    drawSecondFrame();
                                }
                            }
                            // Removing the listener after its first run keeps the load from
                            // repeating on every draw; the alive check avoids calling remove on a
                            // dead observer.
                            if (imageViewPhoto2Temp.getViewTreeObserver().isAlive()) {
                                imageViewPhoto2Temp.getViewTreeObserver().removeOnPreDrawListener(this);
                            }
                            return true;
                        }
                    });
                }

                // Only a true frame orientation changes anything; false keeps the current
                // orientation.
                if (loadChange.getFrameOrientation()) {
                    mCurrentOrientationIsLandscape = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            }
            case 1: { //CREATE_OWN_FRAME = 1
                if (isFromGallery) {
                    //read saved state from file
                    jsonStr = StorageHelper.readFileToString(this, pathJSON);

                } else if (isFromWallpaper) {
                    jsonStr = getSharedPreferences("WALLPAINTER_STATE", MODE_PRIVATE).getString("CURRENT_LIVE_WALLPAPER", null);

                } else {
                    //read saved shared preferences
                    SharedPreferences prefs = getSharedPreferences("WALLPAINTER_STATE", MODE_PRIVATE);
                    if (prefs.contains("CURRENT_VIEW_CREATE_OWN_FRAME")) {
                        jsonStr = prefs.getString("CURRENT_VIEW_CREATE_OWN_FRAME", null);
                    }
                }
                if(jsonStr!=null) {
                    try {
                        loadChange = gson.fromJson(jsonStr, SavedChange.class);
                    } catch (JsonSyntaxException e){
                        //ignore broken state
                    }
                }

                // Drawing mode restores the frame resource, photo, frame colour, brushes and
                // paints from the snapshot.
                if(loadChange!=null){
                    if(loadChange.getFrameResourceID() !=null){
                        drawingView.setFrameResoruceID(loadChange.getFrameResourceID());
                    }

                    if (loadChange.getPhotoFilePath() != null) {
                        drawingView.getFrame().photoFilePath = loadChange.getPhotoFilePath();

                        Bitmap bitmap = BitmapTools.getBitmapFromExternalFile(this, loadChange.getPhotoFilePath(),
                                Math.min(getResolution().x, 720), Math.min(getResolution().y, 1280));

                        if (bitmap!=null && loadChange.getZoomScale()!=null && loadChange.getZoomPoint()!=null && loadChange.getOrientation()!=null) {
                            imageViewState = new ImageViewState(loadChange.getZoomScale(), loadChange.getZoomPoint(), loadChange.getOrientation());
                            imageViewPhoto.setImageBitmap(bitmap, imageViewState);

                        }
                    }

                    if (loadChange.getFrameColor() != null) {
                        drawingView.getFrame().frameColor = loadChange.getFrameColor();
                        drawingView.reloadFrameBitmap();
                    }

                    if( loadChange.getBrushes() != null) {
                        for (SavedBrush savedBrush : loadChange.getBrushes()) {
                            // A saved brush whose name is missing from the animation map is
                            // dropped, so renaming a brush in the arrays discards it from older
                            // snapshots.
                            if (savedBrush.selectedAnim != null && drawingView.getAvailableAnims().get(savedBrush.selectedAnim) != null) {
                                Brush brush = restoreBrush(drawingView.getAvailableAnims().get(savedBrush.selectedAnim), savedBrush);
                                brush.init();

                                drawingView.getBrushes().add(brush);
                            }
                        }
                    }
                    if(loadChange.getPaints()!=null){
                        drawingView.getSavedPaints().addAll(loadChange.getPaints());
                    }
                }
                break;
            }
        }
    }

    /**
     * Shows the second photo and its button, then paints the holder's drawing cache into
     * mutableBitmap through the SRC_IN paint and displays the result. When the cache is not yet
     * available, the mask is shown as it stands.
     */
    private void drawSecondFrame() {
        imageViewPhoto2.setVisibility(View.VISIBLE);
        buttonPhoto2.setVisibility(View.VISIBLE);
        if(mCurrentFrame==13) {
            buttonVideo.setVisibility(View.GONE);
        }
        imageViewPhoto2Temp.setDrawingCacheEnabled(true);
        imageViewPhoto2Temp.invalidate();
        Bitmap bitmap = imageViewPhoto2Temp.getDrawingCache();
        if (bitmap != null) {
            // SRC_IN keeps the mask's alpha and takes colour from the photo, so the shape's
            // outline stays fixed while the photo moves under it.
            canvas.drawBitmap(bitmap, 0, 0, mPaint);
        }
        imageViewPhoto2.setImageBitmap(mutableBitmap);
    }


    /**
     * Builds the snapshot first and stops with an error toast when it is null, so no background is
     * written for an incomplete photo state. Otherwise the background JPEG path goes into the
     * snapshot, which is stored under CURRENT_LIVE_WALLPAPER before the system preview for this
     * app's wallpaper service opens.
     */
    private void setAsWallpaper() {
        //prepare wallpaper
        SavedChange saveChange = getSaveChange();
        if (saveChange == null) {
            Toast.makeText(this, getString(R.string.failed_saved_photo), Toast.LENGTH_LONG).show();
            return;
        }

        //prepare file for wallpaper
        File file = saveToFileWallpaper();
        saveChange.setWallpaperBackground(file.getAbsolutePath());

        DrawState.saveState(this, saveChange, "CURRENT_LIVE_WALLPAPER");

        // The service is named by a string, so renaming its class means changing this literal too.
        ComponentName cn = new ComponentName(getPackageName(), "com.jalbeza.app.frame.PainterWallpaperService");

        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, cn);

        startWallpaperIntent(intent);
    }

    /**
     * Writes the current screen to the wallpaper file as a JPEG at quality 80. Errors are only
     * logged; the file is returned either way.
     */
    public File saveToFileWallpaper() {
        File localFile = StorageHelper.getWallpaperFile(this);
        OutputStream outStream;
        try {
            outStream = new FileOutputStream(localFile);

            // Animated mode captures the screen as it is.
            switch (frameType){
                case 2: { // ANIMATED_FRAME = 2
                    layoutScreenshot.setDrawingCacheEnabled(true);
                    layoutScreenshot.invalidate();
                    if (layoutScreenshot.getDrawingCache() != null){
                        layoutScreenshot.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 80, outStream);
                    }
                    break;
                }
                case 1: { //CREATE_OWN_FRAME = 1
                    layoutScreenshot.setDrawingCacheEnabled(true);
                    layoutScreenshot.invalidate();
                    // Brushes and the button bar are switched off only around this capture and
                    // switched back on after it, so the image holds the background layers while
                    // brushes travel in the snapshot.
                    drawingView.drawBrushes(false);
                    uiLayout.setVisibility(View.GONE);
                    if (layoutScreenshot.getDrawingCache() != null){
                        layoutScreenshot.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 80, outStream);
                    }
                    uiLayout.setVisibility(View.VISIBLE);
                    drawingView.drawBrushes(true);
                    break;
                }
            }

            outStream.flush();
            outStream.close();
        } catch (Exception e) {
            Log.e("frames", e.toString());

        }
        return localFile;
    }

    /**
     * Tries each intent in turn and stops at the first that starts. If all throw, it opens the
     * general live wallpaper chooser and shows a toast; a failure there is only logged.
     */
    private void startWallpaperIntent(Intent... params) {
        for (Intent intent : params) {
            try {
                startActivity(intent);
                return; // succeeded
            } catch (Exception e) {
                Log.w("frames", "Failed to start activity: " + e.getMessage());
            }
        }

        // All attempts failed. Fall back to the live wallpaper chooser.

        try {
            Intent intent = new Intent();
            intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            startActivity(intent);
            Toast.makeText(getApplicationContext(), getString(R.string.toast_choose_wallpaper),
                    Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e("frames", "Cannot start wallapper...");
        }
    }

    /**
     * The cast requires each button to sit in a LinearLayout. Zero weight makes the button take
     * its own width instead of a share of the row.
     */
    private void setViewPosition(Button b) {
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) b.getLayoutParams();
        params.weight = 0.0f;
        params.setMargins(2, 2, 2, 2);
        b.setLayoutParams(params);
    }

    /**
     * Hides the second photo and its button and gives touches back to the main photo.
     */
    private void setGoneSecondFrame() {
        imageViewPhoto2.setVisibility(View.GONE);
        buttonPhoto2.setVisibility(View.GONE);
        imageViewPhoto.setTouchable(true);
        // Reads mCurrentFrame as it is at the call, so the video button returns only when video is
        // available and frame 13 is not the current one.
        if (checkVideoStatus() && mCurrentFrame != 13) {
            buttonVideo.setVisibility(View.VISIBLE);
            setViewPosition(buttonVideo);
        }
    }

    /**
     * Display size in pixels; getSize is used from API 13, and older versions read width and
     * height directly.
     */
    private Point getResolution() {
        Display display = getWindowManager().getDefaultDisplay();
        Point result = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(result);
        } else {
            result.x = display.getWidth();
            result.y = display.getHeight();
        }

        return result;
    }

    /**
     * Drawing mode delegates to the drawing view. Animated mode returns to portrait, removes the
     * animation, and for frame 13 forgets the second photo, replaces it in the holder with a white
     * bitmap and hides it. Both modes then forget the main photo and blank its view.
     */
    private void clear(){
        switch (frameType){
            case 1: { //Create own frame,
                drawingView.clearAll();
                break;
            }
            case 2:  { // ANIMATED_FRAME = 2

                mCurrentOrientationIsLandscape = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                mCurrentFrameResourceID = null;
                imageViewFrame.setBackgroundResource(0);

                if (mCurrentFrame == 13) {
                    mCurrentPhotoPath2 = null;
                    // The white bitmap is the screen size capped at 720 by 1280, e.g. 720 by 1280
                    // on a 1080 by 2340 screen.
                    Bitmap bitmap = Bitmap.createBitmap(Math.min(getResolution().x, 720), Math.min(getResolution().y, 1280), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.WHITE);

                    imageViewPhoto2Temp.setImageBitmap(bitmap);
                    setGoneSecondFrame();
                }
                mCurrentFrame = -1;

                break;
            }
        }

        // The drawing view's frame path is cleared in both modes, since the empty-photo tap check
        // reads it.
        mCurrentPhotoPath = null;
        drawingView.getFrame().photoFilePath = null;
        imageViewPhoto.setImageResource(0);
    }

    /**
     * A brush on the frames of the given one, with the saved record's place, size, frame and
     * elapsed time; the caller inits it.
     */
    public static Brush restoreBrush(Brush frames, SavedBrush saved) {
        Brush brush = new Brush(frames);
        brush.selectedAnim = saved.selectedAnim;
        brush.scale = saved.scale;
        brush.x = saved.x;
        brush.y = saved.y;
        brush.width = saved.width;
        brush.height = saved.height;
        brush.setCurrentFrame(saved.currentFrame);
        brush.setElapsedTime(saved.elapsedTime);
        return brush;
    }

    /**
     * Builds a brush named anim from a typed array whose items must be bitmap drawables; each
     * becomes one Frame built with the value 200.
     */
    public static Brush addBrush(Resources resources, int resId, String anim){
        Brush brush = new Brush();
        brush.selectedAnim = anim;

        TypedArray ta = resources.obtainTypedArray(resId);
        // In array order, so frame i of the brush is item i of the array.
        for (int i = 0; i < ta.length(); ++i) {
            brush.frames.add(new Frame(((BitmapDrawable) ta.getDrawable(i)).getBitmap(), 200));
        }
        return brush;
    }

    /**
     * Camera target file. takePhoto() sets it, and onActivityResult reloads it from the saved path
     * rather than using the field's value.
     */
    private File photoFile;
    /**
     * Bitmap decoded for the current Facebook share; recycleFbShareBitmap() releases it.
     */
    private Bitmap fbShareBitmap;
    /**
     * Which export the 2132 permission result resumes: true for the MP4, false for the still
     * image.
     */
    private boolean isMp4;

    /**
     * Every successful result turns drawing off first. The camera branch reads slot and file back
     * from preferences, and the gallery branch copies the picked image into an app file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        if(resultCode == RESULT_OK) {
            drawingView.setCanDrawing(false);
            if (requestCode == 21234) {
                SharedPreferences getPrefs = getPreferences(MODE_PRIVATE);
                // Default 0 means a missing value loads the photo into the main slot.
                fromButtonPhoto = getPrefs.getInt("photoButton", 0);

                photoFile = getSavedFilePath();

                if (photoFile != null) {
                    try {

                        Bitmap bitmap = BitmapTools.getBitmapFromExternalFile(this,
                                photoFile.getAbsolutePath(),
                                Math.min(getResolution().x, 720),
                                Math.min(getResolution().y, 1280));

                        switch (fromButtonPhoto) {
                            case 0: //first photo
                                mCurrentPhotoPath = photoFile.getAbsolutePath();
                                drawingView.getFrame().photoFilePath = photoFile.getAbsolutePath();

                                // Both slots start a new photo with the same arguments: 2f, the
                                // view's midpoint and ORIENTATION_0. The view is also asked to fit
                                // the image to its bounds.
                                ImageViewState imageViewState = (new ImageViewState(2f, new PointF(imageViewPhoto.getWidth()/2, imageViewPhoto.getHeight()/2), SubsamplingScaleImageView.ORIENTATION_0));
                                imageViewPhoto.setIsNeedToFitToBounds(true);
                                imageViewPhoto.setImageBitmap(bitmap, imageViewState);

                                break;
                            case 1: //second photo
                                mCurrentPhotoPath2 = photoFile.getAbsolutePath();

                                ImageViewState imageViewState2 = (new ImageViewState(2f, new PointF(imageViewPhoto2Temp.getWidth()/2, imageViewPhoto2Temp.getHeight()/2), SubsamplingScaleImageView.ORIENTATION_0));
                                imageViewPhoto2Temp.setIsNeedToFitToBounds(true);
                                imageViewPhoto2Temp.setImageBitmap(bitmap, imageViewState2);
                                drawSecondFrame();
                                break;
                        }
                    } catch (OutOfMemoryError e) {
                        //do not change anything
                    }
                }
            } else if (requestCode == 12233 && null != imageReturnedIntent) {

                // Let's read picked image data - its URI
                Uri pickedImage = imageReturnedIntent.getData();

                if (pickedImage != null) {

                    Bitmap bitmap = null;
                    // Let's read picked image path using content resolver
                    try {

                        // A failed decode prints a trace and an OutOfMemoryError is swallowed;
                        // both leave bitmap null, so nothing changes and no message is shown.
                        bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), pickedImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        //do not change anything
                    }

                    // With 720 by 1280 the photo always ends up 720 wide; see resizeBitmap().
                    if (bitmap != null) {
                        bitmap = resizeBitmap(bitmap, 720, 1280);
                    }

                    // The picked image is re-encoded as a quality-100 JPEG in an app file, because
                    // snapshots and restores load photos from a file path, not from the picked
                    // URI. A write failure shows a toast and stops before any view changes.
                    if (bitmap != null) {
                        //save it to file
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                        // The copy goes to a fresh file from StorageHelper, separate from the
                        // camera's target file.
                        File outputFile = StorageHelper.getPhotoFile(this);

                        try {
                            FileOutputStream fo = new FileOutputStream(outputFile);
                            try {
                                fo.write(bytes.toByteArray());
                            } finally {
                                fo.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(this, getString(R.string.failed_to_read_photo), Toast.LENGTH_LONG).show();
                            return;
                        }

                        // In the gallery branch fromButtonPhoto is the field set by buttonPhoto(),
                        // not the value in preferences.
                        switch (fromButtonPhoto) {
                            case 0: //first photo
                                if (imageViewPhoto != null) {
                                    ImageViewState imageViewState = (new ImageViewState(2f, new PointF(imageViewPhoto.getWidth()/2, imageViewPhoto.getHeight()/2), SubsamplingScaleImageView.ORIENTATION_0));
                                    imageViewPhoto.setIsNeedToFitToBounds(true);
                                    imageViewPhoto.setImageBitmap(bitmap, imageViewState);

                                    drawingView.getFrame().photoFilePath = outputFile.getAbsolutePath();
                                    mCurrentPhotoPath = outputFile.getAbsolutePath();
                                }
                                break;
                            case 1: //second photo
                                mCurrentPhotoPath2 = outputFile.getAbsolutePath();

                                ImageViewState imageViewState2 = (new ImageViewState(2f, new PointF(imageViewPhoto2Temp.getWidth()/2, imageViewPhoto2Temp.getHeight()/2), SubsamplingScaleImageView.ORIENTATION_0));
                                imageViewPhoto2Temp.setIsNeedToFitToBounds(true);
                                imageViewPhoto2Temp.setImageBitmap(bitmap, imageViewState2);
                                drawSecondFrame();
                                break;
                        }

                    }
                } else {
                    Toast.makeText(this, getString(R.string.failed_to_read_photo), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Results that are not OK, including cancelled camera or gallery picks, go to the
            // Facebook callback manager.
            callbackManager.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        }
    }

    /**
     * Fits to the target by the target's own shape: a landscape target keeps maxHeight and derives
     * the width, any other keeps maxWidth and derives the height. With 720 by 1280, a 3000 by 4000
     * photo becomes 720 by 960 and a 1080 by 2400 one becomes 720 by 1600, taller than the target.
     * Non-positive limits return the bitmap unchanged.
     */
    private Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) maxWidth / (float) maxHeight;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            // ratioMax is 0.5625 for 720 by 1280, so the else branch applies.
            if (ratioMax > 1) {
                finalWidth = (int) ((float) maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) ((float) maxWidth / ratioBitmap);
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true);

        }
        return bitmap;
    }

    /**
     * Mirrors saveFilePath(): slot 1 reads photo2PathPrefs and any other slot photo1PathPrefs.
     */
    private File getSavedFilePath() {
        SharedPreferences getPrefs = getPreferences(MODE_PRIVATE);
        String mCurrentPhotoPathRestored;
        if (fromButtonPhoto == 1) {
            // second photo
            mCurrentPhotoPathRestored = getPrefs.getString("photo2PathPrefs", null);
        } else {
            mCurrentPhotoPathRestored = getPrefs.getString("photo1PathPrefs", null);
        }
        return new File(mCurrentPhotoPathRestored);
    }

    /**
     * Resumes the action that asked for permission, keyed by request code: 1492 the camera, 1773
     * the gallery, 2134 and 2135 the picker for the main and second photo, 2132 the export chosen
     * by isMp4. Each request asks for one permission, so only the first result is read; unknown
     * codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1492:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    Toast.makeText(this, "Cannot take a photo without permission.",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 1773:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectPictureFromGallery();
                } else {
                    Toast.makeText(this, "Cannot do that without permission.",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 2134:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    buttonPhoto(0);
                } else {
                    isDialogOpen = false;
                    Toast.makeText(this, "Cannot take a photo without permission.",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 2135:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    buttonPhoto(1);
                } else {
                    Toast.makeText(this, "Cannot take a photo without permission.",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            // 2132 is shared by the still and video saves, with isMp4 telling them apart.
            case 2132:
                if ( grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(isMp4) {
                        System.gc();
                        new CreateMP4(CreateFrameActivity.this).execute(CreateMP4.TYPE_SAVE_VIDEO);
                    } else {
                        saveFrame();
                    }
                } else {
                    Toast.makeText(this, "Cannot do that without permission.",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * In animated mode the offer-wall button appears when video is available, and its listener is
     * set again on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (frameType == 2) {
            if (checkVideoStatus()) {
                buttonOfferWall.setVisibility(View.VISIBLE);
                buttonOfferWall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadVideoAds();
                    }
                });
            }
        }
    }

    /**
     * Resolves a content URI string to the DATA column of its first row. Unlike getPath(),
     * failures propagate to the caller; the cursor is closed whenever one was returned.
     */
    public String getRealPathFromString(String contentUri) {
        Uri u = Uri.parse(contentUri);

        final String column = MediaStore.Images.Media.DATA;
        final String[] projection = {column};

        Cursor cursor = null;
        try {
            cursor = this.getContentResolver().query(u,
                    projection, null,
                    null, null);

            // getColumnIndexOrThrow throws if the result has no DATA column.
            final int column_index = cursor.getColumnIndexOrThrow(column);
            cursor.moveToFirst();
            return cursor.getString(column_index);

        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A session opened from the wallpaper rewrites both the wallpaper snapshot and its
        // background image on every pause that gives a snapshot. A session opened from a saved
        // gallery file is never written back. Other sessions save under the per-mode key that
        // readSavedState() reads on the next start.
        if(isFromWallpaper){
            SavedChange saveChange = getSaveChange();
            if (saveChange != null) {
                File fileBack = saveToFileWallpaper();
                saveChange.setWallpaperBackground(fileBack.getAbsolutePath());
                DrawState.saveState(this, saveChange, "CURRENT_LIVE_WALLPAPER");
            }
        } else
            //save current frame
            if(!isFromGallery){
                switch (frameType)
                {
                    case 2: {
                        DrawState.saveState(this, getSaveChange(), "CURRENT_VIEW_ANIMATED_FRAME");
                        break;
                    }
                    case 1:
                    { //create own frame
                        DrawState.saveState(this, getSaveChange(), "CURRENT_VIEW_CREATE_OWN_FRAME");
                        break;
                    }
                }
            }
    }

    /**
     * Video export task. It captures six screenshots on the UI thread about half a second apart,
     * composites each onto a screen-sized bitmap with a link badge, encodes them as H.264 in an
     * MP4, and finally offers the file to play or share, or sends it to the Facebook share dialog.
     * mType chooses the ending.
     */
    private class CreateMP4 extends AsyncTask<Object, Void, Void> {
        public static final int TYPE_SAVE_VIDEO = 0;
        public static final int TYPE_SHARE_VIDEO = 1;

        /**
         * Six captures and their composites; all are recycled in doInBackground once used.
         */
        private Bitmap[] bitmaps = new Bitmap[6];
        private Bitmap[] bitmapsWithText = new Bitmap[6];
        private Context mContext;
        private ProgressDialog progressDialog;
        private int mType;


        public CreateMP4(Context context) {
            mContext = context;
        }

        /**
         * Encodes the bitmaps in order, five passes over the array, into a new timestamped MP4.
         * Each present bitmap is converted from ARGB to RGB, then to YUV 4:2:0, encoded as one
         * H.264 frame and added as a packet; the track's sample entry and the header are written
         * after the loop. Any exception nulls mFileMP4.
         */
        private void saveMP4(Bitmap[] bitmaps) {
            FileChannelWrapper ch = null;
            try {
                int[] rgb;
                RgbToYuv420 tt = new RgbToYuv420(0, 0);
                int progress = 0;


                // приготовим MP4 muxer для будущего видеофайла
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                mFileMP4 = StorageHelper.getFile(mContext, timeStamp, StorageHelper.TYPE_MP4);

                // The file is named by the timestamp, formatted to the second.
                ch = NIOUtils.writableFileChannel(mFileMP4);
                MP4Muxer muxer = new MP4Muxer(ch, Brand.MP4);

                // Подготовить дорожку mp4 для видео. 5 кадров в секунду
                FramesMP4MuxerTrack outTrack = muxer.addTrackForCompressed(TrackType.VIDEO, 5);
                H264Encoder encoder = new H264Encoder();
                // One output buffer, reused per frame, sized at six bytes per pixel of the first
                // bitmap: a 1080 by 1920 frame reserves 12,441,600 bytes.
                ByteBuffer _out = ByteBuffer.allocate(bitmaps[0].getWidth() * bitmaps[0].getHeight() * 6);

                ArrayList<ByteBuffer> spsList = new ArrayList<ByteBuffer>();
                ArrayList<ByteBuffer> ppsList = new ArrayList<ByteBuffer>();

                Picture rgbPic = null;
                int[] tmpArr = null;
                Picture yuv = null;
                int frameNo = 0;
                int loop = 0;
                // Progress steps once per slot and twice more per encoded frame, so six frames
                // over five passes reach 90 on the dialog's default maximum of 100.
                for (int i = 0; i < bitmaps.length; i++) {
                    ++progress;
                    progressDialog.setProgress(progress);
                    if (bitmaps[i] != null) {
                        // The RGB picture, pixel array and YUV picture are allocated from the
                        // first frame's size and reused, which holds because every composite has
                        // the screen's size.
                        if (rgbPic==null){
                            rgbPic = Picture.create(bitmaps[i].getWidth(), bitmaps[i].getHeight(), ColorSpace.RGB);
                        }
                        rgb = rgbPic.getPlaneData(0);
                        if (tmpArr==null){
                            tmpArr = new int[bitmaps[i].getWidth()*bitmaps[i].getHeight()];
                        }

                        // getPixels copies the whole bitmap with stride equal to width, so index y
                        // * width + x is pixel (x, y).
                        bitmaps[i].getPixels(tmpArr, 0, bitmaps[i].getWidth(), 0, 0, bitmaps[i].getWidth(), bitmaps[i].getHeight());
                        int pixelIndex = 0;
                        int pictureIndex = 0;
                        for (int y = 0; y < bitmaps[i].getHeight(); y++) {
                            for (int x = 0; x < bitmaps[i].getWidth(); x++) {
                                // Each ARGB int splits into red, green and blue in that order and
                                // alpha is dropped: 0xFF336699 gives 0x33, 0x66, 0x99.
                                int RGB = tmpArr[pixelIndex++];
                                rgb[pictureIndex++] = (RGB >> 16) & 0xff;
                                rgb[pictureIndex++] = (RGB >> 8) & 0xff;
                                rgb[pictureIndex++] = RGB & 0xff;

                            }
                        }
                        ++progress;
                        progressDialog.setProgress(progress);

                        if (yuv==null){
                            yuv = Picture.create(rgbPic.getWidth(), rgbPic.getHeight(), ColorSpace.YUV420);
                        }
                        tt.transform(rgbPic, yuv);

                        ByteBuffer result = encoder.encodeFrame(_out, yuv);

                        _out.clear();

                        // Cleared before each frame, so after the loop the lists hold the last
                        // frame's parameter sets, which the sample entry is built from.
                        spsList.clear();
                        ppsList.clear();
                        H264Utils.encodeMOVPacket(result, spsList, ppsList);

                        // Each packet has timestamp frameNo in a timescale of 5 with duration 1,
                        // so each frame lasts 0.2 s, and each is marked as a key frame. Thirty
                        // frames make a six-second clip.
                        MP4Packet p1 = new MP4Packet(
                                result,
                                frameNo,
                                5,
                                1,
                                frameNo,
                                true,
                                null, frameNo, 0);
                        outTrack.addFrame(p1);

                        ++progress;
                        progressDialog.setProgress(progress);
                        // A collection hint after each encoded frame.
                        System.gc();
                        ++frameNo;
                    }
                    // repeat the frame sequence several times
                    if((loop<4) && (i == bitmaps.length-1)){
                        ++loop;
                        i=-1;
                    }
                }

                // The header is written only after all frames are added; the finally block closes
                // the channel again quietly on every path.
                outTrack.addSampleEntry(H264Utils.createMOVSampleEntry(spsList, ppsList));

                muxer.writeHeader();
                NIOUtils.closeQuietly(ch);


            } catch (Exception ex) {
                ex.printStackTrace();
                // A failed video is not offered as created.
                mFileMP4 = null;
            } finally {
                NIOUtils.closeQuietly(ch);
            }
        }

        /**
         * The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setTitle("Creating a video");
            progressDialog.setMessage("Please wait..");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Runs off the UI thread. Each capture is posted to the UI thread since views must be
         * touched there, and the 500 ms sleep between posts spaces the six captures about half a
         * second apart across the frame animation.
         */
        @Override
        protected Void doInBackground(Object... params) {
            // The first parameter is TYPE_SAVE_VIDEO or TYPE_SHARE_VIDEO; onPostExecute switches
            // on it.
            mType = (int) params[0];
            for (int i = 0; i < bitmaps.length; i++) {
                final int index = i;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layoutScreenshot.setDrawingCacheEnabled(true);
                        layoutScreenshot.invalidate();

                        // A slot's earlier bitmap is recycled before it is replaced.
                        if (bitmaps[index] != null) {
                            bitmaps[index].recycle();
                            bitmaps[index] = null;
                        }

                        // The button bar is hidden around the copy of the cache and shown again
                        // right after.
                        uiLayout.setVisibility(View.GONE);

                        bitmaps[index] = Bitmap.createBitmap(layoutScreenshot.getDrawingCache());

                        uiLayout.setVisibility(View.VISIBLE);
                    }
                });
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Each capture is first scaled to the screen size into a new bitmap, which is then
            // painted black, and the capture is drawn unscaled with its bottom-left corner at the
            // screen's bottom-left. A capture shorter than the screen therefore sits on the bottom
            // edge with black above.
            for (int i = 0; i < bitmaps.length; i++) {
                Bitmap bitmap = Bitmap.createScaledBitmap(bitmaps[i], screenWidth, screenHeight, true);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.BLACK);
                Rect drawRect = new Rect(0, 0, bitmaps[i].getWidth(), bitmaps[i].getHeight());
                // On a 1080 by 1920 screen with a capture of the same size, the target rectangle
                // is the whole composite.
                Rect targetRect = new Rect(0, screenHeight - bitmaps[i].getHeight(), bitmaps[i].getWidth(), screenHeight);
                canvas.drawBitmap(bitmaps[i], drawRect, targetRect, null);

                Bitmap link = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.link);

                // The link badge is placed 3% in from the left and bottom: on a 1080 by 1920
                // composite that is 32 px and 57 px.
                int margin_x_in_px = (int)(bitmap.getWidth()*0.03);
                int margin_y_in_px = (int)(bitmap.getHeight()*0.03);
                canvas.drawBitmap(link, margin_x_in_px, bitmap.getHeight() - link.getHeight() - margin_y_in_px, new Paint());

                bitmapsWithText[i] = bitmap;
            }
            // The captures are no longer needed once composited.
            for (Bitmap bitmap : bitmaps) {
                bitmap.recycle();
            }
            // Running out of memory during encoding is swallowed, so the composites are still
            // recycled and onPostExecute still runs, and reports the failure.
            try {
                saveMP4(bitmapsWithText);
            } catch (OutOfMemoryError oom) {
                mFileMP4 = null;
            }
            for (Bitmap bitmap : bitmapsWithText) {
                bitmap.recycle();
            }

            return null;
        }

        /**
         * Dismisses the progress dialog, ignoring errors if its window is gone. When a file was
         * made, saving shows a dialog with play and share buttons, and sharing opens the Facebook
         * share dialog only when it can show video content.
         */
        @Override
        protected void onPostExecute(Void voids) {
            super.onPostExecute(voids);
            if(progressDialog != null) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    //ignore
                } finally {
                    progressDialog = null;
                }
            }

            // mFileMP4 is written in the background pass and read here, after doInBackground has
            // finished. It is null when the video could not be made.
            if (mFileMP4 == null) {
                Toast.makeText(mContext, "Error! The video could not be created!", Toast.LENGTH_LONG).show();
                return;
            }
            switch(mType) {
                case TYPE_SAVE_VIDEO:
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("MP4 was created and saved!");

                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    View rootView = inflater.inflate(R.layout.dialog_video_created, null);
                    Button buttonPlay = (Button) rootView.findViewById(R.id.dialogButtonPlay);
                    Button buttonShare = (Button) rootView.findViewById(R.id.dialogButtonShare);
                    builder.setView(rootView);

                    buttonPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(mFileMP4));
                                intent.setDataAndType(Uri.fromFile(mFileMP4), "video/mp4");
                                intent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, false);
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(mContext, "Error! Video player not found!", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                    buttonShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareMP4(mFileMP4.getAbsolutePath());
                        }
                    });
                    builder.show();
                    break;
                // When video content cannot be shown, this path ends with nothing on screen.
                case TYPE_SHARE_VIDEO:
                    if (ShareDialog.canShow(ShareVideoContent.class)) {
                        Uri videoFileUri = Uri.fromFile(mFileMP4);

                        ShareVideo video = new ShareVideo.Builder()
                                .setLocalUrl(videoFileUri)
                                .build();
                        ShareVideoContent content = new ShareVideoContent.Builder()
                                .setVideo(video)
                                .build();

                        shareDialog.show(content);
                    }
                    break;
            }

        }
    }

    /**
     * Written by saveMP4() on the background thread and nulled on failure; read after the task
     * finishes by onPostExecute and the dialog's buttons.
     */
    private File mFileMP4;

    /**
     * Shares the video through a chooser with subject and text from resources; a null path shares
     * nothing.
     */
    private void shareMP4(String fileMP4) {
        if (fileMP4 != null) {
            Intent mail = new Intent(Intent.ACTION_SEND);
            mail.setType("video/mp4");
            mail.putExtra(Intent.EXTRA_EMAIL, new String[]{});
            mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subjet_mp4));
            mail.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text_mp4));
            mail.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileMP4));
            mail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(mail, getString(R.string.share_title_mp4)));
        }
    }

    /**
     * On a system low-memory signal only the drawing view's manager is cleared.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        drawingView.getManager().clear();
    }

}
