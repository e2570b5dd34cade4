/*
 * Robolectric tests for MainActivity's cards: settings, wallpapers, the gallery and camera
 * pickers, share and rate. The picker tests either grant the two permissions up front or drive
 * Dexter's permission activity by hand. They then feed results back through receiveResult and
 * check what reaches SetPasswordActivity. Started intents are read from the activity's shadow
 * queue, so helpers clear it to keep earlier starts from being read as later ones.
 */
package com.jalnotia.screen.touch.security.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalnotia.screen.touch.security.screenlock.activities.SetPasswordActivity;
import com.jalnotia.screen.touch.security.screenlock.activities.SettingsActivity;
import com.jalnotia.screen.touch.security.screenlock.activities.WallpaperActivity;
import com.jalnotia.screen.touch.security.screenlock.utils.AppConfig;
import com.jalnotia.screen.touch.security.screenlock.utils.RateDialog;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

/** Jobs 2 to 7: the home screen's cards. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The store link for this app's package; the share text and the rate dialog's intent must both
     * end in it.
     */
    private static final String STORE = "http://play.google.com/store/apps/details?id=com.jalnotia.screen.touch.security.screenlock";

    private MainActivity main;

    @Before
    public void setUp() {
        // Cleared so no ad config left by another test class shapes the home screen.
        AppConfig.adConfig = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void grant() {
        // The same two permissions AppConfig.hasPermissions requires, so the gallery and camera
        // cards go straight to their pickers without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private ShadowActivity.IntentForResult click(int card) {
        main.findViewById(card).performClick();
        TestSupport.idle();
        // Picker cards start activities for result; the first one is returned and the queue
        // emptied so later assertions see only new starts.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).clearNextStartedActivities();
        return started;
    }

    private Intent passedOn() {
        Intent next = shadowOf(main).getNextStartedActivity();
        // Asserts the picked image was handed on to SetPasswordActivity, and returns that intent
        // for its extras.
        assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Lets Dexter's activity ask, then answers every permission with the given result. */
    private void answerDexter(int result) {
        TestSupport.idle();
        // With no grants, the card's request goes through Dexter, which starts its own activity;
        // that launch is checked here.
        Intent dexter = shadowOf(main).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
        // Building DexterActivity from the captured intent and idling lets it make the permission
        // request.
        Activity asker = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        TestSupport.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(asker).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same answer, e.g. all denied or all granted.
        Arrays.fill(results, result);
        shadowOf(main).clearNextStartedActivities();
        // Dexter's activity receives the results and relays them to the listener MainActivity
        // registered.
        asker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        TestSupport.idle();
    }

    @Test
    public void settingsCardOpensSettings() {
        main.findViewById(R.id.cv_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), TestSupport.nextStarted(main));
    }

    @Test
    public void wallpaperCardOpensWallpapers() {
        main.findViewById(R.id.cv_wallpaper).performClick();
        assertEquals(WallpaperActivity.class.getName(), TestSupport.nextStarted(main));
    }

    @Test
    public void galleryPickGoesToSetPassword() {
        grant();
        ShadowActivity.IntentForResult chooser = click(R.id.cv_gallery);
        // Request code 1 marks the gallery pick, wrapped in a chooser.
        assertEquals(1, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // An OK result with a content URI passes that URI's string on as "imagePath".
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked.toString(), passedOn().getStringExtra("imagePath"));
    }

    /** Robolectric shows no rationale after a denial, so Dexter reports it as permanent. */
    @Test
    public void galleryPermanentlyDeniedOffersAppSettings() {
        main.findViewById(R.id.cv_gallery).performClick();
        // No permissions were granted, so the click goes through Dexter, where all are denied.
        answerDexter(PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Permissions required!", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The positive button opens this app's details page in system settings, as the package URI
        // shows.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.jalnotia.screen.touch.security.screenlock", settings.getDataString());
    }

    @Test
    public void cameraThumbnailIsSavedAndPassedOn() {
        grant();
        ShadowActivity.IntentForResult capture = click(R.id.cv_camera);
        // Request code 2 marks the camera capture, distinguishing it from the gallery's 1.
        assertEquals(2, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Bitmap thumb = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The capture returns only a small thumbnail in the "data" extra, here an 8×8 bitmap.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumb));
        Uri saved = Uri.parse(passedOn().getStringExtra("imagePath"));
        // A non-empty file shows the bitmap was written to storage before its file URI was passed
        // on.
        assertTrue(new File(saved.getPath()).length() > 0);
    }

    /** The app passes over Dexter's rationale; the grant then runs the camera action, not the gallery one. */
    @Test
    public void cameraGrantedAfterRationaleLaunchesCamera() {
        // The rationale flag for CAMERA makes Dexter report that a rationale is due; the app
        // continues the request instead of showing one.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        main.findViewById(R.id.cv_camera).performClick();
        answerDexter(PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        // Code 2, not 1, shows the grant ran the camera action.
        assertEquals(2, capture.requestCode);
    }

    @Test
    public void shareSendsMessageWithStoreLink() {
        main.findViewById(R.id.cv_shareapp).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the message string followed directly by the store link.
        assertEquals(main.getString(R.string.share_app_message) + STORE, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateDialogOpensStorePage() {
        main.findViewById(R.id.cv_rate).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog && rate.isShowing());
        rate.findViewById(R.id.btn_rate).performClick();
        // Rate dismisses the dialog before opening the store page.
        assertFalse(rate.isShowing());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
    }

    /** A cancelled pick and a capture without a thumbnail are ignored. */
    @Test
    public void cancelledOrEmptyResultsStartNothing() {
        grant();
        Intent chooser = click(R.id.cv_gallery).intent;
        // RESULT_CANCELED is ignored even when a URI is attached.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_CANCELED, new Intent().setData(Uri.parse("content://x/1")));
        assertNull(shadowOf(main).getNextStartedActivity());
        Intent capture = click(R.id.cv_camera).intent;
        // An OK result without a "data" bitmap starts nothing either.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
