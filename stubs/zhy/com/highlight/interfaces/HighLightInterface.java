// Stand-in for the callbacks of the Highlight guide library (hongyangAndroid/Highlight, not served by
// any reachable registry), zhy.com.highlight.interfaces.HighLightInterface.
package zhy.com.highlight.interfaces;

import zhy.com.highlight.view.HightLightView;

public interface HighLightInterface {

    /** Called once the mask and its guide layouts are on the screen, to fill the guide's views. */
    interface OnShowCallback {
        void onShow(HightLightView view);
    }
}
