package com.st.rewardsdk.luckmodule.festival.manager.interf;

/**
 * Told when the collected cards change or the festival ends.
 */
public interface FestivalDataUpdateListenter {
    void onCollectCardChange();

    void onFestivalOver();
}
