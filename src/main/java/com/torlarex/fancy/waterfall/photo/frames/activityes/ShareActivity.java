/*
 * Shows a preview of a saved image and sends the file to other apps. onCreate reads the file path
 * from the "prth" extra, loads it into the preview with Glide, and routes every share button and
 * its surrounding layout to the single onClick. Each share wraps the file in a content URI from
 * this app's FileProvider and grants read access. Named targets are pinned with setPackage, while
 * the generic share leaves the choice to the system. Setup ends by either showing an ad or
 * scheduling a rate-us dialog.
 */
package com.torlarex.fancy.waterfall.photo.frames.activityes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.torlarex.fancy.waterfall.photo.frames.R;
import com.torlarex.fancy.waterfall.photo.frames.util.AdManager;

import java.io.File;
import java.util.Random;

public class ShareActivity extends Activity implements OnClickListener {
    ImageButton facebookButton;
    ImageButton googleButton;
    ImageButton instaButton;
    ImageButton shareImageButton;
    ImageButton twitterButton;
    ImageButton whatsappButton;
    AlertDialog.Builder dialogBuilder;
    /**
     * Set to this in onCreate. showRateDialog and the delayed runnable cast it back to Activity to
     * check whether the screen is finishing or destroyed.
     */
    Context context;
    RelativeLayout contentLayout;
    RelativeLayout facebookLayout;
    RelativeLayout googleLayout;
    /**
     * Filesystem path taken from the launching intent. Every share path builds a File from it, so
     * it must be non-null before any share button is pressed.
     */
    String imagePath;
    RelativeLayout instagramLayout;
    TextView heading;
    ImageView homeButton;
    /**
     * Assigned only when showRateDialog actually shows the dialog. Both dialog buttons dismiss it
     * through this field.
     */
    Dialog rateDialog;
    ImageView previewImage;
    RelativeLayout rootLayout;
    RelativeLayout shareLayout;
    RelativeLayout twitterLayout;
    RelativeLayout whatsappLayout;

    /**
     * Builds an image share carrying a subject, promotional text that ends in this app's store
     * link, and the file as a content URI in EXTRA_STREAM.
     */
    private void shareToPackage(String pack) {
        Intent share = new Intent(Intent.ACTION_SEND);
        File imageFileToShare = new File(imagePath);
        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), this.getApplicationContext().getPackageName() + ".provider", imageFileToShare);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.sharetext) + " " + getResources().getString(R.string.app_name) + ". " + getResources().getString(R.string.sharetext1) + "https://play.google.com/store/apps/details?id=" + getPackageName());
        // Without the read grant the receiving app cannot open the content URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_STREAM, contentUri);
        if (!"".equals(pack)) {
            share.setPackage(pack);
        }

        startActivity(share);
    }


    public void shareToInstagram() {
        PackageManager pm = getPackageManager();
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher entry. In that case a toast is shown instead of starting the share.
        if (pm.getLaunchIntentForPackage("com.instagram.android") != null) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setPackage("com.instagram.android");

            File file = new File(imagePath);
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), this.getApplicationContext().getPackageName() + ".provider", file);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setType("image/*");
            startActivity(share);
            return;
        }
        Toast.makeText(getApplicationContext(), "First Install Instagram than share Image", Toast.LENGTH_SHORT).show();
    }


    /**
     * Builds a non-cancelable dialog from layout_rate_us, so back and outside taps do nothing and
     * only its two buttons close it.
     */
    public void showRateDialog() {
        dialogBuilder = new AlertDialog.Builder(this);
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_rate_us, null);
        dialogBuilder.setView(view);
        dialogBuilder.setCancelable(false);
        TextView rateText = (TextView) view.findViewById(R.id.tvRateMsg);
        Button rate = (Button) view.findViewById(R.id.btnRateUs);
        Button no = (Button) view.findViewById(R.id.btnLater);
        rate.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                rateDialog.dismiss();
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
                // From API 21 on, NEW_DOCUMENT with MULTIPLE_TASK opens the store in its own
                // recents entry. Below that, NEW_TASK is used instead. NO_HISTORY drops the store
                // activity from the stack once the user leaves it.
                goToMarket.addFlags(VERSION.SDK_INT >= 21 ? Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT : Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // Without a store app, the http page is opened instead. The flags set above
                    // are not copied to this fallback intent.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                }
            }
        });
        no.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                rateDialog.dismiss();
            }
        });
        // The dialog is created and shown only while the activity is not finishing, since a dialog
        // cannot attach to a window that is going away.
        if (!((Activity) context).isFinishing()) {
            rateDialog = dialogBuilder.create();
            rateDialog.show();
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void onClick(View view) {
        Intent intent;
        // Each button and its surrounding layout share one case, so tapping either area runs the
        // same share. Named targets catch ActivityNotFoundException, which is thrown when the
        // pinned package is missing, and show a toast instead.
        switch (view.getId()) {
            case R.id.ib_google:
            case R.id.rl_google:
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setPackage("com.google.android.apps.plus");
                    share.setType("image/*");
                    File imageFileToShare = new File(imagePath);
                    Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), this.getApplicationContext().getPackageName() + ".provider", imageFileToShare);
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_STREAM, contentUri);
                    startActivity(share);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "6. First Install Google Plus than share Image", Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.ib_insta:
            case R.id.rl_instagram:
                shareToInstagram();
                return;
            case R.id.ib_share:
            case R.id.rl_share:
                shareToPackage("");
                return;
            case R.id.ib_twitter:
            case R.id.rl_twitter:
                try {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setPackage("com.twitter.android");
                    intent.setType("image/*");
                    File imageFileToShare = new File(imagePath);
                    Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), this.getApplicationContext().getPackageName() + ".provider", imageFileToShare);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "First Install Twitter than share Image", Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.ib_what:
            case R.id.rl_whatsapp:
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.setPackage("com.whatsapp");
                    File imageFileToShare = new File(imagePath);
                    Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), this.getApplicationContext().getPackageName() + ".provider", imageFileToShare);
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_STREAM, contentUri);
                    startActivity(share);
                    return;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "First Install Whatsapp thane share Image", Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.home:
                intent = new Intent(getApplicationContext(), OptionActivity.class);
                // CLEAR_TASK with NEW_TASK removes every activity in the task before
                // OptionActivity starts, so back does not return to earlier screens. finish() then
                // closes this one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                return;
            case R.id.ib_face:
            case R.id.rl_facebook:
                try {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setPackage("com.facebook.katana");
                    intent.setType("image/*");
                    File imageFileToShare = new File(imagePath);
                    Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), this.getApplicationContext().getPackageName() + ".provider", imageFileToShare);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "First Install Facebook than share Image", Toast.LENGTH_SHORT).show();
                    return;
                }
            // Views this switch does not list fall here and do nothing.
            default:
                return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setContentView must run before the findViewById calls below, or each lookup returns
        // null.
        setContentView(R.layout.activity_sharenew);
        context = this;
        rootLayout = (RelativeLayout) findViewById(R.id.rel);
        contentLayout = (RelativeLayout) findViewById(R.id.allrel);
        previewImage = (ImageView) findViewById(R.id.image);
        homeButton = (ImageView) findViewById(R.id.home);
        facebookLayout = (RelativeLayout) findViewById(R.id.rl_facebook);
        whatsappLayout = (RelativeLayout) findViewById(R.id.rl_whatsapp);
        instagramLayout = (RelativeLayout) findViewById(R.id.rl_instagram);
        shareLayout = (RelativeLayout) findViewById(R.id.rl_share);
        twitterLayout = (RelativeLayout) findViewById(R.id.rl_twitter);
        googleLayout = (RelativeLayout) findViewById(R.id.rl_google);
        shareImageButton = (ImageButton) findViewById(R.id.ib_share);
        facebookButton = (ImageButton) findViewById(R.id.ib_face);
        whatsappButton = (ImageButton) findViewById(R.id.ib_what);
        twitterButton = (ImageButton) findViewById(R.id.ib_twitter);
        googleButton = (ImageButton) findViewById(R.id.ib_google);
        instaButton = (ImageButton) findViewById(R.id.ib_insta);
        heading = (TextView) findViewById(R.id.heading);
        // The "prth" key must match what the launching screen puts. No fallback exists when it is
        // absent.
        imagePath = getIntent().getStringExtra("prth");

        // Glide loads the path asynchronously. The application context ties the request to the
        // application's lifecycle rather than to this activity's.
        Glide.with(getApplicationContext()).load(imagePath).into(previewImage);
        homeButton.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        whatsappLayout.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        instagramLayout.setOnClickListener(this);
        instaButton.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        shareImageButton.setOnClickListener(this);
        twitterLayout.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        googleLayout.setOnClickListener(this);
        googleButton.setOnClickListener(this);
        // One time in three show an ad, otherwise ask for a rating after a delay
        int rand = new Random().nextInt(3);
        // nextInt(3) yields 0, 1 or 2. Only 1 shows the ad and returns, so 0 and 2 fall through to
        // the delayed rate dialog.
        if (rand == 1) {
            AdManager.getInstance().showAd(1);
            return;
        }
        // The try only covers scheduling. The runnable runs later, outside it, so exceptions
        // inside run are not caught here.
        try {
            // The 2000 ms delay lets the preview settle first. isFinishing and isDestroyed are
            // checked inside the runnable because the user may have left, or the screen may have
            // been recreated, during the delay.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // isDestroyed exists only from API 17, so below that just isFinishing is
                    // checked.
                    if (!((Activity) context).isFinishing() && (VERSION.SDK_INT < 17 || !((Activity) context).isDestroyed())) {
                        showRateDialog();
                    }
                }
            }, 2000);
        } catch (Exception e) {
        }
    }
}
