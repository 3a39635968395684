/*
 * A task that carries a url, a package name and a second title from its JSON, in addition to the
 * fields JiTask parses.
 */
package com.st.rewardsdk.data.bean;

import com.st.rewardsdk.importmodule.ImportApkController;

import org.json.JSONObject;

public class JiImportTask extends JiTask {

    String url;
    String pkgName;
    String secondTitle;

    public JiImportTask(JSONObject json) {
        super(json);
        if (json != null) {
            url = json.optString("url");
            pkgName = json.optString("pkg_name");
            secondTitle = json.optString("second_title");
        }
    }

    public String getUrl() {
        return url;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getSecondTitle() {
        return secondTitle;
    }

    /**
     * Stay time is not parsed from JSON; it is looked up on ImportApkController's singleton by
     * this task's package name each time.
     */
    public long getStayTimeLong() {
        return ImportApkController.getsInstance().getStayTimeLong(pkgName);
    }

}
