// Stand-in for the position callback of the Highlight guide library (hongyangAndroid/Highlight, not
// served by any reachable registry), under the name the code gives it: places a guide layout beside
// its target, with an offset that subclasses add.
package unnamed;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public abstract class HighlightPositionCallback {

    protected float offset;

    public HighlightPositionCallback(float offset) {
        this.offset = offset;
    }

    /**
     * Sets the guide layout's margins in marginInfo; x and y are the left and top of the target, and rectF its
     * bounds, all in the coordinates of the mask.
     */
    public abstract void getPosition(float x, float y, RectF rectF, HighLight.MarginInfo marginInfo);
}
