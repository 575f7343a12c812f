package pixie.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the game as Android does and plays it with touch events, as a player would. The game keeps
 * its state in static fields; each test starts them as a new process has them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class PlayerTest {
    static final double ARCH_RADIUS = 200;
    static final double POINT_RADIUS = 70;

    ActivityController<ThePoint> controller;
    Bitmap lastFrame;

    /** The game's static fields as a new process has them, read before the first test changes them. */
    private static final Map<Field, Object> NEW_PROCESS = new HashMap<>();

    @Before
    public void newProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{ThePoint.class, MenuConfig.class, Arch.class, ArchForMenu.class,
                ArchAnimation.class, CountDownHandler.class, TouchHandler.class, TouchHandlerForTextView.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    if (NEW_PROCESS.containsKey(field)) {
                        field.set(null, NEW_PROCESS.get(field));
                    } else {
                        NEW_PROCESS.put(field, field.get(null));
                    }
                }
            }
        }
        MenuConfig.menuOptions.clear();
        Arch.random.setSeed(7);
        ShadowChoreographer.setPaused(true);
    }

    /** Starts the manifest's launcher activity and lets its window take focus and draw. */
    @SuppressWarnings("unchecked")
    ThePoint launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("pixie.game");
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        controller = (ActivityController<ThePoint>) Robolectric.buildActivity(launcher, intent).setup();
        idle(50);
        controller.windowFocusChanged(true);
        return frame();
    }

    void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lays out and draws the layout once, where Android would draw a frame; returns the activity. */
    ThePoint frame() {
        idle(20);
        Bitmap bitmap = Bitmap.createBitmap(ThePoint.mainLayout.getWidth(), ThePoint.mainLayout.getHeight(), Bitmap.Config.ARGB_8888);
        ThePoint.mainLayout.draw(new Canvas(bitmap));
        lastFrame = bitmap;
        return controller.get();
    }

    static double[] center(View view) {
        return new double[]{view.getX() + view.getWidth() / 2.0, view.getY() + view.getHeight() / 2.0};
    }

    static double[] polar(double[] from, double degrees, double distance) {
        return new double[]{from[0] + distance * Math.cos(Math.toRadians(degrees)),
                from[1] + distance * Math.sin(Math.toRadians(degrees))};
    }

    static MotionEvent event(int action, double[] at) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, (float) at[0], (float) at[1], 0);
    }

    /** Presses the view at its center and moves the finger through the way points in 8 px steps. */
    static void press(View view, double[]... wayPoints) {
        double[] at = center(view);
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, at));
        for (double[] to : wayPoints) {
            double length = Math.hypot(to[0] - at[0], to[1] - at[1]);
            int steps = Math.max(1, (int) Math.ceil(length / 8));
            double[] from = at;
            for (int i = 1; i <= steps; i++) {
                at = new double[]{from[0] + (to[0] - from[0]) * i / steps, from[1] + (to[1] - from[1]) * i / steps};
                view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, at));
            }
        }
    }

    static void lift(View view) {
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, center(view)));
    }

    static void drag(View view, double[]... wayPoints) {
        press(view, wayPoints);
        lift(view);
    }

    /** Drags a menu option down through the middle of the menu's half ring. */
    void startMode(TextView option) {
        double[] from = center(option);
        drag(option, new double[]{from[0], ArchForMenu.rectF.bottom + 120});
        frame();
    }

    /** The point's way from where it is into the current arch's hollow, spiralling round the ring if need be. */
    static List<double[]> wayIntoArch() {
        RectF rect = TouchHandler.arch.rectF;
        double[] archCenter = {rect.centerX(), rect.centerY()};
        double middle = TouchHandler.arch.startAngle + 90.3;
        double[] point = center(ThePoint.theGamePoint);
        double dx = point[0] - archCenter[0], dy = point[1] - archCenter[1];
        double distance = Math.hypot(dx, dy);
        List<double[]> way = new ArrayList<>();
        double along = dx * Math.cos(Math.toRadians(middle)) + dy * Math.sin(Math.toRadians(middle));
        if (distance > ARCH_RADIUS - 11 - POINT_RADIUS && along >= 0) {
            double radius = ARCH_RADIUS + 100;
            double angle = Math.toDegrees(Math.atan2(dy, dx));
            double turn = ((middle + 180 - angle) % 360 + 360) % 360;
            for (double way360 : new double[]{turn, turn - 360}) {
                way.clear();
                for (int step = 0; step <= 12; step++) {
                    way.add(polar(archCenter, angle + way360 * step / 12, distance + (radius - distance) * step / 12));
                }
                if (way.stream().allMatch(p -> p[0] > 0 && p[1] > 0 && p[0] < ThePoint.mainLayout.getWidth()
                        && p[1] < ThePoint.mainLayout.getHeight())) {
                    break;
                }
            }
        } else if (along < 0) {
            way.add(polar(archCenter, middle + 180, ARCH_RADIUS + 100));
        }
        way.add(archCenter);
        return way;
    }

    /** Drags the point from the arch's hollow out through the middle of its band. */
    static void passArch() {
        List<double[]> way = wayIntoArch();
        double[] archCenter = way.get(way.size() - 1);
        way.add(polar(archCenter, TouchHandler.arch.startAngle + 90.3, ARCH_RADIUS + 11 + POINT_RADIUS + 15));
        drag(ThePoint.theGamePoint, way.toArray(new double[0][]));
    }

    /** Drags the point straight onto the arch's start end cap. */
    static void hitEndCap() {
        RectF rect = TouchHandler.arch.rectF;
        drag(ThePoint.theGamePoint, polar(new double[]{rect.centerX(), rect.centerY()}, TouchHandler.arch.startAngle, ARCH_RADIUS));
    }

    static void storeRecord(String mode, int score) {
        RuntimeEnvironment.getApplication().getSharedPreferences("ThePoint", Context.MODE_PRIVATE).edit().putInt(mode, score).commit();
    }

    static int storedRecord(String mode) {
        return ThePoint.sharedPreferences.getInt(mode, -1);
    }

    static TextView[] options() {
        return new TextView[]{MenuConfig.menuOptionAsFastAsPossible, MenuConfig.menuOptionTheClosingArch, MenuConfig.menuOptionTakeItEasy};
    }
}
