// Stand-in for the light shape of the Highlight guide library (hongyangAndroid/Highlight, not served
// by any reachable registry), under the name the code gives it: the hole cut into the mask around a
// target, a rounded rectangle a little larger than the target.
package unnamed;

import android.graphics.Path;
import android.graphics.RectF;

public class HighlightConfig {

    private static final float PADDING = 8f;

    public void shape(Path path, RectF target) {
        RectF hole = new RectF(target);
        hole.inset(-PADDING, -PADDING);
        path.addRoundRect(hole, PADDING, PADDING, Path.Direction.CW);
    }
}
