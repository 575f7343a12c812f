/*
 * Static handlers for the game-over dialog. Going to the menu and restarting both first call
 * removeCurrentArch, which resets the shared arch, touch and animation state. restart then builds
 * a new Arch on a 2000 by 2000 bitmap canvas, adds it to Arch.relativeLayout and attaches a fresh
 * TouchHandler with a full level time to the point.
 */
package pixie.game;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.RelativeLayout;

public class FailureDialog {

    public static void goToMenu(Dialog dialog) {
        removeCurrentArch();
        MenuConfig.showMenu();
        dialog.dismiss();
    }

    public static void restart(DialogInterface dialog) {
        TouchHandler.gameOver = false;
        onFail();
        dialog.dismiss();
    }

    /**
     * Example: score 1 gives Game Over followed by 1 Arch Passed on a new line, and score 3 gives
     * 3 Arches Passed; TakeItEasy shows no count.
     */
    public static String getMessageBaseOnGameType() {
        String message;
        if (TouchHandlerForTextView.gameType == Constants.GameType.TakeItEasy) {
            message = "Game Over";
        } else {
            if (TouchHandler.score == 1) {
                message = "Game Over\n" + TouchHandler.score + " Arch Passed";
            } else {
                message = "Game Over\n" + TouchHandler.score + " Arches Passed";
            }
        }
        return message;
    }

    private static void onFail() {
        removeCurrentArch();

        final Bitmap bitmap = Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(2000,2000);
        // Arch.closing is passed on, so the new arch keeps the current closing setting.
        Arch arch = new Arch(TouchHandler.thePointCoordinate, TouchHandler.thePointRadius, Arch.closing, layoutParams, canvas);

        arch.draw(canvas);
        arch.setLayoutParams(layoutParams);
        Arch.relativeLayout.addView(arch);
        Arch.relativeLayout.invalidate();

        TouchHandler.thePoint.setOnTouchListener(new TouchHandler(Constants.levelMillisUntilFinished, canvas, arch));
    }

    public static void removeCurrentArch() {
        final Arch arch = TouchHandler.arch;

        Arch.sweepAngle = 180;
        TouchHandler.countDownHandler = null;
        if (ThePoint.countDown != null && Arch.context != null)
            ThePoint.countDown.setBackgroundColor(Arch.context.getResources().getColor(R.color.time_background));


        TouchHandler.amountOfPassedArchs = 0;

        // Dereferenced without a null check, so an animation must already be running. Setting
        // newArch makes the next ArchAnimation reset its stroke.
        ArchAnimation.archAnimation.removeCurrentAnimation();
        ArchAnimation.countDownTimer.cancel();
        ArchAnimation.newArch = true;

        if (arch != null) {
            Arch.relativeLayout.removeView(arch);
            Arch.relativeLayout.invalidate();
        }
    }
}
