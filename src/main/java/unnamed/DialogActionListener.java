package unnamed;

/** What a plan dialog (rest countdown, VIP offer) tells its opener. */
public interface DialogActionListener {

    /** The dialog was shown. */
    void onShow();

    /** The dialog's offer was taken (for example a speed-up video). */
    void onAction();

    /** The dialog was closed. */
    void onClose();
}
