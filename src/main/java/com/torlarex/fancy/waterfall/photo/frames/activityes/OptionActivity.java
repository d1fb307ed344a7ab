/*
 * Shows a start screen where the user picks a photo from the gallery or takes one with the camera,
 * then decodes it at screen size and passes the bitmap to MainActivity through its static setter
 * before starting it. onCreate stores the display size in static fields, which onActivityResult
 * later uses as the decode target. The buttons are wired once the write-storage and camera
 * permissions are both granted, or at once below API 23. Otherwise wiring waits for
 * onRequestPermissionsResult. Other buttons open store pages for this app or for fixed packages,
 * and share a text link to this app.
 */
package com.torlarex.fancy.waterfall.photo.frames.activityes;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.torlarex.fancy.waterfall.photo.frames.R;
import com.torlarex.fancy.waterfall.photo.frames.util.AdManager;
import com.torlarex.fancy.waterfall.photo.frames.util.FrameAssets;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OptionActivity extends AppCompatActivity {

    /**
     * Static, so the values outlive any one instance. Each onCreate rewrites them from the display
     * metrics, and onActivityResult passes them to FrameAssets.loadBitmap as the target size.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * This is the camera output file. openCamera sets it, and onActivityResult rebuilds it from
     * the same path.
     */
    File tempFile;
    String[] permissions;
    ImageView galleryButton, cameraButton, shareButton, rateButton;
    RelativeLayout rootLayout;

    public OptionActivity() {
        // Index 0 is read storage, 1 is write storage and 2 is camera. Only indices 1 and 2 are
        // checked anywhere in this class.
        this.permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
    }


    /**
     * On API 23 and above, when the permission is not granted, it is appended to the list and the
     * method returns what shouldShowRequestPermissionRationale reports. A granted permission, or
     * any permission below API 23, leaves the list unchanged and returns true. Example: camera
     * denied once, with a rationale available, is added and returns true. A permission never asked
     * before is added and returns false.
     */
    private boolean addIfNotGranted(List<String> stringList, String permission) {
        if (VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            stringList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Looks up the four action buttons and the four promo images and attaches a listener to each.
     * A second call finds the same views again and only replaces their listeners, so repeated
     * calls do not stack handlers.
     */
    private void setupClickListeners() {
        galleryButton = (ImageView) findViewById(R.id.iv_gallery);
        cameraButton = (ImageView) findViewById(R.id.iv_camrea);
        rateButton = (ImageView) findViewById(R.id.iv_rate);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        galleryButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                openGallery();
            }
        });
        cameraButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                openCamera();
            }
        });
        rateButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                rateApp();
            }
        });
        shareButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                shareApp();
            }
        });
        ( findViewById(R.id.iv_app1)).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Each promo image passes its own fixed package name to openAppInStore.
                openAppInStore("com.torlarex.girl.men.police.suit.photo.editor");
            }
        });
        (findViewById(R.id.iv_app2)).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                openAppInStore("com.torlarex.traditional.couple.photo.suit.photo.editor");
            }
        });
        (findViewById(R.id.iv_app3)).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                openAppInStore("com.torlarex.girl.photo.editor");
            }
        });
        (findViewById(R.id.iv_app4)).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                openAppInStore("com.prankstudio.hair.clipper.prank");
            }
        });
    }

    /**
     * Nothing is requested when both permissions are granted. permList only gathers labels for
     * permissions that have no rationale. The missing permissions are requested together under
     * request code 1 whether or not permList is empty, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private void requestMissingPermissions() {
        List<String> permList = new ArrayList<>();
        List<String> permsRequestList = new ArrayList<>();
        if (!addIfNotGranted(permsRequestList, permissions[1])) {
            permList.add("Read Storage");
        }
        if (!addIfNotGranted(permsRequestList, permissions[2])) {
            permList.add("Camera");
        }
        if (permsRequestList.size() > 0) {
            if (permList.size() > 0) {
                if (VERSION.SDK_INT >= 23) {
                    requestPermissions(permsRequestList.toArray(new String[permsRequestList.size()]), 1);
                }
                return;
            }
            if (VERSION.SDK_INT >= 23) {
                requestPermissions(permsRequestList.toArray(new String[permsRequestList.size()]), 1);
            }
        }
    }

    public void openAppInStore(String packageName) {
        try {
            // The market: scheme opens the store app directly. If no activity handles it, the
            // catch retries with the https page, which a browser can open. A failure on that
            // second start is not caught.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * The camera writes into temp.jpg at the external storage root. The URI authority must match
     * the FileProvider declared as package name + ".provider". onActivityResult reads the same
     * file back under request code 9062.
     */
    public void openCamera() {
        // IMAGE_CAPTURE with the "output" extra asks the camera app to write the full-size image
        // to the given URI instead of returning a thumbnail. The result comes back to
        // onActivityResult under 9062.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        tempFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        intent.putExtra("output", FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", tempFile));
        startActivityForResult(intent, 9062);
    }

    /**
     * Below API 19, GET_CONTENT is used. From 19 on, OPEN_DOCUMENT with CATEGORY_OPENABLE offers
     * only documents that can be opened as streams. The chooser's result returns to
     * onActivityResult under 9072.
     */
    public void openGallery() {
        Intent photoPicker;
        if (VERSION.SDK_INT < 19) {
            photoPicker = new Intent(Intent.ACTION_GET_CONTENT);
        } else {
            photoPicker = new Intent("android.intent.action.OPEN_DOCUMENT");
            photoPicker.addCategory(Intent.CATEGORY_OPENABLE);
        }
        photoPicker.setType("image/*");
        startActivityForResult(Intent.createChooser(photoPicker, "Select Picture"), 9072);
    }

    /**
     * Cancelled picks are ignored. The bitmap is handed to MainActivity before it starts. On any
     * exception the trace is printed and the editor is not opened.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 9072) {
                try {
                    // data.getData() is the picked content URI. It is decoded at the static screen
                    // size, so onCreate must have run in this process first. A null data intent
                    // lands in the catch and no editor opens.
                    MainActivity.setPickedBitmap(FrameAssets.loadBitmap(this, data.getData(), screenWidth, screenHeight));
                    startActivity(new Intent(this, MainActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The returned intent is not read here. The image comes from the file whose URI
            // openCamera passed as the output.
            if (requestCode == 9062) {
                try {
                    // Rebuilds the same file and provider URI as openCamera, as tempFile is lost
                    // when this screen is recreated while the camera is open.
                    tempFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                    MainActivity.setPickedBitmap(FrameAssets.loadBitmap(this, FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", tempFile), screenWidth, screenHeight));
                    startActivity(new Intent(this, MainActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * setContentView runs before any findViewById, and the screen size is stored before any button
     * can start a pick. Together these guarantee a decode never sees zero dimensions from this
     * screen.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_option);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        rootLayout = (RelativeLayout) findViewById(R.id.relative_root);
        // When permissions are already granted, checkPermissionsAndInit has wired the buttons
        // itself, so this call only replaces the same listeners.
        if (checkPermissionsAndInit()) {
            setupClickListeners();
        }
        // An ad is requested on every creation of this screen, whatever the permission state.
        new AdManager().showAd(1);
    }

    /**
     * Accepts any request code, and wires the buttons only when every requested permission was
     * granted. An empty result array, which arrives when the request is interrupted, leaves the
     * buttons unwired.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("requestcode", String.valueOf(grantResults));
        // Any entry that is not PERMISSION_GRANTED returns early and leaves the buttons unwired.
        // Example: results of granted then denied return at the second entry.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (permissions.length >= 1) {
            setupClickListeners();
        }
    }

    /**
     * Uses the same market-then-https fallback as openAppInStore, but for this app's own package.
     */
    public void rateApp() {
        String packageName = getPackageName();
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Sends plain text through a chooser. The app name is the subject, and the body holds the app
     * name, a fixed recommendation line and a store link built from this package name.
     */
    public void shareApp() {
        String appPackageName = getPackageName();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getResources().getString(R.string.app_name));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getApplicationContext().getResources().getString(R.string.app_name) + "\n\n" + "Let me recommend you this application for " + "Waterfall Photo Editor" + "\n\n" + "https://play.google.com/store/apps/details?id=" + appPackageName);
        startActivity(Intent.createChooser(sharingIntent, "Share With Frinds"));
    }

    /**
     * Returns true, with buttons wired, below API 23 or when both write-storage and camera are
     * granted. Otherwise it asks for them and returns false, leaving the buttons inert until
     * onRequestPermissionsResult.
     */
    public boolean checkPermissionsAndInit() {
        if (VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), permissions[1]) == PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), permissions[2]) == PackageManager.PERMISSION_GRANTED) {
                    setupClickListeners();
                    return true;
                }
            }
            // Only the permissions still missing are requested, so a user who granted camera
            // earlier is asked for storage alone.
            requestMissingPermissions();
            return false;
        }
        setupClickListeners();
        return true;
    }
}
