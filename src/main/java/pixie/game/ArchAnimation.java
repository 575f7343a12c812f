/*
 * Draws a short moving stroke over an arch's rectangle: its sweep grows by half a degree per draw
 * up to a turning point, then shrinks back to zero, while its start angle moves the same way. Each
 * instance lives for one timer cycle. setAnimationForArc arms a CountDownTimer whose tick
 * invalidates the static archAnimation. When the timer finishes, it removes that view, builds a
 * successor carrying animationAngle and arc, and passes it to restartAnimation, which adds it to
 * ThePoint.mainLayout and arms its timer. Stroke position and direction are static, shared by all
 * instances, and newArch decides when they reset.
 */
package pixie.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.RelativeLayout;

public class ArchAnimation extends View {
    /**
     * Length in milliseconds of each instance's timer; one cycle replaces the view once.
     */
    public static long interval = 15;
    static double intervalSweep = 0.5;
    public static Context context;
    public static ArchAnimation archAnimation;
    /**
     * Counts draws before the stroke appears. The first two draws only increment it. Because it is
     * static it stays at 2, so later instances draw at once.
     */
    static int viewStarted;

    static double strokeStart = intervalSweep * -1;

    private static boolean clockWise = true;
    public static CountDownTimer countDownTimer;
    public static boolean newArch = true;

    public double animationAngle = 0;
    private Paint pPaint;
    private RectF arcRectF;
    private double startAngle;
    private View arc;
    private boolean started = false;

    public ArchAnimation(Context context, double angle, View arc) {
        super(context);
        this.context = context;
        pPaint = new Paint();
        pPaint.setColor(getResources().getColor(R.color.in_animation));
        pPaint.setStrokeWidth(15);
        pPaint.setStyle(Paint.Style.STROKE);
        this.setWillNotDraw(false);
        this.animationAngle = angle;
        this.arc = arc;
        // newArch is static, so only the first instance after a reset sets the start position and
        // direction. Instances built in onFinish keep the shared strokeStart and clockWise,
        // so the motion continues without a jump.
        if (arc instanceof Arch && newArch) {
            newArch = false;
            strokeStart = intervalSweep * -1;
            clockWise = true;
            startAngle = ((Arch) arc).startAngle;
            // Starting half a step back means the first draw adds 0.5 and lands on the arch's own
            // start: startAngle 30 gives 29.5, then 30.
            strokeStart += startAngle;

        } else if (arc instanceof ArchForMenu && newArch) {
            newArch = false;
            strokeStart = intervalSweep * -1;
            clockWise = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(arc instanceof ArchForMenu){
            arcRectF = ArchForMenu.rectF;
        }

        if (arc instanceof Arch){
            arcRectF = ((Arch)arc).rectF;
        }

        // Both values move by 0.5 per draw, which is exact in binary, so the equality tests are
        // hit. From 0 the sweep reaches 90 after 180 draws; while closing with 3 passed arches the
        // turn comes at 91.5.
        if (viewStarted >= 2) {
            if (clockWise) {
                animationAngle += intervalSweep;

                strokeStart += intervalSweep;
                canvas.drawArc(arcRectF, (float) strokeStart, (float) animationAngle, false, pPaint);
                if (Arch.closing){
                    if (animationAngle == 90 + TouchHandler.amountOfPassedArchs * intervalSweep) {
                        clockWise = false;
                    }
                } else {
                    if (animationAngle == 90) {
                        clockWise = false;
                    }
                }

            } else {
                animationAngle -= intervalSweep;
                strokeStart -= intervalSweep;
                canvas.drawArc(arcRectF, (float) strokeStart, (float) animationAngle, false, pPaint);
                if (animationAngle == 0) {
                    clockWise = true;
                }
            }
        } else {
            viewStarted++;
        }
    }


    public void removeCurrentAnimation(){
        ThePoint.mainLayout.removeView(this);
        ThePoint.mainLayout.invalidate();
    }

    public void setAnimationForArc(final Canvas canvas) {
        final CountDownTimer counterTimer = new CountDownTimer(interval, interval) {
            @Override
            public void onTick(long l) {
                archAnimation.invalidate();
            }

            @Override
            public void onFinish() {
                archAnimation.removeCurrentAnimation();
                // Assigned before restartAnimation so that the new timer's ticks invalidate the
                // new view.
                archAnimation = new ArchAnimation(context, animationAngle, arc);
                restartAnimation(canvas, archAnimation);
            }
        };

        if (!started) {
            counterTimer.start();
        }
        // Kept static so FailureDialog.removeCurrentArch can cancel the running cycle.
        countDownTimer = counterTimer;
        started = true;
    }

    public void restartAnimation(Canvas canvas, ArchAnimation archAnimation) {
        archAnimation.draw(canvas);
        archAnimation.setLayoutParams(new RelativeLayout.LayoutParams(2000,2000));
        ThePoint.mainLayout.addView(archAnimation);
        archAnimation.setAnimationForArc(canvas);
    }
}
