/*
 * Drives the in-game drag of the point view. A press shows the pressed image and, in timed modes,
 * starts the countdown. Each move repositions the view inside Arch.relativeLayout and tests the
 * path from the previous center against the current arch. A lift or a second finger ends or pauses
 * the drag. Each move is tested at evenly spaced points along the straight line from the last
 * center, so an arch crossed between two touch events is still checked. A FAIL stops the timers,
 * detaches the listener and shows the game-over dialog, while a SUCCESS raises the score, stores a
 * new best and swaps in a fresh arch. Most state is static and shared with CountDownHandler,
 * ArchAnimation and FailureDialog, so the seven-argument constructor must run before the
 * three-argument one or initializeAnimation.
 */
package pixie.game;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TouchHandler implements View.OnTouchListener {

    /**
     * Center of the point at the previous move, where the next move's line starts; being static,
     * it is shared by every handler instance.
     */
    private static double previousXCenter, previousYCenter;
    /**
     * Level duration in milliseconds; constructors also copy it into
     * CountDownHandler.millisUntilFinished, so the countdown created on the first press starts
     * from it.
     */
    public static long levelMillisUntilFinished;
    public Canvas canvas;
    /**
     * Top-left of the point view, refreshed whenever a move is tested.
     */
    public static Point thePointCoordinate;
    /**
     * Arch the point is tested against; it is static although constructors assign it through this,
     * and touchStatus replaces it on every SUCCESS.
     */
    public static Arch arch;
    /**
     * Hit radius for every touchResult call: half the view height in integer pixels, so an
     * 81-pixel view gives 40.
     */
    public static double thePointRadius;
    public static Context context;
    public static TextView countDown;
    public static ImageView thePoint;
    /**
     * Set on FAIL; nothing in this class clears it.
     */
    public static boolean gameOver;
    public static int score;
    public static TextView scoreCount;
    public static Dialog dialog;
    public static Button restart;
    public static Button goToMenu;
    public static TextView gameOverText;
    /**
     * Best stored score for the current game type; a higher score is written through
     * ThePoint.editor and copied here, so later successes compare against the new best.
     */
    public static int scoreFromDb;
    /**
     * Count of passed arches; unlike score, neither constructor resets it.
     */
    public static int amountOfPassedArchs;
    /**
     * Created lazily on the first press of a timed game and nulled on FAIL, so the next press
     * after a failure starts a fresh countdown.
     */
    public static CountDownHandler countDownHandler;
    /**
     * True once the previous center belongs to the current drag; lift, FAIL and SUCCESS clear it,
     * so the next move is tested only at its own center.
     */
    private static boolean initializedPrevios;
    public RelativeLayout.LayoutParams layoutParams;
    private double xMovement;
    private double yMovement;
    private Paint paint = new Paint();
    /**
     * Offset from the raw finger position to the view's top-left, captured on press so the view
     * keeps the spot where it was grabbed.
     */
    double baseX = 0, baseY = 0;
    /**
     * Guards the previous center and the stepped tests inside actionMove.
     */
    private final Object lock = new Object();
    /**
     * Set when a second pointer goes down; moves are ignored until an up or cancel clears it.
     */
    private boolean touchLocked = false;

    /**
     * Resets the score and timer length for a new arch. It uses the static countDown and
     * scoreCount views that the seven-argument constructor sets, so that constructor must have run
     * first; the dialog and initializedPrevios are left as they are.
     */
    TouchHandler(long levelMillisUntilFinished, Canvas canvas, Arch arch) {
        TouchHandler.levelMillisUntilFinished = levelMillisUntilFinished;
        CountDownHandler.millisUntilFinished = levelMillisUntilFinished;
        score = 0;
        this.canvas = canvas;
        this.arch = arch;
        // TakeItEasy has no countdown, so the label is filled only for timed game types.
        if (TouchHandlerForTextView.gameType != Constants.GameType.TakeItEasy) {
            countDown.setText(CountDownHandler.timeUntilFinished(levelMillisUntilFinished));
        }
        scoreCount.setText("0");
    }

    /**
     * Stores the views, arch and context in the shared static fields, resets the score and
     * previous-center state, and builds the game-over dialog whose buttons pass the dialog to
     * FailureDialog.
     */
    TouchHandler(ImageView thePoint, TextView countDown,
                 long levelMillisUntilFinished, TextView scoreCount, Canvas canvas, Arch arch, Context context) {
        this.thePoint = thePoint;
        thePointCoordinate = new Point(thePoint.getX(), thePoint.getY(), 0);
        this.countDown = countDown;
        TouchHandler.levelMillisUntilFinished = levelMillisUntilFinished;
        CountDownHandler.millisUntilFinished = levelMillisUntilFinished;
        this.scoreCount = scoreCount;
        score = 0;
        initializedPrevios = false;
        this.canvas = canvas;
        this.arch = arch;
        this.context = context;
        if (TouchHandlerForTextView.gameType != Constants.GameType.TakeItEasy) {
            this.countDown.setText(CountDownHandler.timeUntilFinished(levelMillisUntilFinished));
        }
        this.scoreCount.setText("0");
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.game_over);
        // A touch outside must not dismiss the dialog; only its two buttons leave it.
        dialog.setCanceledOnTouchOutside(false);
        restart = (Button) dialog.findViewById(R.id.restart);
        goToMenu = (Button) dialog.findViewById(R.id.goToMenu);
        gameOverText = (TextView) dialog.findViewById(R.id.game_over_text);
        gameOverText.setTypeface(ThePoint.font);
        restart.setTypeface(ThePoint.font);
        goToMenu.setTypeface(ThePoint.font);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(12);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FailureDialog.restart(dialog);

            }
        });

        goToMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FailureDialog.goToMenu(dialog);

            }
        });


    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Locks the same monitor as the synchronized actionDown, actionUp and actionMove, so one
        // touch event is handled at a time.
        synchronized (TouchHandler.this) {
                final double x = event.getRawX();
                final double y = event.getRawY();

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                        // Only a single-finger press whose first pointer has id 0 starts a drag.
                        if (event.getPointerId(0) == 0 && event.getPointerCount() == 1) {

                            actionDown(v, x, y);
                        }
                        break;
                    }
                    // A second finger restores the normal image and locks moves; returning false
                    // reports the event as unhandled.
                    case MotionEvent.ACTION_POINTER_1_DOWN:{
                        if (event.getPointerId(0) == 0) {
                            changeColorToNoTouch();
                            touchLocked = true;
                        }
                        return false;
                    }

                    case MotionEvent.ACTION_POINTER_2_DOWN:{
                        if (event.getPointerId(0) == 0) {
                            changeColorToNoTouch();
                            touchLocked = true;
                        }
                        return false;

                    }

                    case MotionEvent.ACTION_UP: {
                        if (event.getPointerId(0) == 0) {
                            touchLocked = false;
                            actionUp(x, y);
                        }
                        break;
                    }

                    // A secondary finger lifting also clears the lock and runs actionUp, so later
                    // single-finger moves resume from a fresh first point.
                    case MotionEvent.ACTION_POINTER_UP: {
                        if (event.getPointerId(0) == 0) {
                            touchLocked = false;
                            actionUp(x, y);
                        }
                        break;

                    }


                    case MotionEvent.ACTION_MOVE: {
                        if (event.getPointerId(0) == 0 && event.getPointerCount() == 1) {
                            if (touchLocked) {
                                break;
                            }
                            // doInBackground is called directly rather than through execute, so
                            // actionMove runs on the calling thread before onTouch returns.
                            new MoveTask().doInBackground(event);
                        }
                        break;
                    }
                    // Cancel only clears the lock; actionUp is not run, so initializedPrevios
                    // keeps its value.
                    case MotionEvent.ACTION_CANCEL: {
                        touchLocked = false;
                        break;
                    }
                    default:
                        break;
                }

                return true;

        }
    }

    /**
     * Shows the pressed image, starts the countdown on the first press of a timed game, and stores
     * the finger-to-view offset that every later move uses.
     */
    private synchronized void actionDown(View v, double x, double y) {
        thePoint.setImageResource(R.drawable.pressed_point);
        if (TouchHandlerForTextView.gameType != Constants.GameType.TakeItEasy) {
            if (countDownHandler == null) {
                countDownHandler = new CountDownHandler(CountDownHandler.millisUntilFinished, 1, countDown);
                countDownHandler.start();
            }
        }
        baseX = v.getX() - x;
        baseY = v.getY() - y;
    }

    /**
     * Ends a drag by clearing the line start and restoring the normal image. It then strokes a
     * black rectangle onto the handler's canvas, running from the view's top-left to half its size
     * further right and down.
     */
    private synchronized void actionUp(double x, double y) {
        initializedPrevios = false;
        changeColorToNoTouch();
        double thePointX = baseX + x;
        double thePointY = baseY + y;
        double halfWidth = thePoint.getWidth() / 2;
        double halfHeight = thePoint.getHeight() / 2;
        double pointX = baseX + x + halfWidth;
        double pointY = baseY + y + halfHeight;
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(1000);
        paint.setStyle(Paint.Style.STROKE);
        RectF pointRect = new RectF((float) thePointX, (float) thePointY, (float) pointX, (float) pointY);
        canvas.drawRect(pointRect, paint);
    }

    private void changeColorToNoTouch(){
        thePoint.setImageResource(R.drawable.point);
    }

    /**
     * Moves the view after the finger, clamped so its center stays inside Arch.relativeLayout,
     * then tests the path from the previous center to the new one against the arch.
     */
    private synchronized void actionMove(double x, double y, MotionEvent event) {
               xMovement = (x + baseX);
               yMovement = (y + baseY);
               // The center is the top-left plus half the view size; getWidth()/2 is integer
               // division, so an 81-pixel view adds 40.
               double pointXLocation = x + baseX + thePoint.getWidth()/2;
               double pointYLocation = y + baseY + thePoint.getHeight()/2;
               thePointRadius = thePoint.getHeight()/2;

               // Each clamp shifts the top-left so the center lands on the edge: with a
               // 100-pixel-wide view, layout left 0 and a top-left of -80, the center -30 becomes
               // 0 and the top-left -50.
               if (pointXLocation < Arch.relativeLayout.getLeft())
               {
                   xMovement = Arch.relativeLayout.getLeft() - thePoint.getWidth()/2;
                   pointXLocation = Arch.relativeLayout.getLeft();
               }
               if (pointXLocation > Arch.relativeLayout.getRight())
               {
                   xMovement = Arch.relativeLayout.getRight() - thePoint.getWidth()/2;
                   pointXLocation = Arch.relativeLayout.getRight();
               }
               if (pointYLocation < Arch.relativeLayout.getTop())
               {
                   yMovement = Arch.relativeLayout.getTop() - thePoint.getHeight()/2;
                   pointYLocation = Arch.relativeLayout.getTop();
               }
               if (pointYLocation > Arch.relativeLayout.getBottom())
               {
                   yMovement = Arch.relativeLayout.getBottom() - thePoint.getHeight()/2;
                   pointYLocation = Arch.relativeLayout.getBottom();
               }
               thePoint.setX((float)xMovement);
               thePoint.setY((float)yMovement);

               synchronized (lock) {

                   // slope and intercept of the line from the previous center to the current one
                   double slope = ((pointYLocation - previousYCenter) / (pointXLocation - previousXCenter));
                   // If the center did not move, the slope is 0/0 (NaN); both distances are then
                   // 0, so neither stepping branch runs.
                   double intercept = pointYLocation - ((slope) * (pointXLocation));

                   // Steps over X when X moved more than 2 pixels, otherwise over Y. An infinite
                   // slope (same X, different Y) is stepped over Y.
                   if (Math.abs(pointXLocation - previousXCenter) > 2 && initializedPrevios && !Double.isInfinite(slope)) {
                       // Fifteen equal steps: a 30-pixel move tests offsets 0, 2, ... 28 from the
                       // previous center, then the new center.
                       double divideXParts = (pointXLocation - previousXCenter) / 15;
                       runOnXParts(xMovement, yMovement, pointXLocation, pointYLocation, divideXParts, slope, intercept);
                   } else if (Math.abs(pointYLocation - previousYCenter) > 2 && initializedPrevios) {
                       double divideYParts = (pointYLocation - previousYCenter) / 15;
                       runOnYParts(xMovement, yMovement, pointXLocation, pointYLocation, divideYParts, slope, intercept);
                   } else if (Math.abs(pointXLocation - previousXCenter) <= 2 && Math.abs(pointYLocation - previousYCenter) <= 2 ||
                           !initializedPrevios) {
                       // Small moves (both axes within 2 pixels) and the first move of a drag are
                       // tested once at the new center.
                       initializedPrevios = true;

                       TouchResult touchResult = arch.touchResult(pointXLocation, pointYLocation, thePointRadius);
                       thePointCoordinate = new Point(xMovement, yMovement, 0);
                       touchStatus(xMovement, yMovement, touchResult);

                   }
                   // Recorded in every branch; after a FAIL or SUCCESS it is not used as a line
                   // start, because initializedPrevios was cleared.
                   previousXCenter = pointXLocation;
                   previousYCenter = pointYLocation;
               }
    }

    // Checks intermediate points along the line, stepping over X, until a touch result ends the move
    private void runOnXParts(double xMovement, double yMovement,
                             double pointXLocation, double pointYLocation,
                             double division, double slope, double intercept) {

        // The stored top-left and the position passed to touchStatus are the final ones rather
        // than the step being tested, so a SUCCESS places the new arch where the view ends up.
        thePointCoordinate = new Point(xMovement, yMovement, 0);
        double tempPreviousXCenter = previousXCenter;
        // Stops once within 1 pixel of the new center; each step moves more than 2/15 of a pixel
        // toward it, so the loop ends after about fifteen tests.
        while (1 < Math.abs(pointXLocation - tempPreviousXCenter)) {
            boolean touchType = touchStatus(xMovement, yMovement, arch.touchResult(tempPreviousXCenter,
                    (slope) * (tempPreviousXCenter) + intercept, thePointRadius));
            tempPreviousXCenter += division;
            // The first FAIL or SUCCESS ends the move; the new center is tested only when no step
            // gave one.
            if (touchType) {
                return;
            }
        }
               touchStatus(xMovement, yMovement, arch.touchResult(pointXLocation, pointYLocation, thePointRadius));
    }

    // Checks intermediate points along the line, stepping over Y, until a touch result ends the move
    private void runOnYParts(double xMovement, double yMovement, double pointXLocation, double pointYLocation,
                             double division, double slope, double intercept) {

        thePointCoordinate = new Point(xMovement, yMovement, 0);
        double tempPreviousYCenter = previousYCenter;
        // Inverse of y = slope * x + intercept. slope is nonzero here because Y moved
        // more than 2 pixels; an infinite one keeps X.
        while (1 < Math.abs(pointYLocation - tempPreviousYCenter)) {
            boolean touchType = touchStatus(xMovement, yMovement, arch.touchResult(Double.isInfinite(slope) ? pointXLocation : ((tempPreviousYCenter - intercept) / slope),
                    tempPreviousYCenter, thePointRadius));
            tempPreviousYCenter += division;
            if (touchType) {
                return;
            }
        }

        touchStatus(xMovement, yMovement, arch.touchResult(pointXLocation, pointYLocation, thePointRadius));

    }

    /**
     * Applies one test result and returns true when it ends the move (FAIL or SUCCESS), or false
     * so the caller keeps stepping.
     */
    private boolean touchStatus(double xMovement, double yMovement, TouchResult touchResult){
        if (touchResult == TouchResult.FAIL) {
            // TakeItEasy never creates a countdown, so there is nothing to cancel in that mode.
            if (countDownHandler != null && TouchHandlerForTextView.gameType != Constants.GameType.TakeItEasy) {
                countDownHandler.cancel();
                countDownHandler = null;
            }
            thePoint.setImageResource(R.drawable.point);
            // Removing the listener stops all further touches on the point while the dialog is up.
            thePoint.setOnTouchListener(null);
            // Runs only when both exist; it resets the transition, stops its timer, then nulls the
            // drawable so a later FAIL skips this step.
            if (CountDownHandler.transitiondrawable != null && CountDownHandler.countDownTimer != null){
                CountDownHandler.transitiondrawable.resetTransition();
                CountDownHandler.countDownTimer.cancel();
                CountDownHandler.transitiondrawable = null;
            }

            gameOverText.setText(FailureDialog.getMessageBaseOnGameType());
            gameOver = true;
            dialog.show();
            initializedPrevios = false;

            return true;
        } else if (touchResult == TouchResult.SUCCESS) {
            score = score + 1;
            amountOfPassedArchs = amountOfPassedArchs + 1;
            scoreCount.setText(String.valueOf(score));
            // Best scores are kept only for timed game types, stored under the game type's name.
            if (!TouchHandlerForTextView.gameType.equals(Constants.GameType.TakeItEasy)) {
                if (score > scoreFromDb) {
                    ThePoint.editor.putInt(TouchHandlerForTextView.gameType.toString(), score);
                    ThePoint.editor.apply();
                    scoreFromDb = score;
                }
            }
            // The old arch's animation, timer and view are removed before the replacement is
            // added.
            ArchAnimation.archAnimation.removeCurrentAnimation();
            ArchAnimation.countDownTimer.cancel();
            Arch.relativeLayout.removeView(arch);
            // The replacement is anchored at the point's current top-left with the same radius and
            // Arch.closing, and is drawn into a fresh 2000 by 2000 bitmap canvas.
            Bitmap bitmap = Bitmap.createBitmap(2000,2000, Bitmap.Config.ARGB_8888);
            Point newArchCoordinate = new Point(xMovement, yMovement, 0);
            Canvas canvas = new Canvas(bitmap);
            layoutParams = new RelativeLayout.LayoutParams(2000,2000);
            arch = new Arch(newArchCoordinate, thePointRadius, Arch.closing, layoutParams, canvas);
            arch.draw(canvas);
            arch.setLayoutParams(layoutParams);
            Arch.relativeLayout.addView(arch);
            Arch.relativeLayout.invalidate();
            ArchAnimation.newArch = true;
            // Cleared so the next move starts a new line at its own center.
            initializedPrevios = false;

            return true;
        }
        return false;
    }

    /**
     * Builds the arch animation for the static arch and context and adds it to
     * ThePoint.mainLayout; it needs the seven-argument constructor to have set both.
     */
    public static void initializeAnimation(RelativeLayout.LayoutParams layoutParams, Canvas canvas) {
        ArchAnimation archAnimation = new ArchAnimation(context, 0, arch);
        archAnimation.setLayoutParams(layoutParams);
        ArchAnimation.archAnimation = archAnimation;
        archAnimation.setAnimationForArc(canvas);
        ThePoint.mainLayout.addView(archAnimation);
    }

    /**
     * Wraps the move work; only doInBackground is used, and onTouch calls it directly.
     */
    private class MoveTask extends AsyncTask<MotionEvent, Integer, Void> {


        @Override
        protected Void doInBackground(MotionEvent... params) {
            TouchHandler.this.actionMove(params[0].getRawX(), params[0].getRawY(), params[0]);
            return null;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {}

    }

}
