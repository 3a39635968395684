package unnamed;

import android.content.Context;
import android.view.View;

import com.cytarel.zhuan.CoinEntranceView;
import com.st.rewardsdk.luckmodule.LuckyController;
import com.st.rewardsdk.luckmodule.scratchcard.manager.IScratchCardManager;
import com.st.rewardsdk.luckmodule.turntable.manager.ITurntableManager;
import com.walk.steps.mm.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Chooses the floating lucky-game entrances of the walk page (turntable, scratch card): an
 * entrance is offered while its game has turns left today and it has not been used today; a tap
 * on it is recorded for the day, so it does not come back until tomorrow.
 */
public class LuckEntranceManager {
    private static final String KEY_TURNTABLE_CLICK_DAY = "luck_entrance_turntable_click_day";
    private static final String KEY_SCRATCH_CLICK_DAY = "luck_entrance_scratch_card_click_day";

    private static final LuckEntranceManager INSTANCE = new LuckEntranceManager();

    public static LuckEntranceManager getInstance() {
        return INSTANCE;
    }

    private LuckEntranceManager() {
    }

    public boolean isTurntableEnabled() {
        ITurntableManager manager = LuckyController.getsInstance().getTurntableManager();
        return manager != null && manager.isInitSuccess()
                && (manager.isCanFreeTurntableTurn() || manager.isCanRewardTurntableTurn())
                && !usedToday(KEY_TURNTABLE_CLICK_DAY);
    }

    public boolean isScratchCardEnabled() {
        IScratchCardManager manager = LuckyController.getsInstance().getScratchCardManager();
        return manager != null && manager.isInitSuccess() && !manager.isTodayFinishScratch()
                && !usedToday(KEY_SCRATCH_CLICK_DAY);
    }

    /** A coin bubble with the turntable's title and today's free turns. */
    public View createTurntableEntrance(Context context) {
        ITurntableManager manager = LuckyController.getsInstance().getTurntableManager();
        return new CoinEntranceView(context)
                .setCoinTitle(context.getString(R.string.dialog_speed_btn_turntable))
                .setCoinCount(String.valueOf(manager != null ? manager.getShowFreeTurnNum() : 0));
    }

    /** A coin bubble with the scratch card's title and today's free cards. */
    public View createScratchCardEntrance(Context context) {
        IScratchCardManager manager = LuckyController.getsInstance().getScratchCardManager();
        return new CoinEntranceView(context)
                .setCoinTitle(context.getString(R.string.dialog_speed_btn_cratchcard))
                .setCoinCount(String.valueOf(manager != null ? manager.getFreeScratchCount() : 0));
    }

    public void onTurntableEntranceClick() {
        SpUtils.put(KEY_TURNTABLE_CLICK_DAY, today());
    }

    public void onScratchCardEntranceClick() {
        SpUtils.put(KEY_SCRATCH_CLICK_DAY, today());
    }

    private static boolean usedToday(String key) {
        return today().equals(SpUtils.get(key, ""));
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
