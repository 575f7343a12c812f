/*
 * Counts a level down, showing the whole seconds left in a TextView. At 5 seconds or less it
 * starts, once, a repeating 1.5-second color transition on ThePoint.countDown; a non-null
 * transitiondrawable marks the blink as running. When time runs out it stops the blink, shows 0,
 * removes the point's touch listener, sets the game-over text and shows TouchHandler.dialog.
 */
package pixie.game;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.CountDownTimer;
import android.widget.TextView;

public class CountDownHandler extends CountDownTimer {

    public static long millisUntilFinished;
    public static boolean timeOver;
    public static TransitionDrawable transitiondrawable;
    public static CountDownTimer countDownTimer;

    private TextView countDown;

    public CountDownHandler(long millisInFuture, long countDownInterval, TextView countDown) {
        super(millisInFuture, countDownInterval);
        this.countDown = countDown;
        timeOver = false;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        countDown.setText(timeUntilFinished(millisUntilFinished));
        // Static, so the last remaining time can be read without this instance.
        this.millisUntilFinished = millisUntilFinished;
    }

    public static String timeUntilFinished(long millisUntilFinished) {
        // Integer division truncates: 5999 ms gives 5 and starts the blink, while 6000 gives 6 and
        // does not.
        long secondsUntilFinished = millisUntilFinished / 1000;

        if (secondsUntilFinished <= 5) {
            if(transitiondrawable == null) {
                manageBlinkEffect();
            }
        }
        return String.valueOf(secondsUntilFinished);
    }

    //Animation to blink the timer layout when last 5 seconds left of the game
    private static void manageBlinkEffect() {

        ColorDrawable[] color = {
                new ColorDrawable(TouchHandler.context.getResources().getColor(R.color.count_down1)),
                new ColorDrawable(TouchHandler.context.getResources().getColor(R.color.count_down2)),
                new ColorDrawable(TouchHandler.context.getResources().getColor(R.color.count_down3)),
                new ColorDrawable(TouchHandler.context.getResources().getColor(R.color.count_down4))};

        transitiondrawable = new TransitionDrawable(color);
        ThePoint.countDown.setBackground(transitiondrawable);

        final int milliseconds = 1500;

        repeateAnimation(transitiondrawable, milliseconds);
    }

    public static void repeateAnimation(final TransitionDrawable transitiondrawable,final int milliseconds) {
        // A chain of timers. onTick begins a transition as long as the timer, and onFinish resets
        // it and builds the next timer. Each new timer replaces countDownTimer, so cancelling that
        // field ends the chain.
        countDownTimer = new CountDownTimer(milliseconds, milliseconds) {
            @Override
            public void onTick(long millisUntilFinished) {
                transitiondrawable.startTransition(milliseconds);
            }
            @Override
            public void onFinish() {
                transitiondrawable.resetTransition();
                repeateAnimation(transitiondrawable, milliseconds);
            }
        }.start();
    }

    @Override
    public void onFinish() {
        countDown.setText("0");
        TouchHandler.thePoint.setImageResource(R.drawable.point);
        TouchHandler.thePoint.setOnTouchListener(null);
        // Cleared to null so that a later game starts its blink again.
        if(transitiondrawable != null && countDownTimer != null) {
            transitiondrawable.resetTransition();
            countDownTimer.cancel();
            transitiondrawable = null;
        }
        TouchHandler.gameOverText.setText(FailureDialog.getMessageBaseOnGameType());
        timeOver = true;
        TouchHandler.gameOver = true;
        TouchHandler.dialog.show();
    }
}
