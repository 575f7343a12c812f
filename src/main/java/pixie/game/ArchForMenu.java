/*
 * Draws the menu's half-circle arch as a thick stroke with thinner outlines just outside and
 * inside it, and samples points along its edges so touchResult can judge a drag across it. onDraw
 * fixes the shared rectF; initializeArchs then fills the edge lists through
 * initializeArchBoundariesCoordinates and initializeBoundary, and draws. Touch judging keeps state
 * in three flags between calls. A touch circle covering both edges, followed by a touch clear of
 * both edges, succeeds; touching an end cap fails, as does touching the outer edge without that
 * earlier covering touch.
 */
package pixie.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class ArchForMenu extends View {
    public static RelativeLayout relativeLayout;
    public static RectF rectF;
    float left = 0, top = 0, right = 0, bottom = 0;
    public static int layoutCenterX, layoutCenterY;
    public static Context context;

    float centerX, centerY;
    float archWeight = 22;
    float xRadius, yRadius;

    int archHeightLength = 500, archWidthLength = 500;

    boolean isTouchInner;
    boolean isTouchInnerAndOuter = false;
    boolean isTouchOuterAfterTouchedInner = false;

    private List<Point> outerArchCoordinates = new ArrayList<>();
    private List<Point> innerArchCoordinates = new ArrayList<>();
    private List<Point> betweenInAndOutArchCoordinates = new ArrayList<>();

    public boolean drawn = false;

    public int sweepAngle;

    private RectF rectForOutsideArch;
    private RectF rectForInsideArch;

    /**
     * Uses the static context, which must be set before construction. It also restyles the paints
     * shared through Arch.
     */
    public ArchForMenu() {
        super(context);

        Arch.paint.setColor(getResources().getColor(R.color.arch));
        Arch.paint.setStrokeWidth(archWeight);
        Arch.paint.setStyle(Paint.Style.STROKE);

        Arch.outPaint.setColor(getResources().getColor(R.color.outside_arch));
        Arch.outPaint.setStrokeWidth(6);
        Arch.outPaint.setStyle(Paint.Style.STROKE);

        Arch.inPaint.setColor(getResources().getColor(R.color.in));
        Arch.inPaint.setStrokeWidth(6);
        Arch.inPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        sweepAngle = 180;

        if (!ThePoint.gamePaused) {
            // layoutCenterX and layoutCenterY are static and are set only once. After that the
            // center stays fixed even if the layout is resized.
            if (relativeLayout.getHeight() != 0 || rectF == null) {
                if (layoutCenterY == 0) {
                    layoutCenterY = relativeLayout.getHeight() / 2;
                    layoutCenterX = relativeLayout.getWidth() / 2;
                }

                // the menu arch sits 250 below the layout center
                rectF = new RectF(layoutCenterX - 250, layoutCenterY - 250 + 250,
                        layoutCenterX + 250, layoutCenterY + 250 + 250);
            }

            if (Arch.closing){
                initializeArchs(canvas, sweepAngle);
                sweepAngle += 0.5f;
            } else {
                initializeArchs(canvas, sweepAngle);
            }

        } else {
            // Redraws from the rectangles and cap points kept by an earlier unpaused draw, then
            // clears gamePaused so the next draw rebuilds normally.
            Paint paint  = new Paint();
            paint.setColor(getResources().getColor(R.color.arch));
            paint.setStrokeWidth(archWeight);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawArc(rectF, 0, sweepAngle, false, paint);
            canvas.drawArc(rectForOutsideArch, 0, sweepAngle, false, Arch.outPaint);
            canvas.drawArc(rectForInsideArch, 0, sweepAngle, false, Arch.inPaint);
            drawBetweenInAndOut(canvas);
            ThePoint.gamePaused = false;
        }
    }

    /**
     * Each end cap holds ten outer/inner pairs at growing distance from the center line. Indices
     * 18 and 19 are the widest pair of the start cap, and 38 and 39 of the end cap; each line
     * closes one end of the outlines.
     */
    private void drawBetweenInAndOut(Canvas canvas){
        canvas.drawLine((float)betweenInAndOutArchCoordinates.get(18).getX(),(float)betweenInAndOutArchCoordinates.get(18).getY()
                , (float)betweenInAndOutArchCoordinates.get(19).getX(),(float)betweenInAndOutArchCoordinates.get(19).getY(), Arch.outPaint);

        canvas.drawLine((float)betweenInAndOutArchCoordinates.get(38).getX(),(float)betweenInAndOutArchCoordinates.get(38).getY()
                , (float)betweenInAndOutArchCoordinates.get(39).getX(),(float)betweenInAndOutArchCoordinates.get(39).getY(), Arch.outPaint);
    }


    /**
     * Returns FAIL at once when the touch meets any end-cap point. Example: a radius of 12
     * centered on the stroke reaches both edges, which lie 11 to either side, so that touch sets
     * isTouchInnerAndOuter. The next touch off the inner edge turns this into
     * isTouchOuterAfterTouchedInner. SUCCESS follows once a touch is also off the outer edge.
     */
    public TouchResult touchResult(double touchX, double touchY, float radius) {

        if (isTouchBoundary(touchX, touchY, radius, betweenInAndOutArchCoordinates)) {
            return TouchResult.FAIL;
        } else {
            isTouchInner = isTouchBoundary(touchX, touchY, radius, innerArchCoordinates);
            if (isTouchInner) {
                isTouchInnerAndOuter = isTouchBoundary(touchX, touchY, radius, outerArchCoordinates);
                isTouchOuterAfterTouchedInner = false;
                return TouchResult.UNKNOWN;
            } else {
                if (isTouchInnerAndOuter) {
                    isTouchOuterAfterTouchedInner = true;
                    isTouchInnerAndOuter = false;
                }
                if (isTouchOuterAfterTouchedInner) {
                    if (isTouchBoundary(touchX, touchY, radius, outerArchCoordinates)) {
                        return TouchResult.UNKNOWN;
                    } else {
                        isTouchOuterAfterTouchedInner = false;
                        return TouchResult.SUCCESS;
                    }
                } else if (!isTouchInner && !isTouchOuterAfterTouchedInner && isTouchBoundary(touchX, touchY, radius, outerArchCoordinates)) {
                    return TouchResult.FAIL;
                } else {
                    return TouchResult.UNKNOWN;
                }
            }
        }
    }

    /**
     * True on the first point whose squared distance is at most radius squared; an empty list
     * gives false. Example: a point 3 and 4 away with radius 5 gives 25 <= 25, a hit.
     */
    public static boolean isTouchBoundary(double x, double y, float radius, List<Point> pointList) {
        for (Point point : pointList) {
            if (Math.pow(point.getX() - x, 2) + Math.pow(point.getY() - y, 2) <= Math.pow(radius, 2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one end cap in ten steps, from 0.001 up to at most 11 in steps of 1.1. Each step adds
     * a point on the outer side and one on the inner side of this angle's center point, offset
     * along the direction set by moduloAngle and signed by quadrant. The size test stops the list
     * at 40, which is two caps, so later redraws add nothing.
     */
    public void initializeBoundary(double angle, double moduloAngle) {
        double outerX;
        double outerY;
        double innerX;
        double innerY;

        double startX = (float) (centerX + xRadius * Math.cos(Math.toRadians(angle)));
        double startY = (float) (centerY + yRadius * Math.sin(Math.toRadians(angle)));
        angle = angle % 360;

        for (float interval = 0.001f; interval <= archWeight / 2; interval += archWeight / 20) {

            if (angle % 360 >= 270 || angle % 360 <= 90) {
                outerX = startX + (float) (interval * Math.abs(Math.cos(Math.toRadians(moduloAngle))));
                innerX = startX - (float) (interval * Math.abs(Math.cos(Math.toRadians(moduloAngle))));
            } else {
                outerX = startX - (float) (interval * Math.abs(Math.cos(Math.toRadians(moduloAngle))));
                innerX = startX + (float) (interval * Math.abs(Math.cos(Math.toRadians(moduloAngle))));
            }

            if (angle % 360 > 0 && angle % 360 < 180) {
                outerY = startY + (float) (interval * Math.abs(Math.sin(Math.toRadians(moduloAngle))));
                innerY = startY - (float) (interval * Math.abs(Math.sin(Math.toRadians(moduloAngle))));
            } else {
                outerY = startY - (float) (interval * Math.abs(Math.sin(Math.toRadians(moduloAngle))));
                innerY = startY + (float) (interval * Math.abs(Math.sin(Math.toRadians(moduloAngle))));
            }

            if (betweenInAndOutArchCoordinates.size() < 40) {
                betweenInAndOutArchCoordinates.add(new Point(outerX, outerY, angle));
                betweenInAndOutArchCoordinates.add(new Point(innerX, innerY, angle));
            }
        }
    }

    /**
     * Walks whole degrees from startAngle to startAngle + sweepAngle. The two end angles become
     * caps through initializeBoundary, and every angle between them gets a point 11 outside and 11
     * inside the center line. With 0 and 180 that makes 179 pairs, which the size test also caps,
     * so the lists fill on the first call only.
     */
    public void initializeArchBoundariesCoordinates(float startAngle, float sweepAngle, Canvas canvas) {
        double outerX;
        double innerX;
        double outerY;
        double innerY;

        // angle used to offset the boundary points from the arch center line
        double moduloAngle = Math.abs(startAngle % 90);

        // Puts second- and fourth-quadrant starts into -90..0 to match the snapping below:
        // startAngle 120 gives 30, then -60, and |cos(-60)| = 0.5 = |cos 120|.
        if ((startAngle > 90 && startAngle < 180) || ((startAngle > 270 && startAngle < 360))) {
            moduloAngle -= 90;
        }

        double lastAngle = startAngle + sweepAngle;

        for (double angle = startAngle; angle <= lastAngle; angle++) {
            double startX = (float) (centerX + xRadius * Math.cos(Math.toRadians(angle)));
            double startY = (float) (centerY + yRadius * Math.sin(Math.toRadians(angle)));

            // moduloAngle rises with angle, so its absolute cosine and sine match those of angle.
            // Snapping at the axes keeps it in step: at 90 it becomes -90, and at 91 it is -89,
            // whose |cos| equals |cos 91|.
            if (angle % 360 == 270 || angle % 360 == 90) {
                moduloAngle = -90;
            } else if (angle % 360 == 0 || angle % 360 == 180) {
                moduloAngle = 0;
            }

            if (angle != startAngle && angle != lastAngle) {

                if (angle % 360 >= 270 || angle % 360 <= 90) {
                    outerX = startX + archWeight / 2 * Math.abs(Math.cos(Math.toRadians(moduloAngle)));
                    innerX = startX - archWeight / 2 * Math.abs(Math.cos(Math.toRadians(moduloAngle)));
                } else {
                    outerX = startX - archWeight / 2 * Math.abs(Math.cos(Math.toRadians(moduloAngle)));
                    innerX = startX + archWeight / 2 * Math.abs(Math.cos(Math.toRadians(moduloAngle)));
                }

                if (angle % 360 > 0 && angle % 360 < 180) {
                    outerY = startY + archWeight / 2 * Math.abs(Math.sin(Math.toRadians(moduloAngle)));
                    innerY = startY - archWeight / 2 * Math.abs(Math.sin(Math.toRadians(moduloAngle)));
                } else {
                    outerY = startY - archWeight / 2 * Math.abs(Math.sin(Math.toRadians(moduloAngle)));
                    innerY = startY + archWeight / 2 * Math.abs(Math.sin(Math.toRadians(moduloAngle)));
                }

                if (outerArchCoordinates.size() < 179) {
                    outerArchCoordinates.add(new Point(outerX, outerY, angle));
                    innerArchCoordinates.add(new Point(innerX, innerY, angle));
                }

            } else {
                initializeBoundary(angle, moduloAngle);
            }

            moduloAngle++;
        }
    }

    /**
     * The first call with gameDestroyed false only marks drawn and draws nothing. Later calls, or
     * any call after gameDestroyed was set, clear that flag, center on rectF and draw the arch,
     * its outlines and its cap lines.
     */
    public void initializeArchs(Canvas canvas, float sweep) {
        // Integer halves of 500, so both radii are 250, matching rectF.
        xRadius = archWidthLength / 2;
        yRadius = archHeightLength / 2;
        left = 200;
        top = 200;
        right = 700;
        bottom = 700;
        if (!drawn && !ThePoint.gameDestroyed) {
            drawn = true;
        } else {
            ThePoint.gameDestroyed = false;
            centerX = rectF.centerX();
            centerY = rectF.centerY();

            initializeArchBoundariesCoordinates(0, sweep, canvas);
            canvas.drawArc(rectF, 0, sweep, false, Arch.paint);

            drawInAndOutArchs(canvas, sweep);
            drawBetweenInAndOut(canvas);
        }
    }

    private void drawInAndOutArchs(Canvas canvas, float sweep) {

        // Rectangles 8 larger and 8 smaller on each side. The 6-wide outlines therefore cover 5 to
        // 11 off the center line, the edges of the 22-wide stroke.
        rectForOutsideArch = new RectF(rectF.left - 8, rectF.top - 8,
                rectF.right + 8, rectF.bottom + 8);

        rectForInsideArch = new RectF(rectF.left + 8, rectF.top + 8,
                rectF.right - 8, rectF.bottom - 8);

        canvas.drawArc(rectForOutsideArch, 0, sweep, false, Arch.outPaint);
        canvas.drawArc(rectForInsideArch, 0, sweep, false, Arch.inPaint);
    }
}
