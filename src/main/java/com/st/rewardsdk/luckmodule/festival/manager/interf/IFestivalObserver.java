/*
 * The listener registry that FestivalManager delegates to. It covers two listener kinds, each with
 * register and unregister calls, plus the broadcasts sent to them.
 */
package com.st.rewardsdk.luckmodule.festival.manager.interf;

/**
 * Registry of the festival's listeners and the notifications sent to them.
 */
public interface IFestivalObserver {
    void registerDataChangeListener(FestivalDataUpdateListenter listenter);

    void unRegisterDataChangeListener(FestivalDataUpdateListenter listenter);

    void registerFestivalEntranceListener(FestivalEntranceListenter listenter);

    void unRegisterFestivalEntranceListener(FestivalEntranceListenter listenter);

    /**
     * Broadcasts to the data-change listeners; the entrance listeners are told separately through
     * notifyFestivalEntranceChange.
     */
    void notifyCollectCardChange();

    void ontifyFestivalOver();

    void notifyFestivalEntranceChange(boolean isOpen);
}
