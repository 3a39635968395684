/*
 * Row model for the plan list, plus the factory that builds that list. buildItems walks the
 * courses in order and inserts a category row (type 4) whenever the group differs from the
 * previous course's group. It then adds one row per course: type 0 for special courses or courses
 * with more than one lesson, and type 5 otherwise. buildList next inserts the ad row at the
 * configured index, prepends the header and appends the footer, in that order, so the ad index
 * counts positions before the header exists. PlanOptions and its builder carry those four
 * settings.
 */
package com.cytarel.plan;

import java.util.ArrayList;
import java.util.List;

import unnamed.CourseProgress;

/**
 * 训练营页的RecyclerView数据.
 * type：0 课程，1 头部，2 广告，3 底部，4 分类，5 单个课程
 */
public class PlanItem {

    public CourseProgress course;
    public int type = 0;

    /**
     * Leaves type at its default of 0, the regular course row.
     */
    private PlanItem(CourseProgress item) {
        course = item;
    }

    /**
     * Used for rows without a course: header, ad and footer.
     */
    private PlanItem(int type) {
        this.type = type;
    }

    public PlanItem(CourseProgress item, int type) {
        this.course = item;
        this.type = type;
    }

    private static PlanItem createItem(CourseProgress item) {
        if (item.isSpecialType()) {
            return new PlanItem(item);
        } else if (item.getLessons().size() > 1) {
            return new PlanItem(item);
        }
        return ofCourse(5, item);
    }

    private static PlanItem ofType(int type) {
        return new PlanItem(type);
    }

    private static PlanItem ofCourse(int type, CourseProgress item) {
        return new PlanItem(item, type);
    }

    private static List<PlanItem> buildItems(List<CourseProgress> rawItems) {
        ArrayList<PlanItem> result = new ArrayList<>();
        int courseCount = rawItems.size();
        // Starting at -1 makes the first course open a category row, unless its own group is -1.
        int curGroup = -1;
        for (int i = 0; i < courseCount; ++i) {
            CourseProgress ci = rawItems.get(i);
            // Only a change from the previous course counts, so the groups must be contiguous to
            // get one title each; for example, groups 0,0,1,0 give three titles.
            if (ci.getGroup() != curGroup) {
                // 分组变化时插入分类标题
                result.add(result.size(), PlanItem.ofCourse(4, ci));
                curGroup = ci.getGroup();
            }
            result.add(result.size(), PlanItem.createItem(ci));
        }

        return result;
    }

    private static void addHeader(List<PlanItem> container) {
        container.add(0, PlanItem.ofType(1));
    }

    private static void addFooter(List<PlanItem> container) {
        container.add(container.size(), PlanItem.ofType(3));
    }

    static List<PlanItem> buildList(List<CourseProgress> pls, PlanOptions options) {
        if (pls == null || pls.isEmpty()) {
            // Null or empty input yields null rather than an empty list.
            return null;
        }
        List<PlanItem> itemlyList = buildItems(pls);
        // A negative index skips the ad; an index larger than the number of rows built so far
        // makes add throw IndexOutOfBoundsException.
        if (options.adEnabled && options.adIndex >= 0) {
            itemlyList.add(options.adIndex, PlanItem.ofType(2));
        }
        if (options.withHeader) {
            addHeader(itemlyList);
        }
        if (options.withFooter) {
            addFooter(itemlyList);
        }

        return itemlyList;
    }

    public static class PlanOptions {

        private boolean adEnabled;
        private int adIndex;
        private boolean withHeader;
        private boolean withFooter;

        private PlanOptions(boolean adEnabled, int adIndex, boolean withHeader, boolean withFooter) {
            this.adEnabled = adEnabled;
            this.adIndex = adIndex;
            this.withHeader = withHeader;
            this.withFooter = withFooter;
        }

        public static class PlanOptionsBuilder {
            /**
             * Fields that are never set keep Java defaults: no ad (index 0), no header and no
             * footer.
             */
            private boolean adEnabled;
            private int adIndex;
            private boolean withHeader;
            private boolean withFooter;

            public PlanOptionsBuilder setAd(boolean adEnabled, int index) {
                this.adEnabled = adEnabled;
                this.adIndex = index;
                return this;
            }

            public PlanOptionsBuilder setHeader(boolean header) {
                this.withHeader = header;
                return this;
            }

            public PlanOptionsBuilder setFooter(boolean footer) {
                this.withFooter = footer;
                return this;
            }

            public PlanOptions build() {
                return new PlanOptions(adEnabled, adIndex, withHeader, withFooter);
            }
        }
    }
}
