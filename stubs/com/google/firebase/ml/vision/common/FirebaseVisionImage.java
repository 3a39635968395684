// Stand-in for ML Kit's FirebaseVisionImage: the picture handed to
// the image labeller. An image made from a file keeps the file's own description (its EXIF
// ImageDescription), which the labeller stand-in reads its labels from; a bare bitmap carries
// no description.
package com.google.firebase.ml.vision.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class FirebaseVisionImage {
    private final String description;

    private FirebaseVisionImage(String description) {
        this.description = description;
    }

    public static FirebaseVisionImage fromBitmap(Bitmap bitmap) {
        return new FirebaseVisionImage(null);
    }

    public static FirebaseVisionImage fromFilePath(Context context, Uri uri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            String description = new ExifInterface(in).getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION);
            return new FirebaseVisionImage(description);
        }
    }

    /** The picture's own description, or null when it has none. */
    public String getDescription() {
        return description;
    }
}
