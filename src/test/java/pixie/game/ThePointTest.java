/*
 * Plays each job the game offers through the launcher activity, using touch events on views,
 * clicks on dialog buttons and lifecycle calls on the controller. Every test starts from
 * PlayerTest's reset: statics as in a new process, Arch.random seeded with 7 and the choreographer
 * paused, so arch placement and timing repeat from run to run. The assertions read the game's
 * static views and handlers, and read lastFrame for drawn pixels.
 */
package pixie.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.RectF;
import android.graphics.drawable.TransitionDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** One test for each job the game offers, played through the app as Android starts it. */
public class ThePointTest extends PlayerTest {

    /**
     * Counts only the visible children of mainLayout that are instances of the given type, so
     * hidden views are left out.
     */
    static int childrenOf(Class<?> type) {
        int count = 0;
        for (int i = 0; i < ThePoint.mainLayout.getChildCount(); i++) {
            View child = ThePoint.mainLayout.getChildAt(i);
            count += type.isInstance(child) && child.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return count;
    }

    /**
     * The menu is counted as shown when all three options are visible at their original y, the
     * records button and menu ring are visible and the game point is hidden.
     */
    static void assertMenuShown() {
        for (TextView option : options()) {
            assertEquals(View.VISIBLE, option.getVisibility());
            PointManagment place = MenuConfig.menuOptions.get(option);
            assertEquals(place.originalY, option.getY(), 0);
        }
        assertEquals(View.VISIBLE, ThePoint.records.getVisibility());
        assertEquals(View.VISIBLE, MenuConfig.archForMenu.getVisibility());
        assertEquals(View.INVISIBLE, ThePoint.theGamePoint.getVisibility());
    }

    static void assertGameOver(String message) {
        assertTrue(TouchHandler.dialog.isShowing());
        assertEquals(message, TouchHandler.gameOverText.getText().toString());
        // A game over also means the point has no touch listener, so it can no longer be dragged.
        assertNull(shadowOf(ThePoint.theGamePoint).getOnTouchListener());
    }

    @Test
    public void launchShowsTheMenu() throws Exception {
        launch();

        assertMenuShown();
        assertEquals(3, MenuConfig.menuOptions.size());
        for (TextView option : options()) {
            assertSame(ThePoint.font, option.getTypeface());
        }
        // A fresh launch is expected to hold exactly one menu ring and one stroke animation.
        assertEquals(1, childrenOf(ArchForMenu.class));
        assertEquals(1, childrenOf(ArchAnimation.class));
        assertEquals(View.INVISIBLE, ThePoint.scoreCount.getVisibility());
        assertEquals(View.INVISIBLE, ThePoint.countDown.getVisibility());
        // Reads the drawn frame at the ring's lowest point in the middle of the screen, so the
        // ring must actually be painted in the arch color.
        int ringBottom = lastFrame.getPixel(ThePoint.mainLayout.getWidth() / 2, (int) ArchForMenu.rectF.bottom);
        assertEquals(ThePoint.mainLayout.getResources().getColor(R.color.arch), ringBottom);
    }

    @Test
    public void draggingAnOptionThroughTheRingStartsItsMode() throws Exception {
        // The record is stored before launch so that starting the mode can read it into
        // scoreFromDb.
        storeRecord("AsFastAsPossible", 4);
        launch();

        startMode(MenuConfig.menuOptionAsFastAsPossible);

        for (TextView option : options()) {
            assertEquals(View.INVISIBLE, option.getVisibility());
        }
        assertEquals(View.INVISIBLE, MenuConfig.archForMenu.getVisibility());
        assertEquals(View.VISIBLE, ThePoint.theGamePoint.getVisibility());
        assertEquals(300, ThePoint.theGamePoint.getX(), 0);
        assertEquals(300, ThePoint.theGamePoint.getY(), 0);
        assertEquals(1, childrenOf(Arch.class));
        assertEquals("0", ThePoint.scoreCount.getText().toString());
        // A timed mode is expected to start at "60".
        assertEquals("60", ThePoint.countDown.getText().toString());
        assertEquals(4, TouchHandler.scoreFromDb);
    }

    @Test
    public void theClosingArchGrowsItsSweep() throws Exception {
        launch();

        startMode(MenuConfig.menuOptionTheClosingArch);
        RectF firstBuild = TouchHandler.arch.rectF;
        // Three pairs of frames give the closing mode time to rebuild its arch, and the test then
        // expects a larger sweep and a different rect.
        for (int build = 0; build < 3; build++) {
            frame();
            frame();
        }

        assertTrue(Arch.closing);
        assertTrue(Arch.sweepAngle > 180);
        assertEquals(View.VISIBLE, ThePoint.scoreCount.getVisibility());
        assertEquals("60", ThePoint.countDown.getText().toString());
        assertNotEquals(firstBuild, TouchHandler.arch.rectF);
        assertEquals(1, childrenOf(ArchAnimation.class));
        passArch();
        assertEquals("1", ThePoint.scoreCount.getText().toString());
    }

    @Test
    public void takeItEasyShowsNoScoreAndNoTime() throws Exception {
        launch();

        startMode(MenuConfig.menuOptionTakeItEasy);

        assertEquals(View.VISIBLE, ThePoint.theGamePoint.getVisibility());
        assertEquals(View.INVISIBLE, ThePoint.scoreCount.getVisibility());
        // TakeItEasy shows the infinity sign instead of a countdown.
        assertEquals("\u221E", ThePoint.countDown.getText().toString());
    }

    @Test
    public void anOptionTouchingAnEndCapFailsAndFreezesUntilLiftedOrCancelled() throws Exception {
        launch();
        TextView option = MenuConfig.menuOptionTheClosingArch;
        float originalY = option.getY();
        double[] middle = center(option);

        for (int end : new int[]{MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL}) {
            // Drags the option onto the ring's left end, its cap at 180 degrees, and then down
            // past the ring's bottom.
            press(option, new double[]{ArchForMenu.rectF.left, ArchForMenu.rectF.centerY()},
                    new double[]{middle[0], ArchForMenu.rectF.bottom + 120});

            // After touching the cap, the option is expected to stay frozen at its original y, so
            // passing through the ring no longer starts the game.
            assertEquals(originalY, option.getY(), 0);
            assertEquals(View.INVISIBLE, ThePoint.theGamePoint.getVisibility());
            // The loop ends the touch once with UP and once with CANCEL, and either is expected to
            // give every option its handler back.
            option.dispatchTouchEvent(event(end, center(option)));
            for (TextView each : options()) {
                assertSame(MenuConfig.menuOptions.get(each).touchHandlerForTextView, shadowOf(each).getOnTouchListener());
            }
        }
        // After both failed tries, a clean drag through the ring is expected to start the mode.
        startMode(option);
        assertEquals(View.VISIBLE, ThePoint.theGamePoint.getVisibility());
    }

    @Test
    public void aSecondFingerLocksTheDrag() throws Exception {
        launch();
        TextView option = MenuConfig.menuOptionTakeItEasy;
        float originalY = option.getY();
        double[] at = center(option);
        option.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, at));
        // A second finger goes down and lifts again before any movement.
        option.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_2_DOWN, at));
        option.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_2_UP, at));

        // Moves 1200 px down in 8 px steps, which is expected to leave the option where it was.
        for (int y = 0; y < 1200; y += 8) {
            option.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, new double[]{at[0], at[1] + y}));
        }

        assertEquals(originalY, option.getY(), 0);
        assertEquals(View.INVISIBLE, ThePoint.theGamePoint.getVisibility());
    }

    @Test
    public void passingAnArchScoresReplacesItAndStoresTheRecord() throws Exception {
        launch();
        startMode(MenuConfig.menuOptionAsFastAsPossible);
        Arch passed = TouchHandler.arch;

        passArch();

        assertEquals("1", ThePoint.scoreCount.getText().toString());
        assertNotSame(passed, TouchHandler.arch);
        // The passed arch is expected to be removed from the layout, so only its replacement
        // remains as a child.
        assertNull(passed.getParent());
        assertEquals(1, childrenOf(Arch.class));
        // With no stored record, the first point of a score is expected to be stored.
        assertEquals(1, storedRecord("AsFastAsPossible"));

        frame();
        drag(ThePoint.theGamePoint, wayIntoArch().toArray(new double[0][]));
        double[] inside = center(ThePoint.theGamePoint);
        // The sign picks the vertical direction that leaves through the band. For example,
        // startAngle 0 gives (90 - 0) = 90, which is at most 180, so the drag goes down;
        // startAngle 180 gives -90, which wraps to 270, so the drag goes up.
        double down = ((90 - TouchHandler.arch.startAngle) % 360 + 360) % 360 <= 180 ? 1 : -1;
        // 200 + 11 + 70 + 15 = 296 px, the same distance out from the center that passArch uses.
        drag(ThePoint.theGamePoint, new double[]{inside[0], inside[1] + down * (ARCH_RADIUS + 11 + POINT_RADIUS + 15)});
        assertEquals("a straight vertical drag passes too", "2", ThePoint.scoreCount.getText().toString());
    }

    @Test
    public void touchingAnEndCapEndsTheGame() throws Exception {
        launch();
        startMode(MenuConfig.menuOptionAsFastAsPossible);

        hitEndCap();

        assertGameOver("Game Over\n0 Arches Passed");
        // Hitting a cap is expected to drop the countdown handler; five idle seconds that still
        // show "60" confirm the timer has stopped.
        assertNull(TouchHandler.countDownHandler);
        idle(5000);
        assertEquals("60", ThePoint.countDown.getText().toString());
    }

    @Test
    public void theCountdownBlinksAndEndsTheGame() throws Exception {
        launch();
        startMode(MenuConfig.menuOptionTheClosingArch);
        // A drag with no way points presses and lifts the point where it is.
        drag(ThePoint.theGamePoint);

        // No time is idled between the mode start and this drag, so 53900 ms leaves 6100 ms, shown
        // as "6", and 200 ms more leaves 5900 ms, shown as "5" with the blink background.
        idle(53900);
        assertEquals("6", ThePoint.countDown.getText().toString());
        assertFalse(ThePoint.countDown.getBackground() instanceof TransitionDrawable);
        idle(200);
        assertEquals("5", ThePoint.countDown.getText().toString());
        assertTrue(ThePoint.countDown.getBackground() instanceof TransitionDrawable);
        // 6000 ms more passes the limit, so the game is expected to end on "0".
        idle(6000);

        assertEquals("0", ThePoint.countDown.getText().toString());
        assertGameOver("Game Over\n0 Arches Passed");
    }

    @Test
    public void restartGivesAFreshArchAndTime() throws Exception {
        launch();
        startMode(MenuConfig.menuOptionAsFastAsPossible);
        // One arch is passed first so that the restart must bring the score back from 1 to 0.
        passArch();
        frame();
        Arch failed = TouchHandler.arch;
        hitEndCap();

        TouchHandler.restart.performClick();

        assertFalse(TouchHandler.dialog.isShowing());
        assertNotSame(failed, TouchHandler.arch);
        assertEquals(1, childrenOf(Arch.class));
        assertEquals("0", ThePoint.scoreCount.getText().toString());
        assertEquals("60", ThePoint.countDown.getText().toString());
        frame();
        passArch();
        assertEquals("1", ThePoint.scoreCount.getText().toString());
    }

    @Test
    public void theMenuButtonBringsTheMenuBack() throws Exception {
        launch();
        startMode(MenuConfig.menuOptionTheClosingArch);
        hitEndCap();

        TouchHandler.goToMenu.performClick();
        frame();

        assertFalse(TouchHandler.dialog.isShowing());
        assertMenuShown();
        // Returning to the menu is expected to remove the arch from the layout, and a second mode
        // must still start.
        assertEquals(0, childrenOf(Arch.class));
        startMode(MenuConfig.menuOptionTakeItEasy);
        assertEquals(View.VISIBLE, ThePoint.theGamePoint.getVisibility());
        assertEquals("\u221E", ThePoint.countDown.getText().toString());
    }

    @Test
    public void recordsShowTheStoredBest() throws Exception {
        storeRecord("AsFastAsPossible", 7);
        launch();

        ThePoint.records.performClick();

        Dialog records = ShadowDialog.getLatestDialog();
        assertTrue(records.isShowing());
        assertEquals("7", ((TextView) records.findViewById(R.id.fast)).getText().toString());
        // A mode with no stored record is expected to show "0", and TakeItEasy is expected to show
        // a fixed symbol instead of a number.
        assertEquals("0", ((TextView) records.findViewById(R.id.closing)).getText().toString());
        assertEquals("\uD83D\uDE0C", ((TextView) records.findViewById(R.id.easy)).getText().toString());
    }

    @Test
    public void timeRunningOutWhilePausedShowsTheDialogOnResume() throws Exception {
        launch();
        startMode(MenuConfig.menuOptionAsFastAsPossible);
        drag(ThePoint.theGamePoint);
        controller.pause();
        // 61000 ms while paused runs past the 60 s limit.
        idle(61000);
        Dialog shownWhilePaused = TouchHandler.dialog;

        controller.resume();
        frame();

        // On resume, the dialog shown while paused is expected to be dismissed and a new game-over
        // dialog shown instead, and Restart must still lead to a playable arch.
        assertNotSame(shownWhilePaused, TouchHandler.dialog);
        assertFalse(shownWhilePaused.isShowing());
        assertGameOver("Game Over\n0 Arches Passed");
        TouchHandler.restart.performClick();
        assertFalse(TouchHandler.dialog.isShowing());
        frame();
        passArch();
        assertEquals("1", ThePoint.scoreCount.getText().toString());
    }

    @Test
    public void aRecreatedActivityShowsTheMenuAndStartsModes() throws Exception {
        launch();
        startMode(MenuConfig.menuOptionAsFastAsPossible);
        drag(ThePoint.theGamePoint);
        controller.pause().stop().destroy();
        // Destroying the activity during a game is expected to clear the countdown handler.
        assertNull(TouchHandler.countDownHandler);

        launch();

        assertMenuShown();
        // After relaunching there are exactly three options, so entries from the destroyed
        // activity must not remain.
        assertEquals(3, MenuConfig.menuOptions.size());
        startMode(MenuConfig.menuOptionTakeItEasy);
        assertEquals(View.VISIBLE, ThePoint.theGamePoint.getVisibility());
        assertEquals("\u221E", ThePoint.countDown.getText().toString());
    }

    @Test
    public void theBackButtonDoesNothing() throws Exception {
        ThePoint activity = launch();

        // Sends a full back key press, down then up, which is expected to leave the activity
        // running.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertFalse(activity.isFinishing());
    }
}
