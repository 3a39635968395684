package unnamed;

/**
 * Stand-in for the analytics SDK's guide statistics: each show, click or close of a guide pop-up,
 * entry or banner is written to the log as an event with its type and source.
 */
public final class GuideStatistics {

    private GuideStatistics() {
    }

    public static void recordShow(int type, int source) {
        guideEvent("guide_show", type, source);
    }

    public static void reportClick(int type, int source) {
        guideEvent("guide_click", type, source);
    }

    public static void reportClose(int type, int source) {
        guideEvent("guide_close", type, source);
    }

    public static void reportEntryShow(int entry) {
        new EventBuilder("guide_entry_show").add("eb_key1", entry).send();
    }

    public static void reportEntryClick(int entry) {
        new EventBuilder("guide_entry_click").add("eb_key1", entry).send();
    }

    public static void reportEntranceAdded(int entrance) {
        new EventBuilder("guide_entrance_show").add("eb_key1", entrance).send();
    }

    public static void reportEntranceClick(int entrance) {
        new EventBuilder("guide_entrance_click").add("eb_key1", entrance).send();
    }

    public static void reportBannerShow(int banner) {
        new EventBuilder("guide_banner_show").add("eb_key1", banner).send();
    }

    public static void reportBannerClick(int banner) {
        new EventBuilder("guide_banner_click").add("eb_key1", banner).send();
    }

    private static void guideEvent(String name, int type, int source) {
        new EventBuilder(name).add("eb_key1", type).add("eb_key2", source).send();
    }
}
