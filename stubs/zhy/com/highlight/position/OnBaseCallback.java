// Stand-in for the position callback of the Highlight guide library (hongyangAndroid/Highlight, not
// served by any reachable registry), zhy.com.highlight.position.OnBaseCallback: places a guide layout
// beside its target, with an offset that subclasses add.
package zhy.com.highlight.position;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public abstract class OnBaseCallback {

    protected float offset;

    public OnBaseCallback(float offset) {
        this.offset = offset;
    }

    /**
     * Sets the guide layout's margins in marginInfo; x and y are the left and top of the target, and rectF its
     * bounds, all in the coordinates of the mask.
     */
    public abstract void getPosition(float x, float y, RectF rectF, HighLight.MarginInfo marginInfo);
}
