// Stand-in for the light shape of the Highlight guide library (hongyangAndroid/Highlight, not served
// by any reachable registry), zhy.com.highlight.shape.RectLightShape: the hole cut into the mask around
// a target, a rounded rectangle a little larger than the target.
package zhy.com.highlight.shape;

import android.graphics.Path;
import android.graphics.RectF;

public class RectLightShape {

    private static final float PADDING = 8f;

    public void shape(Path path, RectF target) {
        RectF hole = new RectF(target);
        hole.inset(-PADDING, -PADDING);
        path.addRoundRect(hole, PADDING, PADDING, Path.Direction.CW);
    }
}
