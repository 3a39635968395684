/*
 * Fragment that shows the course plan list and routes taps on it. onViewCreated calls loadByType,
 * which builds the PlanItem list from CourseDataManager with a header, a footer and an ad slot. It
 * then installs a new PlanAdapter that shares the static coinPrices map. A tap on a course row
 * first checks TaskManager: when exercise is done a VIP dialog opens, while resting an ad dialog
 * opens, special courses go through the VIP or unlock flow, and any other course is started. The
 * fragment registers with EventBus in onCreate and unregisters in onDestroy; incoming events
 * either rebuild the whole list or rebind only the header.
 */
package com.cytarel.plan;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadavel.base.BaseFragment;
import com.quadavel.course.CourseActivity1;
import com.quadavel.course.CourseDataManager;
import com.raltania.custom.CustomPlanActivity1;
import com.zenrevo.main.MainActivity1;
import com.galdedor.subs.SubsActivity1;
import com.galdedor.subs.SubsGuideABBean;
import com.galdedor.view.MainToolBar1;
import com.snail.utilsdk.LogUtil;
import com.st.rewardsdk.Utils;
import com.walk.steps.mm.R;

import java.util.List;

import unnamed.AdDialog;
import unnamed.AppDataManager;
import unnamed.BaseRecyclerAdapter;
import unnamed.BillingManager;
import unnamed.Callback;
import unnamed.CourseProgress;
import unnamed.DialogActionListener;
import unnamed.EventBus;
import unnamed.EventListener;
import unnamed.EventReporter;
import unnamed.ShowRecordManager;
import unnamed.TaskManager;
import unnamed.UnlockDialog;
import unnamed.VipCourseManager;
import unnamed.VipDialog;

public class PlanFragment extends BaseFragment implements View.OnClickListener, EventListener, BaseRecyclerAdapter.ItemClickListener {

    private RecyclerView recyclerView;
    private List<PlanItem> items;
    private PlanAdapter adapter;
    private long lastClickTime;
    /**
     * Coin amounts per course display id, filled once by the static block and handed to every
     * adapter this fragment creates. Because the map is public and static, all instances share it.
     */
    public static SparseArray<Integer> coinPrices = new SparseArray<>();

    static {
        coinPrices.put(1001, 18888);
        coinPrices.put(1002, 18888);
        coinPrices.put(1003, 5888);
        coinPrices.put(1004, 1000);
        coinPrices.put(1005, 1000);
        coinPrices.put(1006, 28888);
        coinPrices.put(1007, 1000);
        coinPrices.put(1008, 1000);
        coinPrices.put(1009, 1000);
        coinPrices.put(1010, 1888);
        coinPrices.put(1011, 5888);
        coinPrices.put(1012, 5888);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister call in onDestroy.
        EventBus.INSTANCE.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plan, container, false);
        setupRecycler(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is built only once the view exists, because loadByType sets the adapter on the
        // recycler view found in onCreateView.
        loadByType();
    }

    private void setupRecycler(View view) {
        setupToolbar(view);
        recyclerView = view.findViewById(R.id.main_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // Change animations are turned off so that notifyItemChanged(0) rebinds the header in
        // place without a cross-fade.
        animator.setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void setupToolbar(View rootView) {
        // The toolbar id comes from another module's R class, not from this app's resources.
        MainToolBar1 toolbar = rootView.findViewById(com.st.adsdk.R.id.toolbar);
        toolbar.setBackgroundResource(R.color.status_bar_color);
        toolbar.setTitle(getString(R.string.home_navigation_title_plan));
        toolbar.setRightTitle(getString(R.string.home_navigation_title_report));
        toolbar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.reportTitleClick(1);
                BaseFragment.OnFragmentInteractionListener listener = getListener();
                if (listener != null) {
                    // The right title switches the host to the report tab; if no listener is
                    // attached, nothing happens.
                    listener.selectTab(R.id.navigation_report);
                }

            }
        });
    }

    private void loadByType() {
        buildItems();
        // A new adapter is created on every load, so whatever the old adapter held is dropped
        // along with it.
        adapter = new PlanAdapter(getContext(), items, coinPrices);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        refreshHeader();
        syncTraining();
    }

    private void refreshHeader() {
        if (adapter == null) {
            return;
        }
        // Position 0 holds the header only because buildItems enables it; the rebind reaches
        // ExerciseHeaderLayout.refresh through bindItem.
        adapter.notifyItemChanged(0);
    }

    private void syncTraining() {
        BillingManager.getDefault().isVip();
    }

    private void buildItems() {
        PlanItem.PlanOptions.PlanOptionsBuilder builder = new PlanItem.PlanOptions.PlanOptionsBuilder();
        // Example: courses A and B in one group give [category, A, B]; inserting the ad at 1 gives
        // [category, ad, A, B]; the header then goes to the front and the footer to the end, so
        // the ad finally sits at position 2.
        builder.setAd(true, 1).setHeader(true).setFooter(true);
        List<CourseProgress> pls = CourseDataManager.getInstance().getCourseItems();
        items = PlanItem.buildList(pls, builder.build());
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(View view, int pos) {
        // Debounces rapid taps; the timestamp is updated only for taps that pass the check.
        if (Utils.checkClickQuick(lastClickTime)) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // Positions outside the list are ignored.
        if (pos < 0 || pos >= items.size()) {
            return;
        }
        PlanItem item = items.get(pos);
        if (item == null) {
            return;
        }
        // Header and category rows do nothing on tap; ad and footer rows have no course and stop
        // at the null check below.
        if (item.type == 1) {
            return;
        }
        if (item.type == 4) {
            return;
        }
        CourseProgress course = item.course;
        if (course == null) {
            return;
        }
        // Done is checked before resting, the same priority the header uses, so a finished
        // exercise shows the VIP dialog even while a rest is running.
        if (TaskManager.getInstance().isExerciseDone()) {
            VipDialog dialog = new VipDialog(getHostActivity());
            dialog.setActionListener(new DialogActionListener() {
                @Override
                public void onShow() {
                    EventReporter.reportDialogShow(String.valueOf(course.getResourceId()), 2);
                }

                @Override
                public void onClose() {
                    EventReporter.reportDialogClose(String.valueOf(course.getResourceId()), 2);
                }

                @Override
                public void onAction() {

                }
            });
            dialog.setAutoDismiss(true);
            dialog.show();
        } else if (TaskManager.getInstance().isResting()) {
            AdDialog dialog = new AdDialog(getHostActivity());
            dialog.setListener(new DialogActionListener() {
                @Override
                public void onShow() {
                    EventReporter.reportDialogShow(String.valueOf(course.getResourceId()), 1);
                }

                @Override
                public void onClose() {
                    EventReporter.reportDialogClose(String.valueOf(course.getResourceId()), 1);
                }

                @Override
                public void onAction() {
                    EventReporter.reportDialogAction(String.valueOf(course.getResourceId()));
                }
            });
            // AdDialog closes itself when the rest ends (refreshCountdown).
            dialog.show();
        } else if (launchCourse(course)) {
            // 特殊页面 跳转之后，return
        } else {
            // 开始课程
            CourseActivity1.startAfterAd(getContext(), course.getDisplayId());
            // Regular courses are tracked here after launch, while special courses were already
            // tracked inside launchCourse.
            trackCourseClick(course);
        }
    }

    private boolean launchCourse(CourseProgress course) {
        boolean res = false;
        // Only special courses are handled here; returning false lets onItemClick start the course
        // the normal way. When billing is supported the unlock flow is used, otherwise the VIP
        // check.
        if (course.isSpecialType()) {
            trackCourseClick(course);
            if (BillingManager.getDefault().isBillingSupported()) {
                return checkLoginAndOpen(getContext());
            }
            return checkVipAndOpen(getContext());
        }
        return res;
    }

    /**
     * 未保存VIP课程时打开自定义计划页；不是VIP时打开自定义计划页或订阅页；否则打开VIP课程
     * @return 总是true
     */
    public boolean checkVipAndOpen(Context context) {
        if (!VipCourseManager.Companion.getInstance().hasSavedCourse()) {
            CustomPlanActivity1.start(context, 0);
            return true;
        }

        if (!BillingManager.getDefault().isLocalVip()) {
            if (SubsGuideABBean.getAbBean().isNewStyle()) {
                CustomPlanActivity1.start(context, 0);
            } else {
                SubsActivity1.start(context, "f_home_vip_plan");
            }
            return true;
        }

        // 已是VIP，直接打开
        CourseActivity1.startAfterAd(context, 1999);
        return true;
    }

    /**
     * 已解锁则直接打开；未解锁时弹出解锁对话框，看完激励视频后解锁并打开
     */
    public boolean checkLoginAndOpen(Context context) {
        if (AppDataManager.getInstance().isVipCourseUnlocked()) {
            return openCourseDirect(context);
        } else {
            // The dialog's callback asks the host to play a reward video, and the course is
            // unlocked and opened only when the pending action runs. The method returns true right
            // away, before the user has chosen anything.
            final UnlockDialog unlockDialog = new UnlockDialog(getContext(), 1);
            unlockDialog.setOnUnlockListener(new Callback() {
                @Override
                public Object invoke(Object param) {
                    getListener().showRewardVideo(1201, new MainActivity1.PendingAction() {
                        @Override
                        public void run() {
                            AppDataManager.getInstance().unlockVipCourse();
                            openCourseDirect(context);
                        }
                    });
                    return null;
                }
            });
            unlockDialog.show();
        }
        return true;
    }

    private boolean openCourseDirect(Context context) {
        // With no saved VIP course, the custom plan page opens so that one can be created;
        // otherwise the course with id 1999 opens after an ad.
        if (!VipCourseManager.Companion.getInstance().hasSavedCourse()) {
            CustomPlanActivity1.start(context, 0);
        } else {
            CourseActivity1.startAfterAd(context, 1999);
        }
        return true;
    }

    private void trackCourseClick(CourseProgress course) {
        EventReporter.reportCourseClick(String.valueOf(course.getResourceId()));
        // Types outside 0 to 2 send only the general course-click event.
        int type = course.getType();
        if (type == 0) {
            EventReporter.reportNormalCourseClick();
        } else if (type == 1) {
            EventReporter.reportLockedCourseClick();
        } else if (type == 2) {
            EventReporter.reportVipCourseClick();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.markDirty();
        }
        EventBus.INSTANCE.unregister(this);
    }

    @Override
    public void onEvent(int what, Object... args) {
        // Without a context the fragment is not attached, so the event is dropped.
        if (getContext() == null) {
            return;
        }
        if (what == 1) {
            boolean init = false;
            if (args != null) {
                // The first argument is read as a Boolean: true rebuilds the whole list, false
                // rebinds only the header row. A null args array counts as false.
                init = (Boolean) args[0];
            }
            if (init) {
                loadByType();
            } else {
                refreshHeader();
            }
            if (LogUtil.isDebug()) {
                LogUtil.d("training", "PlanFragment TRAINING_UPDATE: " + init);
            }
        } else if (what == 4) {
            // Events 4 and 3 both rebuild the whole list.
            loadByType();
        } else if (what == 3) {
            loadByType();
        } else if (what == 10) {
            LogUtil.i("plan", "从动动-报告页返回");
            ShowRecordManager.showGuide(getHostActivity());
        } else if (what == 11) {
            LogUtil.i("plan", "从动动-课程页返回");
            ShowRecordManager.showGuideAgain(getHostActivity());
        }
    }

    @Override
    public int[] getEventIds() {
        // These are the same ids that the branches in onEvent handle.
        return new int[]{1, 4, 3, 10, 11};
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
