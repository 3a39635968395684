package unnamed;

/** Told when the plan's rest state changes (a rest starts, is shortened or ends). */
public interface PlanStateListener {
    void onStateChanged();
}
