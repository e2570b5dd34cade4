/*
 * Main screen of the lock app, made of six cards that each first show an interstitial ad through
 * AdManager and run their action only once that ad is dismissed. The gallery and camera cards
 * check permissions through AppConfig, or else ask for storage and camera access through Dexter.
 * They then open an image chooser or the camera for a result. onActivityResult turns the picked or
 * captured image into a URI string and passes it to SetPasswordActivity as the "imagePath" extra.
 * onResume reloads the native and interstitial ads each time the screen returns, but only when
 * AppConfig.adConfig is set.
 */
package com.jalnotia.screen.touch.security.screenlock;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.jalnotia.screen.touch.security.screenlock.activities.SetPasswordActivity;
import com.jalnotia.screen.touch.security.screenlock.activities.SettingsActivity;
import com.jalnotia.screen.touch.security.screenlock.activities.WallpaperActivity;
import com.jalnotia.screen.touch.security.screenlock.utils.AdManager;
import com.jalnotia.screen.touch.security.screenlock.utils.AppConfig;
import com.jalnotia.screen.touch.security.screenlock.utils.RateDialog;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

/**
 * Registered as the click listener for every card in onCreate, so onClick tells the cards apart by
 * view id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener{

    CardView wallpaperCard;
    CardView settingsCard, galleryCard,cameraCard,shareCard,rateCard;

    /**
     * Uses activity request code 2, which onActivityResult treats as a camera capture; no output
     * URI is given, so the result comes back as a small bitmap in the "data" extra.
     */
    private void launchCamera() {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(i, 2);
    }

    /**
     * Builds a chooser led by ACTION_GET_CONTENT with an ACTION_PICK gallery intent added as an
     * extra choice; both results arrive under request code 1.
     */
    @SuppressLint("IntentReset")
    private void pickImage() {
        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getContentIntent.setType("image/*");

// here is the intent to choose image from external storage.
        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickPhoto.setType("image/*");

// Create the chooser to get the image from source
        Intent chooseImageIntent = Intent.createChooser(getContentIntent, "Select Image");
        // EXTRA_INITIAL_INTENTS lists the gallery picker next to the apps that answer the
        // GET_CONTENT intent, so the user sees both sources in one chooser.
        chooseImageIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { pickPhoto });
        startActivityForResult(chooseImageIntent, 1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser or camera returns a result other than RESULT_OK and is ignored,
        // leaving the user on this screen.
        if (resultCode == RESULT_OK) {
            // A null result intent, a missing extra or a failed save all throw inside this block
            // and are only logged, so no lock setup screen opens.
            try {
                if(requestCode == 1){
                    // For request code 1 the picked content URI is passed through as a string,
                    // without being copied.
                    Uri imageUri = data.getData();

                    // setFlags replaces any flags on the intent; SINGLE_TOP reuses an instance of
                    // SetPasswordActivity that is already on top instead of stacking a second one.
                    startActivity(new Intent(this, SetPasswordActivity.class)
                            .putExtra("imagePath", imageUri.toString())
                            .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
                else if (requestCode == 2) {
                    // The camera thumbnail is written out by AppConfig.saveBitmap, and the URI it
                    // returns becomes the same "imagePath" extra the gallery path uses.
                    Bitmap bitmapImage = (Bitmap) data.getExtras().get("data");
                    startActivity(new Intent(this, SetPasswordActivity.class)
                            .putExtra("imagePath", AppConfig.saveBitmap(this, bitmapImage).toString())
                            .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            } catch (Exception e) {
                Log.e("FileSelectorActivity", "File select error", e);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch wraps its action in the ad's dismiss callback, so the action runs only when
        // AdManager calls onDismissed.
        switch (view.getId()) {
            case R.id.cv_settings:

                AdManager.getInstance().showInterstitialAd(MainActivity.this, new AdManager.AdDismissListener() {
                    @Override
                    public void onDismissed() {
                        startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                    }
                });

                break;
            case R.id.cv_wallpaper:

                AdManager.getInstance().showInterstitialAd(MainActivity.this, new AdManager.AdDismissListener() {
                    @Override
                    public void onDismissed() {
                        startActivity(new Intent(MainActivity.this, WallpaperActivity.class));
                    }
                });
                break;

            case R.id.cv_gallery:

                AdManager.getInstance().showInterstitialAd(MainActivity.this, new AdManager.AdDismissListener() {
                    @Override
                    public void onDismissed() {
                        if (AppConfig.hasPermissions(MainActivity.this)) {
                            pickImage();
                        } else {
                            // Argument 2 here means "pick an image" in requestPermissionsThen; it
                            // is not the activity request code, which is 1 for the chooser.
                            requestPermissionsThen(2);
                        }
                    }
                });
                break;

            case R.id.cv_camera:

                AdManager.getInstance().showInterstitialAd(MainActivity.this, new AdManager.AdDismissListener() {
                    @Override
                    public void onDismissed() {
                        if (AppConfig.hasPermissions(MainActivity.this)) {
                            launchCamera();
                        } else {
                            // Argument 1 means "launch the camera" in requestPermissionsThen,
                            // while the camera itself uses activity request code 2.
                            requestPermissionsThen(1);
                        }
                    }
                });
                break;
            case R.id.cv_shareapp:

                AdManager.getInstance().showInterstitialAd(MainActivity.this, new AdManager.AdDismissListener() {
                    @Override
                    public void onDismissed() {
                        shareApp();
                    }
                });
                break;
            case R.id.cv_rate:

                AdManager.getInstance().showInterstitialAd(MainActivity.this, new AdManager.AdDismissListener() {
                    @Override
                    public void onDismissed() {
                        Dialog dialog = new RateDialog(MainActivity.this);
                        // A transparent window background lets the dialog layout's own shape show
                        // without the default dialog frame behind it.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every card id used in onClick must exist in this layout, because findViewById would
        // return null and setOnClickListener would then throw.
        setContentView(R.layout.activity_main);



        settingsCard = findViewById(R.id.cv_settings);
        settingsCard.setOnClickListener(this);
        wallpaperCard = findViewById(R.id.cv_wallpaper);
        wallpaperCard.setOnClickListener(this);
        galleryCard = findViewById(R.id.cv_gallery);
        galleryCard.setOnClickListener(this);
        cameraCard = findViewById(R.id.cv_camera);
        cameraCard.setOnClickListener(this);
        shareCard = findViewById(R.id.cv_shareapp);
        shareCard.setOnClickListener(this);
        rateCard = findViewById(R.id.cv_rate);
        rateCard.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();


        // Without a loaded ad configuration, no native or interstitial ad is requested; calling
        // this on every resume refreshes both ads when the user comes back.
        if (AppConfig.adConfig != null) {

            AdManager.getInstance().loadNativeAd(MainActivity.this,findViewById(R.id.fl_adplaceholdermain),
                    findViewById(R.id.native_ad_containermain),AppConfig.adConfig.homePageNative);

            AdManager.getInstance().loadInterstitialAd(this, AppConfig.adConfig.homePageInterstitial);
        }

    }

    /**
     * Both permissions are requested together for either action, so the gallery path also asks for
     * camera access and the camera path also asks for storage access.
     */
    private void requestPermissionsThen(final int requestType) {
        Dexter.withContext(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        // The follow-up action runs only when every requested permission is
                        // granted.
                        if (report.areAllPermissionsGranted()) {
                                if (requestType == 2) {
                                    pickImage();
                                } else if (requestType == 1) {
                                    launchCamera();
                                }
                            } else if (report.isAnyPermissionPermanentlyDenied()) {
                                showPermissionDialog(2);
                            }

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing the token lets the system permission dialog appear without an
                        // in-app rationale first.
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }


    /**
     * Each case builds the same two-button dialog with a different message; only the positive
     * button does anything, opening this app's system settings through AppConfig.
     */
    private void showPermissionDialog(int which) {
        switch (which) {
            case 5: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Permissions required!");
                builder.setMessage("Permission needed for saving Created Art. Grant them in settings.");
                builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppConfig.openAppSettings(MainActivity.this);
                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();

            }

            break;
            case 2: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Permissions required!");
                builder.setMessage("Permission needed for taking picture from gallery. Grant them in settings.");
                builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppConfig.openAppSettings(MainActivity.this);
                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
            break;
            case 1: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Permissions required!");
                builder.setMessage("Camera needs few permissions to work properly. Grant them in settings.");
                builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppConfig.openAppSettings(MainActivity.this);
                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
            break;
        }
    }


    private void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The share text is the share_app_message string followed directly by a store details link
        // built from this app's package name; the parsed Uri is turned back into text by the
        // concatenation.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_message) + Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
        sendIntent.setType("text/plain");

        // FLAG_ACTIVITY_NO_USER_ACTION stops this activity's onUserLeaveHint callback from firing
        // when the share sheet opens.
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(sendIntent);
    }

}
