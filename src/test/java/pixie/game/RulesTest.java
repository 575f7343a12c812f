/*
 * Checks single rules of the game one at a time, either on static helpers or on rings taken from a
 * launched game, instead of playing whole games. The rules covered are the crossing rule of the
 * menu ring and of game arches, the inclusive touch radius, the game-over text, the timer text and
 * its blinking, storing records, restoring menu options and how far the menu stroke turns. Static
 * fields that tests set here, such as gameType, score and closing, are put back by PlayerTest's
 * reset before the next test.
 */
package pixie.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/** The rules that the jobs rest on. */
public class RulesTest extends PlayerTest {

    /**
     * Lets one helper drive both the menu ring, whose touchResult takes a float radius, and game
     * arches, which are passed as a lambda or a method reference.
     */
    interface Ring {
        TouchResult at(double x, double y, double radius);
    }

    /** Checks a ring's crossing rule with a point of radius 20, at distances from its center. */
    static void assertCrossingRule(Ring ring, RectF rect, double capAngle, double middleAngle) {
        // Each step is a distance from the ring's center along middleAngle plus an expected code.
        // The three sequences call the same ring one after another with no reset in this helper,
        // so each expectation can depend on the calls before it.
        double[] center = {rect.centerX(), rect.centerY()};
        double radius = rect.width() / 2;
        // The point that the cap must fail on lies on the ring's own radius at capAngle, which is
        // where the band ends.
        double[] cap = polar(center, capAngle, radius);
        assertEquals("end cap first", TouchResult.FAIL, ring.at(cap[0], cap[1], 20));
        // A first touch from outside the band, 25 px beyond the line, is expected to fail.
        double[][] outerFirst = {{radius + 25, -1}};
        // Moving from the hollow out across the line is expected to give UNKNOWN until the point
        // is 60 px clear, which gives SUCCESS.
        double[][] crossing = {{radius - 60, 0}, {radius, 0}, {radius + 25, 0}, {radius + 60, 1}};
        // Starting on the line, going out, back into the hollow and out again is expected to end
        // in FAIL.
        double[][] cancelled = {{radius, 0}, {radius + 25, 0}, {radius - 25, 0}, {radius + 25, -1}};
        for (double[][] steps : new double[][][]{outerFirst, crossing, cancelled}) {
            for (double[] step : steps) {
                double[] at = polar(center, middleAngle, step[0]);
                // -1 means FAIL, 0 means UNKNOWN and 1 means SUCCESS; for example {radius + 60, 1}
                // expects SUCCESS.
                TouchResult expected = step[1] < 0 ? TouchResult.FAIL : step[1] > 0 ? TouchResult.SUCCESS : TouchResult.UNKNOWN;
                assertEquals("at " + (step[0] - radius) + " from the middle line", expected, ring.at(at[0], at[1], 20));
            }
        }
    }

    @Test
    public void ringsPassOnlyAPointThatCrossesFromTheirHollow() throws Exception {
        launch();
        ArchForMenu menuRing = MenuConfig.archForMenu;
        // The menu ring's cap is at 180 degrees and its middle at 90, which points down the screen
        // because y grows downward.
        assertCrossingRule((x, y, r) -> menuRing.touchResult(x, y, (float) r), ArchForMenu.rectF, 180, 90);

        startMode(MenuConfig.menuOptionAsFastAsPossible);
        Arch arch = TouchHandler.arch;
        // A game arch's cap is its startAngle and its middle lies 90 degrees on from it.
        assertCrossingRule(arch::touchResult, arch.rectF, arch.startAngle, arch.startAngle + 90);
    }

    /** On a wide screen a new arch can overlap the point and is turned away from it. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void anArchTurnedAwayFromThePointKeepsItsLinesOnTheirSides() throws Exception {
        launch();
        MenuConfig.startGame(Constants.GameType.AsFastAsPossible);
        // The seed is set after startGame so that the arch built below gets a start angle that
        // repeats from run to run.
        Arch.random.setSeed(172);
        Canvas canvas = new Canvas(Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888));
        Arch arch = new Arch(new Point(800, 400, 0), POINT_RADIUS, false, new RelativeLayout.LayoutParams(2000, 2000), canvas);
        double randomStart = arch.startAngle;
        arch.draw(canvas);
        arch.draw(canvas);

        // After two draws the arch is expected to have changed the start angle its constructor
        // drew.
        assertNotEquals(randomStart, arch.startAngle, 0);
        // Checks the rule 25 degrees from the cap, so the turned arch's lines are still on the
        // correct sides near its end.
        assertCrossingRule(arch::touchResult, arch.rectF, arch.startAngle, arch.startAngle + 25);
    }

    @Test
    public void aTouchIsInclusiveAtTheRadius() {
        // (3, 4) is exactly 5 from the origin, so radius 5 touches, 4.99 does not, and an empty
        // boundary never touches.
        List<Point> boundary = Collections.singletonList(new Point(3, 4, 0));
        assertTrue(Arch.isTouchBoundary(0, 0, 5, boundary));
        assertFalse(Arch.isTouchBoundary(0, 0, 4.99, boundary));
        assertTrue(ArchForMenu.isTouchBoundary(0, 0, 5, boundary));
        assertFalse(ArchForMenu.isTouchBoundary(0, 0, 4.99f, boundary));
        assertFalse(Arch.isTouchBoundary(0, 0, 5, Collections.emptyList()));
        assertFalse(ArchForMenu.isTouchBoundary(0, 0, 5, Collections.emptyList()));
    }

    @Test
    public void theGameOverMessageCountsArchesExceptInTakeItEasy() {
        TouchHandlerForTextView.gameType = Constants.GameType.TheClosingArch;
        TouchHandler.score = 1;
        // A single arch gives the singular "Arch", while 3 gives "Arches".
        assertEquals("Game Over\n1 Arch Passed", FailureDialog.getMessageBaseOnGameType());
        TouchHandler.score = 3;
        assertEquals("Game Over\n3 Arches Passed", FailureDialog.getMessageBaseOnGameType());
        TouchHandlerForTextView.gameType = Constants.GameType.TakeItEasy;
        assertEquals("Game Over", FailureDialog.getMessageBaseOnGameType());
    }

    @Test
    public void theTimerShowsWholeSecondsAndStartsBlinkingOnceBelowSixSeconds() throws Exception {
        launch();
        startMode(MenuConfig.menuOptionAsFastAsPossible);

        // Milliseconds are shown as whole seconds rounded down, so 59999 gives "59" and 5999 gives
        // "5".
        assertEquals("59", CountDownHandler.timeUntilFinished(59999));
        assertEquals("6", CountDownHandler.timeUntilFinished(6000));
        // The blink drawable is expected to stay null at 6000 ms and appear only once the time
        // falls below it.
        assertNull(CountDownHandler.transitiondrawable);
        assertEquals("5", CountDownHandler.timeUntilFinished(5999));
        Object blink = CountDownHandler.transitiondrawable;
        assertNotNull(blink);
        CountDownHandler.timeUntilFinished(4000);
        // Later ticks are expected to keep the same drawable rather than build a new one.
        assertSame(blink, CountDownHandler.transitiondrawable);
    }

    @Test
    public void aRecordIsStoredOnlyWhenBeatenAndNeverInTakeItEasy() throws Exception {
        storeRecord("TheClosingArch", 5);
        launch();
        startMode(MenuConfig.menuOptionTheClosingArch);
        passArch();
        // One passed arch scores 1, which does not beat the stored 5, so the 5 is expected to
        // remain.
        assertEquals(5, storedRecord("TheClosingArch"));

        // Draws a frame so that the replacement arch is drawn before hitEndCap reads its rect and
        // angle.
        frame();
        hitEndCap();
        TouchHandler.goToMenu.performClick();
        frame();
        startMode(MenuConfig.menuOptionTakeItEasy);
        passArch();
        assertEquals(1, TouchHandler.score);
        // The TakeItEasy score of 1 is expected to leave no stored value, so the lookup falls back
        // to -1.
        assertEquals(-1, storedRecord("TakeItEasy"));
    }

    @Test
    public void menuOptionsResetAndGetTheirListenersBackButTheOneGiven() throws Exception {
        launch();
        TextView picked = MenuConfig.menuOptionTheClosingArch;
        for (TextView option : options()) {
            // Every option is moved to y 0 and stripped of its listener, so the two calls below
            // must restore anything the assertions find.
            option.setY(0);
            option.setOnTouchListener(null);
        }

        MenuConfig.resetOptions(picked);
        MenuConfig.getBackOptions(picked);

        for (TextView option : options()) {
            PointManagment place = MenuConfig.menuOptions.get(option);
            // The picked option is expected to stay where it was left, at y 0 with no listener,
            // while the other two go back to their original place and handler.
            assertEquals(option == picked ? 0 : place.originalY, option.getY(), 0);
            assertSame(option == picked ? null : place.touchHandlerForTextView, shadowOf(option).getOnTouchListener());
        }
        MenuConfig.resetOptions(null);
        assertEquals(MenuConfig.menuOptions.get(picked).originalY, picked.getY(), 0);
    }

    /** The angles that a new stroke on the menu ring reaches, frame by frame, from 89 degrees. */
    static double[] strokeAngles(int frames) {
        // newArch and viewStarted are set before construction so that each stroke starts fresh
        // from 89 degrees.
        ArchAnimation.newArch = true;
        ArchAnimation.viewStarted = 2;
        ArchAnimation stroke = new ArchAnimation(MenuConfig.context, 89, MenuConfig.archForMenu);
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        double[] angles = new double[frames];
        for (int i = 0; i < frames; i++) {
            stroke.draw(canvas);
            angles[i] = stroke.animationAngle;
        }
        return angles;
    }

    @Test
    public void theStrokeTurnsBackAtNinetyDegreesOrLaterPerPassedClosingArch() throws Exception {
        launch();
        // Without closing arches the stroke moves half a degree per frame and turns back at 90.
        assertArrayEquals(new double[]{89.5, 90, 89.5}, strokeAngles(3), 0);

        Arch.closing = true;
        TouchHandler.amountOfPassedArchs = 2;
        // With closing on and two arches passed, the turning point moves from 90 to 91.
        assertArrayEquals(new double[]{89.5, 90, 90.5, 91, 90.5}, strokeAngles(5), 0);
    }
}
