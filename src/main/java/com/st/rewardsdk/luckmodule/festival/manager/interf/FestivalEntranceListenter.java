package com.st.rewardsdk.luckmodule.festival.manager.interf;

/**
 * Told when the festival entrance opens or closes.
 */
public interface FestivalEntranceListenter {
    void onFestivalEntranceChange(boolean isOpen);
}
