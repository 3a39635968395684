// Stand-in for the callbacks of the Highlight guide library (hongyangAndroid/Highlight, not served by
// any reachable registry), under the names the code gives them.
package unnamed;

import zhy.com.highlight.view.HightLightView;

public interface HighlightClickCallback {

    /** Called once the mask and its guide layouts are on the screen, to fill the guide's views. */
    interface HighlightClickListener {
        void onHighlight(HightLightView view);
    }
}
