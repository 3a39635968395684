/*
 * Calls ScanManager.recognize on a blank bitmap with the path of a JPEG whose EXIF description
 * carries the labels, and flattens whichever callback runs into one string. onSuccess gives "ok"
 * with each food's name, kcal and grade. onFailure gives "failed" with the error code and each
 * candidate's text and ratio, or null when no list comes. The helper idles the main looper and
 * requires exactly one callback.
 */
package com.dorvinia.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Looper;

import com.dorvinia.scan.entity.NutritionRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import unnamed.CalorieItem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanManagerTest {

    /** The labels come from the photo's own description and are looked up in the asset "n". */
    @Test
    public void describedPhotoGivesItsFoodsWithTheirKcal() throws Exception {
        // apple:0.9 yields Apple and Pineapple and rice:0.4 yields Rice and Fried rice, listed in
        // label order.
        assertEquals("ok [Apple 52 Low, Pineapple 50 Low, Rice 130 Medium, Fried rice 163 Medium]",
                scan("apple:0.9, rice:0.4"));
    }

    /** Labels that the nutrition data doesn't hold come back as candidates with their confidence. */
    @Test
    public void unknownLabelsComeBackAsCandidates() throws Exception {
        // The unmatched label comes back with error code 1 and its confidence 0.7 as the ratio.
        assertEquals("failed 1 [Sushi 0.7]", scan("Sushi:0.7"));
    }

    @Test
    public void photoWithoutDescriptionGivesNoItems() throws Exception {
        // With no description there are no labels: error code 0 and a null candidate list.
        assertEquals("failed 0 null", scan(null));
    }

    private String scan(String description) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File photo = new File(context.getCacheDir(), "scan.png");
        // The bitmap passed below is blank, so the labels come only from this file's EXIF, which
        // must be written before recognize runs.
        ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // With a null description the EXIF step is skipped, leaving the JPEG without a description
        // tag.
        if (description != null) {
            ExifInterface exif = new ExifInterface(photo.getPath());
            exif.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, description);
            exif.saveAttributes();
        }
        Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        List<String> outcome = new ArrayList<>();
        ScanManager.Companion.getInstance().recognize(context, bitmap, photo.getPath(), new NutritionCallback() {
            @Override
            public void onSuccess(List<NutritionRes> list) {
                List<String> foods = new ArrayList<>();
                for (NutritionRes res : list) {
                    foods.add(res.getName() + " " + res.getCalorie() + " " + res.getGrade());
                }
                outcome.add("ok " + foods);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, List<? extends CalorieItem> list) {
                List<String> labels = null;
                if (list != null) {
                    labels = new ArrayList<>();
                    for (CalorieItem item : list) {
                        labels.add(item.getText() + " " + item.getRatio());
                    }
                }
                outcome.add("failed " + errorCode + " " + labels);
            }
        });
        // Idling runs callbacks posted to the main looper; the size check then catches both a
        // missing callback and a double one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, outcome.size());
        return outcome.get(0);
    }
}
