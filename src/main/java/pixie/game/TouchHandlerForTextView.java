/*
 * Handles the drag of a single menu option with the same line-stepping test as the game, but
 * against an ArchForMenu and clamped to ThePoint.mainLayout. A press, a lift and a cancel hand the
 * option to MenuConfig. Each move places the view and tests points along the line from the
 * previous center. A FAIL sets returnToOriginPlace so later moves are ignored; a SUCCESS stops the
 * arch animation and starts the game type mapped to the option.
 */
package pixie.game;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Drag handler for a menu option. Dragging the text through its arch starts the game type mapped
 * to that option. A failed attempt freezes the drag until the finger lifts or the drag is cancelled.
 */
public class TouchHandlerForTextView implements View.OnTouchListener {

    /**
     * Center of the option at the previous move; unlike the game handler, this is kept per
     * instance.
     */
    private double previousXCenter, previousYCenter;
    public Point optionCoordinate;
    public float optionRadius;
    public Canvas canvas;
    public Context context;
    public TextView option;
    public ArchForMenu arch;
    /**
     * Current game type; TouchHandler reads it to skip the countdown and best-score logic for
     * TakeItEasy.
     */
    public static Constants.GameType gameType;
    /**
     * True once the previous center belongs to the current drag; lift, cancel, FAIL and SUCCESS
     * clear it.
     */
    private boolean initializedPrevios;
    float baseX = 0, baseY = 0;
    /**
     * Set when a second pointer goes down; it blocks moves until an up or cancel.
     */
    private boolean touchLocked = false;
    /**
     * Set by a FAIL; while it is true, moves are ignored.
     */
    private boolean returnToOriginPlace = false;

    TouchHandlerForTextView(TextView option, ArchForMenu arch, Context context) {
        this.option = option;
        this.arch = arch;
        this.context = context;
        initializedPrevios = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final float x = event.getRawX();
        final float y = event.getRawY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                if (event.getPointerId(0) == 0 && event.getPointerCount() == 1) {

                    actionDown(v, x, y);
                }
                break;
            }

            // A second finger locks moves; returning false reports the event as unhandled.
            case MotionEvent.ACTION_POINTER_1_DOWN:{
                if (event.getPointerId(0) == 0) {
                    touchLocked = true;
                }
                return false;
            }

            case MotionEvent.ACTION_POINTER_2_DOWN:{
                if (event.getPointerId(0) == 0) {
                    touchLocked = true;
                }
                return false;

            }

            case MotionEvent.ACTION_UP: {
                // Only a full lift or a cancel clears returnToOriginPlace. A pointer-up leaves the
                // drag frozen after a failure.
                if (event.getPointerId(0) == 0) {
                    returnToOriginPlace = false;
                    touchLocked = false;
                    actionUp();
                }
                break;
            }

            // A secondary finger lifting clears the lock and runs actionUp but keeps
            // returnToOriginPlace.
            case MotionEvent.ACTION_POINTER_UP: {
                if (event.getPointerId(0) == 0) {
                    touchLocked = false;
                    actionUp();
                }
                break;

            }

            // A move needs a single pointer, no lock and no earlier FAIL in this drag.
            case MotionEvent.ACTION_MOVE: {
                if (event.getPointerId(0) == 0 && event.getPointerCount() == 1 && !touchLocked) {
                    if (returnToOriginPlace){
                        break;
                    }
                    actionMove(x, y);
                }
                break;

            }

            // Unlike the game handler, cancel also runs actionUp and clears the failure freeze.
            case MotionEvent.ACTION_CANCEL: {
                returnToOriginPlace = false;
                touchLocked = false;
                actionUp();
                break;
            }
            default:
                break;
        }
        return true;
    }

    /**
     * Stores the offset from the finger to the view's top-left and passes the pressed option to
     * MenuConfig.resetOptions.
     */
    private void actionDown(View v, float x, float y) {
        baseX = v.getX() - x;
        baseY = v.getY() - y;
        MenuConfig.resetOptions(option);
    }

    /**
     * Clears the line start so the next drag begins with a single test, and passes the option to
     * MenuConfig.getBackOptions.
     */
    private void actionUp() {
        initializedPrevios = false;
        MenuConfig.getBackOptions(option);
    }

    /**
     * Works like the game's move but uses the menu layout bounds, has no lock object and divides
     * each line into seventeen steps.
     */
    private void actionMove(float x, float y) {
        double xMovement = x + baseX;
        double yMovement = y + baseY;
               double pointXLocation = (double) x + baseX + option.getWidth()/2;
               double pointYLocation = (double) y + baseY + option.getHeight()/2;
        optionRadius = option.getHeight()/2;

        if (pointXLocation < ThePoint.mainLayout.getLeft())
        {
            xMovement = ThePoint.mainLayout.getLeft() - option.getWidth()/2;
            pointXLocation = ThePoint.mainLayout.getLeft();
        }
        if (pointXLocation > ThePoint.mainLayout.getRight())
        {
            xMovement = ThePoint.mainLayout.getRight() - option.getWidth()/2;
            pointXLocation = ThePoint.mainLayout.getRight();
        }
        if (pointYLocation < ThePoint.mainLayout.getTop())
        {
            yMovement = ThePoint.mainLayout.getTop() - option.getHeight()/2;
            pointYLocation = ThePoint.mainLayout.getTop();
        }
        if (pointYLocation > ThePoint.mainLayout.getBottom())
        {
            yMovement = ThePoint.mainLayout.getBottom() - option.getHeight()/2;
            pointYLocation = ThePoint.mainLayout.getBottom();
        }
               option.setX((float)xMovement);
               option.setY((float) yMovement);

                // slope and intercept of the line from the previous center to the current one
                double slope = ((pointYLocation - previousYCenter) / (pointXLocation - previousXCenter));
                double intercept = pointYLocation - ((slope) * (pointXLocation));

                // Both stepping branches need a finite slope, so a purely vertical move of more
                // than 2 pixels falls to the last branch and is tested only at the new center.
                if (Math.abs(pointXLocation - previousXCenter) > 2 && initializedPrevios && !Double.isInfinite(slope)) {
                    // Seventeen steps: a 34-pixel move tests offsets 0, 2, ... 32, then the new
                    // center.
                    double divideXParts = (pointXLocation - previousXCenter) / 17;
                    runOnXParts(pointXLocation, pointYLocation, divideXParts, slope, intercept);
                } else if (Math.abs(pointYLocation - previousYCenter) > 2 && initializedPrevios && !Double.isInfinite(slope)) {
                    double divideYParts = (pointYLocation - previousYCenter) / 17;
                    runOnYParts(pointXLocation, pointYLocation, divideYParts, slope, intercept);
                } else {
                    // This branch also takes the first move of a drag, because initializedPrevios
                    // is false.
                    initializedPrevios = true;
                    TouchResult touchResult = arch.touchResult(pointXLocation, pointYLocation, optionRadius);
                    optionCoordinate = new Point(xMovement, yMovement, 0);
                    touchStatus(touchResult);
                }
                // Recorded after every move, whichever branch ran.
                previousXCenter = pointXLocation;
                previousYCenter = pointYLocation;
    }

    private void runOnXParts(double pointXLocation, double pointYLocation,
                             double division, double slope, double intercept) {

        double tempPreviousXCenter = previousXCenter;
        while (1 < Math.abs(pointXLocation - tempPreviousXCenter)) {
            boolean touchType = touchStatus(arch.touchResult(tempPreviousXCenter,
                    (slope) * (tempPreviousXCenter) + intercept, optionRadius));
            tempPreviousXCenter += division;
            if (touchType) {
                return;
            }
        }
               touchStatus(arch.touchResult(pointXLocation, pointYLocation, optionRadius));
    }

    private void runOnYParts(double pointXLocation, double pointYLocation,
                             double division, double slope, double intercept) {

        double tempPreviousYCenter = previousYCenter;
        while (1 < Math.abs(pointYLocation - tempPreviousYCenter)) {
            // The slope is finite here and Y moved more than 2 pixels, so X also moved and
            // inverting the line is defined.
            boolean touchType = touchStatus(arch.touchResult(((tempPreviousYCenter - intercept) / slope),
                    tempPreviousYCenter, optionRadius));
            tempPreviousYCenter += division;
            if (touchType) {
                return;
            }
        }

        touchStatus(arch.touchResult(pointXLocation, pointYLocation, optionRadius));

    }

    /**
     * Applies one result; FAIL or SUCCESS returns true, which stops the stepping.
     */
    private boolean touchStatus(TouchResult touchResult){
        if (touchResult == TouchResult.FAIL) {
            MenuConfig.resetOptions(null);
            // The option stays where the failed test left it, and moves are ignored until a full
            // lift or cancel.
            returnToOriginPlace = true;
            initializedPrevios = false;
            return true;

        }else if (touchResult == TouchResult.SUCCESS) {
            MenuConfig.resetOptions(null);
            returnToOriginPlace = false;
            ArchAnimation.archAnimation.removeCurrentAnimation();
            ArchAnimation.countDownTimer.cancel();
            // The option's entry in MenuConfig.menuOptions supplies the game type to start.
            MenuConfig.startGame(MenuConfig.menuOptions.get(option).gameType);
            initializedPrevios = false;
            return true;
        }
        return false;
    }


}
