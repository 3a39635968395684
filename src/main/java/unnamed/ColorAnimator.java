package unnamed;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.walk.steps.mm.R;

/**
 * The rest dialog's alternative offer. Each start puts the next of the four offers (turntable,
 * scratch card, step match, reward more) on the target button, tells the listener which one it
 * is, pulses the container's colour so that it draws the eye, and hands a tap on the container to
 * the listener.
 */
public final class ColorAnimator {

    /** The offers, in the order they take turns. */
    static final int[] OFFERS = {
            R.string.dialog_speed_btn_turntable,
            R.string.dialog_speed_btn_cratchcard,
            R.string.dialog_speed_btn_stepmatch,
            R.string.dialog_speed_btn_rewardmore,
    };
    private static final long PULSE_MILLIS = 800;

    private static final ColorAnimator INSTANCE = new ColorAnimator();

    private int nextOffer;
    private ValueAnimator animator;

    public interface ColorAnimListener {
        /** The offer now shown, as its string id. */
        void setDialogType(int stringResId);

        /** The shown offer was tapped. */
        void onItemSelected(int stringResId);
    }

    private ColorAnimator() {
    }

    public static ColorAnimator getInstance() {
        return INSTANCE;
    }

    public void startAnimation(View container, View target, int colorRes, final ColorAnimListener listener) {
        stop();
        final int offer = OFFERS[nextOffer];
        nextOffer = (nextOffer + 1) % OFFERS.length;
        if (target instanceof TextView) {
            ((TextView) target).setText(offer);
        }
        listener.setDialogType(offer);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
                listener.onItemSelected(offer);
            }
        });

        final View pulsing = container;
        int color = container.getResources().getColor(colorRes);
        // Pulses between the colour and a darker shade of it, so white text stays readable.
        int darker = Color.rgb(Color.red(color) * 7 / 10, Color.green(color) * 7 / 10, Color.blue(color) * 7 / 10);
        animator = ValueAnimator.ofObject(new ArgbEvaluator(), color, darker);
        animator.setDuration(PULSE_MILLIS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pulsing.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });
        // The pulse ends with the dialog, so a closed dialog keeps no animation running.
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                stop();
            }
        });
        animator.start();
    }

    private void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
