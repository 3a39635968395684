// Stand-in for ML Kit's on-device image labeller. No vision model is available here, so the
// labels come from the picture's own description: comma-separated entries "name:confidence"
// (confidence 0 to 1; an entry without one counts as 1), e.g. "apple:0.92, banana:0.6". A
// picture without a description gets no labels.
package com.google.firebase.ml.vision.label;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

import com.google.firebase.ml.vision.common.FirebaseVisionImage;

public class FirebaseVisionImageLabeler {
    private boolean closed;

    public Task<List<FirebaseVisionImageLabel>> processImage(FirebaseVisionImage image) {
        if (closed) {
            return Tasks.forException(new IllegalStateException("the labeller is closed"));
        }
        List<FirebaseVisionImageLabel> labels = new ArrayList<>();
        String description = image.getDescription();
        if (description != null) {
            for (String entry : description.split(",")) {
                int colon = entry.lastIndexOf(':');
                String name = (colon < 0 ? entry : entry.substring(0, colon)).trim();
                if (name.isEmpty()) {
                    continue;
                }
                float confidence = 1f;
                if (colon >= 0) {
                    try {
                        confidence = Float.parseFloat(entry.substring(colon + 1).trim());
                    } catch (NumberFormatException e) {
                        return Tasks.forException(new IllegalArgumentException("bad confidence in \"" + entry.trim() + "\"", e));
                    }
                }
                labels.add(new FirebaseVisionImageLabel(name, confidence));
            }
        }
        return Tasks.forResult(labels);
    }

    public void close() {
        closed = true;
    }
}
