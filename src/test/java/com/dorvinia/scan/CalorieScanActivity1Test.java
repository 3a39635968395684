/*
 * Drives CalorieScanActivity1 under Robolectric with native graphics. The first test registers a
 * camera activity for ACTION_IMAGE_CAPTURE so the scan button has a target. It then writes a JPEG
 * with an EXIF description into the scan file in the camera's place, returns RESULT_OK, and reads
 * every row of the resulting list through its adapter. The second test denies the camera through
 * the permission fragment and checks both buttons of the dialog that follows, each on a fresh
 * activity.
 */
package com.dorvinia.scan;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.ExifInterface;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galdedor.utils.FileUtils;
import com.walk.steps.mm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalorieScanActivity1Test {

    /**
     * The scan button starts the camera; the JPEG it leaves in the scan file is decoded from that
     * file (natively, as the app runs), and its labels list the foods with their kcal.
     */
    @Test
    public void cameraPhotoWithLabelsListsItsFoods() throws Exception {
        // With both permissions granted up front the scan click goes straight to the camera; the
        // second test grants none, so the same click leads to the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES);
        // A capture intent needs an activity resolving ACTION_IMAGE_CAPTURE in the default
        // category; the package and class names here only label that entry in the shadow package
        // manager.
        ComponentName camera = new ComponentName("com.example.camera", "Camera");
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capturing);
        CalorieScanActivity1 activity = Robolectric.buildActivity(CalorieScanActivity1.class).setup().get();

        activity.findViewById(R.id.btn_scan).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(capture);
        // The JPEG goes to scan.png in FileUtils' cache directory, the file the activity reads
        // after the result; the name ends in .png though the content is JPEG.
        File photo = new File(FileUtils.getCacheDir(activity), "scan.png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ExifInterface exif = new ExifInterface(photo.getPath());
        // The description holds label:confidence pairs separated by commas, the same form
        // ScanManagerTest feeds to ScanManager.
        exif.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, "apple:0.9, banana:0.7");
        exif.saveAttributes();
        // RESULT_OK with no data intent, so the activity has only the file on disk to read.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);

        RecyclerView list = activity.findViewById(R.id.calorie_rcy);
        // The list may get its adapter only after work on other threads, so the main looper is
        // idled in a loop until the adapter appears or ten seconds pass.
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> foods = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Rows are created and bound by hand rather than taken from laid-out children, so
            // every item is read whether or not the list has laid it out.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            foods.add(((TextView) row.itemView.findViewById(R.id.calorie_item_name)).getText() + " "
                    + ((TextView) row.itemView.findViewById(R.id.calorie_item_kcal_value)).getText());
        }
        // Two labels give three foods, apple giving Apple and Pineapple and banana giving Banana,
        // each with a number prefix from 1 and its kcal.
        assertEquals("[1.Apple 52 kcal, 2.Pineapple 50 kcal, 3.Banana 89 kcal]", foods.toString());
    }

    /**
     * Camera refused for good: the dialog's "later" leaves the user on the scan screen, "set"
     * opens the app's settings page.
     */
    @Test
    public void refusedCameraOpensSettingsOnlyWhenAsked() {
        for (int button : new int[]{R.id.btn_yes, R.id.btn_cancel}) {
            CalorieScanActivity1 activity = Robolectric.buildActivity(CalorieScanActivity1.class).setup().get();
            activity.findViewById(R.id.btn_scan).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Starts from before the denial are cleared, so only a start caused by the dialog
            // button is seen below.
            shadowOf(activity).clearNextStartedActivities();
            Fragment asking = activity.getSupportFragmentManager().findFragmentByTag("RunTimePermission");
            // The fragment tagged RunTimePermission gets a denial of CAMERA directly, with the
            // request code it is expected to check.
            asking.onRequestPermissionsResult(0x5e7, new String[]{Manifest.permission.CAMERA},
                    new int[]{PackageManager.PERMISSION_DENIED});
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            // btn_yes, the "later" button, must start nothing; btn_cancel must open the app
            // details settings page.
            if (button == R.id.btn_yes) {
                assertNull(started);
            } else {
                assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
            }
        }
    }
}
