/*
 * Draws a circular arc with a 22-pixel stroke in a 400 by 400 box at a random spot in a layout,
 * and judges whether a round moving point has crossed its band. onDraw calls initializeArchs,
 * which places the box with setArchPosition, samples edge points with
 * initializeArchBoundariesCoordinates and end-cap points with initializeBoundary, turns the start
 * angle away from the point with getTouchAngleCauseOfInitialization and rebuilds, then draws.
 * touchResult tests a circle against the three point lists and keeps flags between calls. Several
 * fields are static and shared by every instance: context must be set before construction, and
 * later builds overwrite centerX, centerY and sweepAngle.
 */
package pixie.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Arch extends View {
    /**
     * Must be set before any Arch is built, since the constructor passes it to super;
     * convertDpToPx also reads it.
     */
    public static Context context;
    private final Canvas newCanvas;
    /**
     * Static, so the constructor's this.closing write decides closing for every existing instance,
     * not just the new one.
     */
    public static boolean closing = false;
    /**
     * Shared draw angle of all arches, in degrees: starts at 180 and, while closing, grows by 0.5
     * per onDraw call until it reaches 270.
     */
    public static float sweepAngle = 180;
    static final Random random = new Random();
    public double startAngle;
    public static RelativeLayout relativeLayout;
    public static TextView scoreCount;
    /**
     * Only the paused or game-over branch of onDraw draws with this static paint; initializeArchs
     * draws the main arc with a local Paint of its own.
     */
    public static Paint paint = new Paint();

    public static Paint outPaint = new Paint();
    public static Paint inPaint = new Paint();
    /**
     * Bounding box of the last build; it stays null until the first build, and the frozen branch
     * of onDraw reads it along with the two rects below.
     */
    public RectF rectF;
    private RectF rectForOutsideArch;
    private RectF rectForInsideArch;
    double left = 0; //Calculated attribute
    double top = 0; //Calculated attribute
    double right = 0; //Calculated attribute
    double bottom = 0; //Calculated attribute
    float xRadius; //It will help to arch lengths
    float yRadius;
    /**
     * Radius around thePointCoordinate that getTouchAngleCauseOfInitialization uses to decide
     * whether the freshly built arc overlaps the point.
     */
    double cRadius;
    /**
     * Stroke width: edge points lie archWeight / 2 = 11 on either side of the arc line, and cap
     * points are spaced archWeight / 20 = 1.1 apart.
     */
    float archWeight = 22;

    /**
     * Equal width and height give xRadius = yRadius = 200, so the ellipse formulas in the point
     * builders trace a circle.
     */
    int archHeightLength = 400;
    int archWidthLength = 400;
    /**
     * setArchPosition overwrites this with half the game point's height before using it.
     */
    int thePointRadius = 70;


    /**
     * Static and set from rectF in initializeArchs; both point builders read them, so they must be
     * set before the points are built.
     */
    public static float centerX;
    public static float centerY;
    Point thePointCoordinate;
    /**
     * The three flags carry touchResult's state from one call to the next, and the method updates
     * them in place.
     */
    boolean isTouchInner;
    boolean isTouchInnerAndOuter = false;

    boolean isTouchOuterAfterTouchedInner = false;
    /**
     * Sample points 11 outside the arc line, away from the center; the two end angles are left out
     * because the caps cover them.
     */
    private List<Point> outerArchCoordinates = new ArrayList<>();
    /**
     * Sample points 11 inside the arc line, toward the center, one per 0.5 degrees as in
     * outerArchCoordinates.
     */
    private List<Point> innerArchCoordinates = new ArrayList<>();
    /**
     * End-cap points: each initializeBoundary call adds 20 in outer, inner pairs, so indices 0 to
     * 19 are the start cap and 20 to 39 the end cap.
     */
    private List<Point> betweenInAndOutArchCoordinates = new ArrayList<>();
    private final RelativeLayout.LayoutParams layoutParams;
    /**
     * Toggles on each initializeArchs call, so only every second call builds and draws.
     */
    private boolean drawn = false;
    /**
     * Set in the frozen branch of onDraw and never reset in this class, so from then on every
     * onDraw takes that branch.
     */
    private boolean gameResumed = false;
    /**
     * The point coordinate is stored shifted by cRadius along both axes; the overlap tests in
     * getTouchAngleCauseOfInitialization and setArchPosition measure from this shifted point.
     */
    public Arch(Point thePointCoordinate, double cRadius, boolean closing, RelativeLayout.LayoutParams layoutParams, Canvas newCanvas) {
        super(context);
        this.cRadius = cRadius;
        double x = thePointCoordinate.getX() + this.cRadius;
        double y = thePointCoordinate.getY() + this.cRadius;
        this.thePointCoordinate = new Point(x, y, 0);
        this.closing = closing;
        this.layoutParams = layoutParams;
        this.newCanvas = newCanvas;
        // Whole degrees 0 to 359; getTouchAngleCauseOfInitialization may replace it with a
        // multiple of 0.5 later.
        startAngle = random.nextInt(360);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The normal path rebuilds and redraws, while pause, game over or an earlier frozen draw
        // only repaints the last rects.
        if (!ThePoint.gamePaused && !TouchHandler.gameOver && !gameResumed) {
            if (closing) {
                initializeArchs(canvas, sweepAngle);
                // sweepAngle is bumped after the build, so the next call draws 0.5 degrees more,
                // e.g. 180, 180.5, 181 up to 270.
                if (sweepAngle < 270) {
                    sweepAngle+=0.5f;
                }
            } else {
                initializeArchs(canvas, sweepAngle);
            }
        } else {
            // Reuses rectF and the outline rects from the last build with the current sweepAngle
            // and startAngle; with no earlier build these are null.
            canvas.drawArc(rectF, (float) startAngle, sweepAngle, false, paint);
            canvas.drawArc(rectForOutsideArch, (float) startAngle, sweepAngle, false, outPaint);
            canvas.drawArc(rectForInsideArch, (float) startAngle, sweepAngle, false, inPaint);
            drawBetweenInAndOut(canvas);
            gameResumed = true;
            // Clears the pause at once, but because gameResumed is now true the arch stays frozen.
            ThePoint.gamePaused = false;
        }
    }

    /**
     * With archWeight 22 the cap loop runs for offsets 0.001, 1.101, up to 9.901 (10 pairs), so 18
     * and 19 are the outermost outer/inner pair of the start cap and 38 and 39 those of the end
     * cap; each line closes one end of the band.
     */
    private void drawBetweenInAndOut(Canvas canvas) {
        //Draw between in and out
        canvas.drawLine((float) betweenInAndOutArchCoordinates.get(18).getX(), (float) betweenInAndOutArchCoordinates.get(18).getY(), (float) betweenInAndOutArchCoordinates.get(19).getX(), (float) betweenInAndOutArchCoordinates.get(19).getY(), outPaint);
        canvas.drawLine((float) betweenInAndOutArchCoordinates.get(38).getX(), (float) betweenInAndOutArchCoordinates.get(38).getY(), (float) betweenInAndOutArchCoordinates.get(39).getX(), (float) betweenInAndOutArchCoordinates.get(39).getY(), outPaint);

    }

    private void drawInAndOutArchs(Canvas canvas, float startAngle, float sweepAngle) {
        // Outline boxes 8 pixels larger and smaller than rectF; they are kept in fields so the
        // frozen branch of onDraw can redraw them.
        rectForOutsideArch = new RectF(rectF.left - 8, rectF.top - 8, rectF.right + 8, rectF.bottom + 8);
        rectForInsideArch = new RectF(rectF.left + 8, rectF.top + 8, rectF.right - 8, rectF.bottom - 8);

        canvas.drawArc(rectForOutsideArch, startAngle, sweepAngle, false, outPaint);
        canvas.drawArc(rectForInsideArch, startAngle, sweepAngle, false, inPaint);
    }

    /**
     * Must run before each rebuild, since both point builders only append.
     */
    public void clear() {
        outerArchCoordinates.clear();
        innerArchCoordinates.clear();
        betweenInAndOutArchCoordinates.clear();
    }

    /**
     * A hit on any cap point fails. Otherwise a pass needs the circle to touch inner and outer
     * edges in one call, then in a later call touch neither edge, e.g. both edges, then outer only
     * (UNKNOWN), then nothing gives SUCCESS. Touching the outer edge without that earlier double
     * touch fails, and touching the inner edge alone drops the earlier state.
     */
    public synchronized TouchResult touchResult(double thePointCenterX, double thePointCenterY, double thePointRadius) {
        if (isTouchBoundary(thePointCenterX, thePointCenterY, thePointRadius, betweenInAndOutArchCoordinates)) { //Fail
            return TouchResult.FAIL;
        } else if ((isTouchInner = isTouchBoundary(thePointCenterX, thePointCenterY, thePointRadius, innerArchCoordinates))) {
            isTouchInnerAndOuter = isTouchBoundary(thePointCenterX, thePointCenterY, thePointRadius, outerArchCoordinates);
            isTouchOuterAfterTouchedInner = false;
        } else if (isTouchInnerAndOuter) {
            isTouchInnerAndOuter = false;
            isTouchOuterAfterTouchedInner = true;
        }

        // While waiting to clear the outer edge, touching it still returns UNKNOWN, not FAIL.
        if (isTouchOuterAfterTouchedInner) {
            if (!isTouchBoundary(thePointCenterX, thePointCenterY, thePointRadius, outerArchCoordinates)) {
                isTouchOuterAfterTouchedInner = false;
                return TouchResult.SUCCESS;
            }
        } else if (!isTouchInner && !isTouchOuterAfterTouchedInner &&
                isTouchBoundary(thePointCenterX, thePointCenterY, thePointRadius, outerArchCoordinates)) { //FAIL
            return TouchResult.FAIL;
        }
        return TouchResult.UNKNOWN;
    }

    /**
     * Compares squared distances, so no square root is taken; the edge counts as a hit, and an
     * empty list gives false.
     */
    public static boolean isTouchBoundary(double thePointCenterX, double thePointCenterY, double thePointRadius, List<Point> boundary) {
        for (Point point : boundary) {
            if ((Math.pow((point.getX() - thePointCenterX), 2) + Math.pow((point.getY() - thePointCenterY), 2)) <= Math.pow(thePointRadius, 2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * If the just-built arc overlaps the point, returns a new start angle that leaves the
     * overlapped angle L in the gap, else -1. With sweep 180 and L = 100: the start-cap case gives
     * 250, an arc from 250 to 70, and the other case gives 130, an arc from 130 to 310; both miss
     * 100. The caller must rebuild after applying it.
     */
    private double getTouchAngleCauseOfInitialization(double startAngle) {
        double touchAngle = 0;

        double radius = cRadius;
        // Scans from the end so the first hit is the highest touched cap index; the method returns
        // inside this loop on that hit.
        for (int k = betweenInAndOutArchCoordinates.size() - 1; k >= 0; k--) {

            if ((Math.pow((betweenInAndOutArchCoordinates.get(k).getX() - thePointCoordinate.getX()), 2) + Math.pow((betweenInAndOutArchCoordinates.get(k).getY() - thePointCoordinate.getY()), 2)) <= Math.pow(radius, 2)) {
                // True only when index 1, the start cap's inner point at offset 0.001, is the
                // highest touched cap point.
                boolean isFirst = (k == 1);
                // All three start at the cap angle, so an unchanged value below means no edge
                // point on that side was touched.
                double lastAngleOfInnerArcCoordinates = betweenInAndOutArchCoordinates.get(k).getAngle();
                double lastAngleOfBetweenInnerAndOuterArcCoordinates = betweenInAndOutArchCoordinates.get(k).getAngle();
                double lastAngleOfOuterArcCoordinates = betweenInAndOutArchCoordinates.get(k).getAngle();


                // Without isFirst the loop keeps the last touched angle; with it, the first one.
                for (Point inArchCoordinates : innerArchCoordinates) {
                    if ((Math.pow((inArchCoordinates.getX() - thePointCoordinate.getX()), 2) + Math.pow((inArchCoordinates.getY() - thePointCoordinate.getY()), 2)) <= Math.pow(radius, 2)) {

                        lastAngleOfInnerArcCoordinates = inArchCoordinates.getAngle();
                        if (isFirst) {
                            break;
                        }

                    }
                }


                for (Point outArchCoordinates : outerArchCoordinates) {
                    if ((Math.pow((outArchCoordinates.getX() - thePointCoordinate.getX()), 2) + Math.pow((outArchCoordinates.getY() - thePointCoordinate.getY()), 2)) <= Math.pow(radius, 2)) {

                        lastAngleOfOuterArcCoordinates = outArchCoordinates.getAngle();
                        if (isFirst) {
                            break;
                        }

                    }

                }


                // Angles are compared against the cap angle: two changed angles give the min or
                // max by isFirst, one changed angle is used alone, and none changed returns
                // startAngle as it is.
                if (lastAngleOfInnerArcCoordinates != betweenInAndOutArchCoordinates.get(k).getAngle() && lastAngleOfOuterArcCoordinates != betweenInAndOutArchCoordinates.get(k).getAngle()) {
                    lastAngleOfBetweenInnerAndOuterArcCoordinates = (isFirst) ? Math.min(lastAngleOfInnerArcCoordinates, lastAngleOfOuterArcCoordinates) : Math.max(lastAngleOfInnerArcCoordinates, lastAngleOfOuterArcCoordinates);
                } else if (lastAngleOfInnerArcCoordinates != betweenInAndOutArchCoordinates.get(k).getAngle() && lastAngleOfOuterArcCoordinates == betweenInAndOutArchCoordinates.get(k).getAngle()) {
                    lastAngleOfBetweenInnerAndOuterArcCoordinates = lastAngleOfInnerArcCoordinates;
                } else if (lastAngleOfInnerArcCoordinates == betweenInAndOutArchCoordinates.get(k).getAngle() && lastAngleOfOuterArcCoordinates != betweenInAndOutArchCoordinates.get(k).getAngle()) {
                    lastAngleOfBetweenInnerAndOuterArcCoordinates = lastAngleOfOuterArcCoordinates;
                } else if (lastAngleOfInnerArcCoordinates == betweenInAndOutArchCoordinates.get(k).getAngle() && lastAngleOfOuterArcCoordinates == betweenInAndOutArchCoordinates.get(k).getAngle()) {
                    // The caller sees a value other than -1 and rebuilds with the same angle.
                    return startAngle;
                }

                // Both forms reduce to L - 210 and L + 30 for the chosen angle L, e.g. L = 100
                // gives -110 or 130. Java's % keeps the sign, so 360 is added to turn -110 into 250.
                touchAngle = (isFirst) ?
                        ((startAngle - (startAngle + 180 - lastAngleOfBetweenInnerAndOuterArcCoordinates) - 30) % 360) :
                        ((startAngle + (lastAngleOfBetweenInnerAndOuterArcCoordinates - startAngle) + 30) % 360);

                return (touchAngle + 360) % 360;
            }

        }

        // No point between inner and outer is touched: use the first touched inner and outer points
        double innerTouchAngle = -1;
        for (int i = 0; i < innerArchCoordinates.size(); i++) {
            if ((Math.pow((innerArchCoordinates.get(i).getX() - thePointCoordinate.getX()), 2) + Math.pow((innerArchCoordinates.get(i).getY() - thePointCoordinate.getY()), 2)) <= Math.pow(radius, 2)) {
                innerTouchAngle = innerArchCoordinates.get(i).getAngle();
                break;
            }
        }

        double outerTouchAngle = -1;
        for (int i = 0; i < outerArchCoordinates.size(); i++) {
            if ((Math.pow((outerArchCoordinates.get(i).getX() - thePointCoordinate.getX()), 2) + Math.pow((outerArchCoordinates.get(i).getY() - thePointCoordinate.getY()), 2)) <= Math.pow(radius, 2)) {
                outerTouchAngle = outerArchCoordinates.get(i).getAngle();
                break;
            }
        }

        // -1 marks "not touched"; if one side is -1 the max picks the other (or -1 if both are),
        // else the smaller real angle is used.
        if (Math.min(innerTouchAngle, outerTouchAngle) == -1) {
            touchAngle = Math.max(innerTouchAngle, outerTouchAngle);
        } else {
            touchAngle = Math.min(innerTouchAngle, outerTouchAngle);
        }

        //For initiliaze
        if (touchAngle != -1) {
            // Reduces to touchAngle - 210, e.g. 250 becomes 40 and 100 becomes 250. The caller
            // applies the result.
            touchAngle = (((startAngle - (startAngle + 180 - touchAngle) - 30) % 360) + 360) % 360;
            return touchAngle;
        } else {
            // -1 tells initializeArchs to keep startAngle and the points already built.
            return touchAngle;
        }
    }

    /**
     * Adds ten outer/inner pairs across the stroke at one end of the arc, all tagged with
     * startAngle % 360; theta only supplies the magnitudes |cos| and |sin| of the radial
     * direction.
     */
    public void initializeBoundary(double startAngle, double theta) {
        double startX = (float) (centerX + xRadius * Math.cos(Math.toRadians(startAngle)));
        double startY = (float) (centerY + yRadius * Math.sin(Math.toRadians(startAngle)));

        // With archWeight 22, x runs 0.001, 1.101, up to 9.901, giving 10 steps; changing
        // archWeight changes the count and so the indices drawBetweenInAndOut uses.
        for (float x = 1 / 1000f; x <= archWeight / 2; x += archWeight / 20) {
            double outerX;
            double outerY;
            double innerX;
            double innerY;


            double angle = startAngle % 360;
            // Signs follow Android's y-down angles: between 90 and 270 the outside is toward
            // smaller x, and between 0 and 180 it is toward larger y.
            if (angle < 270 && angle > 90) {
                outerX = startX - (float) (x * Math.abs(Math.cos(Math.toRadians(theta))));

                innerX = startX + (float) (x * Math.abs(Math.cos(Math.toRadians(theta))));
            } else {
                outerX = startX + (float) (x * Math.abs(Math.cos(Math.toRadians(theta))));

                innerX = startX - (float) (x * Math.abs(Math.cos(Math.toRadians(theta))));
            }

            if (angle > 0 && angle < 180) {
                outerY = startY + (float) (x * Math.abs(Math.sin(Math.toRadians(theta))));

                innerY = startY - (float) (x * Math.abs(Math.sin(Math.toRadians(theta))));

            } else {

                outerY = startY - (float) (x * Math.abs(Math.sin(Math.toRadians(theta))));

                innerY = startY + (float) (x * Math.abs(Math.sin(Math.toRadians(theta))));
            }

            // Outer goes first, so even indices are outer and odd ones inner.
            betweenInAndOutArchCoordinates.add(new Point(outerX, outerY, angle));
            betweenInAndOutArchCoordinates.add(new Point(innerX, innerY, angle));
        }
    }

    /**
     * Walks the arc in 0.5-degree steps from startAngle to startAngle + drawArcAngle, adding inner
     * and outer edge points 11 off the arc line at every inner angle and cap points at the two
     * ends. centerX, centerY, xRadius and yRadius must be set first.
     */
    public void initializeArchBoundariesCoordinates(float drawArcAngle) {
        // theta is kept equal to the angle modulo 180, e.g. start 120 gives 30 - 90 = -60, and
        // |cos(-60)| = |cos 120| = 0.5, so only the magnitudes matter.
        double theta = Math.abs(startAngle % 90);
        double innerX;
        double innerY;
        double outerX;
        double outerY;
        if (startAngle > 90 && startAngle < 180) {
            theta = theta - 90;
        } else if (startAngle > 270 && startAngle < 360) {
            theta = theta - 90;
        }

        // The end cap is only added when the 0.5 steps land exactly on the end, which holds while
        // startAngle and drawArcAngle are multiples of 0.5.
        for (double mainAngle = startAngle; mainAngle <= startAngle + drawArcAngle; mainAngle += 0.5) {
            double startX;
            double startY;
            startX = (float) (centerX + xRadius * Math.cos(Math.toRadians(mainAngle)));
            startY = (float) (centerY + yRadius * Math.sin(Math.toRadians(mainAngle)));
            double angle = mainAngle % 360;

            // Resets theta at the axes so repeated 0.5 additions stay in step, e.g. at 90 it jumps
            // to -90, matching 90 - 180.
            if (angle == 270 || angle == 90) {
                theta = -90;
            } else if (angle == 0 || angle == 180) {
                theta = 0;
            }


            // The end angles get cap points instead of edge points.
            if (mainAngle == startAngle || mainAngle == startAngle + drawArcAngle) { // FOR END POINT OF ARC
                initializeBoundary(mainAngle, theta);
            } else {
                if (angle < 270 && angle > 90) {

                    // Moves half the stroke width along the radial direction, with the signs
                    // chosen by quadrant as in initializeBoundary.
                    outerX = startX - archWeight / 2 * Math.abs(Math.cos(Math.toRadians(theta)));

                    innerX = startX + archWeight / 2 * Math.abs(Math.cos(Math.toRadians(theta)));
                } else {
                    outerX = startX + archWeight / 2 * Math.abs(Math.cos(Math.toRadians(theta)));

                    innerX = startX - archWeight / 2 * Math.abs(Math.cos(Math.toRadians(theta)));
                }

                if (angle > 0 && angle < 180) {
                    outerY = startY + archWeight / 2 * Math.abs(Math.sin(Math.toRadians(theta)));

                    innerY = startY - archWeight / 2 * Math.abs(Math.sin(Math.toRadians(theta)));

                } else {

                    outerY = startY - archWeight / 2 * Math.abs(Math.sin(Math.toRadians(theta)));

                    innerY = startY + archWeight / 2 * Math.abs(Math.sin(Math.toRadians(theta)));
                }

                // Edge points keep the unwrapped mainAngle, which can exceed 360; cap points store
                // it modulo 360.
                innerArchCoordinates.add(new Point(innerX, innerY, mainAngle));
                outerArchCoordinates.add(new Point(outerX, outerY, mainAngle));

            }
            // Runs on every step, including the cap steps, so theta stays in step with mainAngle.
            theta += 0.5;
        }

    }

    /**
     * Multiplies by the screen density, e.g. 50 dp at density 2 gives 100 px.
     */
    public static double convertDpToPx(double dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }


    /**
     * Picks a random top-left for the 400 box inside the layout, below the timer strip, clear of
     * the edges by the point's diameter plus half the stroke, and pushed away from the point. It
     * leaves left, top, right and bottom unchanged while the layout still reports 0 for bottom or
     * right.
     */
    private void setArchPosition(float sweepAngle) {
        double xl, yl;
        double arcRightAnglePoint;
        double arcRightAnglePoint1 = 0;
        double arcRightAnglePoint2 = 0;
        int archRelativeLayoutBottom = relativeLayout.getBottom();
        int archRelativeLayoutTop = relativeLayout.getTop();
        int archRelativeLayoutLeft = relativeLayout.getLeft();
        int archRelativeLayoutRight = relativeLayout.getRight();


        // The point's radius comes from its view height, e.g. 100 px high gives 50.
        thePointRadius = ThePoint.theGamePoint.getHeight() / 2;


        // Zero bottom or right means the layout has no size yet.
        if (archRelativeLayoutBottom != 0 && archRelativeLayoutRight != 0) {


            //RIGHT
            arcRightAnglePoint = (startAngle + sweepAngle) % 360;
            // For the closing game both reference angles come from the arc's ends (end = (start +
            // sweep) % 360), with 90 and 180 as fallbacks, e.g. start 200 and sweep 180 give end
            // 20, angle 2 = 200 and angle 1 = 180. Angle 1 feeds xl and angle 2 feeds yl.
            if (TouchHandlerForTextView.gameType == Constants.GameType.TheClosingArch) {
                if (startAngle > 90 && 450 > (startAngle + sweepAngle)) {
                    if (startAngle < 180 && arcRightAnglePoint < 90) { //Between 0 and 90
                        arcRightAnglePoint2 = (90 - startAngle % 90) > arcRightAnglePoint ? startAngle : arcRightAnglePoint + 180;
                    } else {
                        arcRightAnglePoint2 = (startAngle < 180) ? startAngle : arcRightAnglePoint + 180;
                    }
                } else {
                    arcRightAnglePoint2 = 90;
                }

                if (startAngle < 180 && 360 > (startAngle + sweepAngle)) { //Between 270 and 360
                    if (startAngle < 90 && arcRightAnglePoint > 270) {
                        arcRightAnglePoint1 = (startAngle < 360 - arcRightAnglePoint) ? startAngle : arcRightAnglePoint - 180;
                    } else {
                        arcRightAnglePoint1 = (startAngle < 90) ? startAngle : arcRightAnglePoint - 180;
                    }
                } else {
                    arcRightAnglePoint1 = 180;
                }
            } else {
                // Other game types size xl and yl by startAngle alone.
                arcRightAnglePoint1 = startAngle;
                arcRightAnglePoint2 = startAngle;
            }

            //LEFT
            if ((arcRightAnglePoint1 == 180 || arcRightAnglePoint1 == 0 || arcRightAnglePoint1 > 180)) {
                xl = 0;
            } else {
                if (arcRightAnglePoint1 < 90) {

                    // xl widens the range for left; R = 200 + 11 = 211, so angle 60 gives 211 -
                    // 211 * cos 60 = 105.5.
                    xl = (archWidthLength / 2 + archWeight / 2) -
                            ((archWidthLength / 2 + archWeight / 2) * (float) Math.abs(Math.cos(Math.toRadians(arcRightAnglePoint1 % 90))));
                } else {
                    xl = (arcRightAnglePoint1 == 90) ? archWidthLength / 2 + archWeight / 2 :
                            ((arcRightAnglePoint1 > 90) && (arcRightAnglePoint1) < 180) ?
                                    (archWidthLength / 2 + archWeight / 2) -
                                            ((archWidthLength / 2 + archWeight / 2) * (float) Math.abs(Math.cos(Math.toRadians(90 - arcRightAnglePoint1 % 90)))) : 0;
                }
            }

            //TOP
            if ((arcRightAnglePoint2 >= 0 && arcRightAnglePoint2 <= 90) || arcRightAnglePoint2 >= 270) {
                yl = 0;
            } else if (arcRightAnglePoint2 == 180) {
                yl = archWidthLength / 2 + archWeight / 2;
            } else if (arcRightAnglePoint2 > 90 && arcRightAnglePoint2 < 180) {
                // For angle 120 this gives 211 - 211 * |sin 60| ≈ 28.3, which adds to the lowest
                // allowed top.
                yl = (archWidthLength / 2 + (archWeight / 2)) - ((archHeightLength / 2 + (archWeight / 2)) * (float) Math.abs(Math.sin(Math.toRadians(90 - arcRightAnglePoint2 % 90))));
            } else if (arcRightAnglePoint2 > 180 && arcRightAnglePoint2 < 270) {
                yl = (archHeightLength / 2 + (archWeight / 2)) - ((archHeightLength / 2 + (archWeight / 2)) * (float) Math.abs(Math.sin(Math.toRadians(arcRightAnglePoint2 % 90))));
            } else {
                yl = 0;
            }


            // Room left below the timer strip (dp turned into px) after keeping a point's diameter
            // free.
            this.top = (archRelativeLayoutBottom - archRelativeLayoutTop)
                    - convertDpToPx(Constants.timerLayoutHeight)
                    - 2 * thePointRadius;

            // Width left after keeping a point's diameter free; the box width is taken off in the
            // next step.
            this.left = (archRelativeLayoutRight - archRelativeLayoutLeft)
                    - 2 * thePointRadius;


            //BOTTOM
            this.top = (float) this.top - (archHeightLength) - (float) (archWeight / 2) + yl;
            // Kept as the largest allowed top for the wrap-around below.
            double topBoundary = this.top;

            // Uniform in [2r + 11, W - 2r - 411 + xl], e.g. width 1080 and r = 50 give 111 to 569
            // + xl.
            this.left = (2 * thePointRadius + (archWeight) / 2) + (((float) this.left - (archWidthLength) - (float) (archWeight / 2) + xl) - (2 * thePointRadius) - (archWeight) / 2) * random.nextDouble();
            // Uniform between 2r + 11 and topBoundary.
            this.top = (2 * thePointRadius + (archWeight) / 2) + ((this.top) - (2 * thePointRadius) - (archWeight) / 2) * random.nextDouble();

            double distance = Math.pow(((this.left + (archWidthLength) / 2) - (thePointCoordinate.getX())), 2) + Math.pow(((this.top + (archHeightLength) / 2) - (thePointCoordinate.getY())), 2);

            // Push the arch away from the point when its center is too close
            if (distance <= Math.pow(6 * thePointRadius, 2)) {
                // The push shrinks as the squared distance grows, e.g. r = 50, so 6r = 300, and a
                // center 150 straight below the point gives d² = 22500, 1 - 0.25 = 0.75, and top
                // moves down 225; an exactly level center is not moved.
                this.top += Math.signum((this.top + (archHeightLength) / 2) - (thePointCoordinate.getY())) * 6 * thePointRadius * (1 - (distance / Math.pow(6 * thePointRadius, 2)));

                // A push past either limit wraps to the other limit instead of clamping.
                if (this.top > topBoundary) {
                    this.top = 2 * thePointRadius;
                } else if (this.top < 2 * thePointRadius) {
                    this.top = topBoundary;
                }

            }

            this.right = (this.left + archWidthLength);
            this.bottom = (this.top + archHeightLength);

        }
    }


    /**
     * Puts xRadius and yRadius in place, moves the box, and on every second call builds the point
     * lists, may turn the start angle and draws the arc, its two outlines and its caps.
     */
    public void initializeArchs(Canvas canvas, float sweepAngle) {


        xRadius = (float) (this.archWidthLength / 2);
        yRadius = (float) (this.archHeightLength / 2);

        // Runs on every call, so left and top are re-randomized even on calls that draw nothing.
        setArchPosition(sweepAngle);
        if (drawn) {
            boolean firstBuild = rectF == null;
            rectF = new RectF((float) left, (float) top, (float) right, (float) bottom);
            // This local Paint hides the static paint field; the stroke width matches archWeight,
            // so the edge points at 11 lie on the stroke's borders.
            Paint paint = new Paint();
            paint.setColor(getResources().getColor(R.color.arch));
            paint.setStrokeWidth(archWeight);
            paint.setStyle(Paint.Style.STROKE);


            // Must come before the point builders, which read these static centers.
            Arch.centerX = rectF.centerX();
            Arch.centerY = rectF.centerY();

            // A later drawn frame builds the arch again at its new position, so the last build's
            // points go first.
            clear();
            initializeArchBoundariesCoordinates(sweepAngle);
            // Tests the fresh points against the point's circle, so the lists have to be built
            // before this call.
            double turnedStartAngle = getTouchAngleCauseOfInitialization(startAngle);


            // A turned angle throws away the first set of points and rebuilds them at the new
            // start.
            if (turnedStartAngle != -1) {
                startAngle = turnedStartAngle;
                clear();
                initializeArchBoundariesCoordinates(sweepAngle);
            }

            // Draws after any turn, so the visible arc matches the points touchResult tests.
            canvas.drawArc(rectF, (float) startAngle, sweepAngle, false, paint);
            drawInAndOutArchs(canvas, (float) startAngle, sweepAngle);
            drawBetweenInAndOut(canvas);


            // The animation reads rectF on each draw, so the first build's one follows later builds.
            if (firstBuild) {
                TouchHandler.initializeAnimation(layoutParams, newCanvas);
            }

            // Resetting here makes the next call only set the flag, so builds happen on alternate
            // calls.
            drawn = false;

        } else {

            drawn = true;
        }

    }

}
