/*
 * Callback interface that passes a single boolean state change to its listener.
 */
package com.zenrevo.heartrate;

public interface HeartRateCallback{
    public abstract void onStateChanged(boolean state);
}
