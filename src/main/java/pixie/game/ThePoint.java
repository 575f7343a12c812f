/*
 * Runs the game's activity: it looks up the layout's views and publishes them, the preferences and
 * the font through static fields that MenuConfig and the handlers use. onCreate builds the menu,
 * either fresh or through MenuConfig.showMenu when an earlier instance was destroyed. onPause and
 * onDestroy set the gamePaused and gameDestroyed flags that onResume, onCreate and MenuConfig
 * check. showRecords shows the stored best scores in a dialog.
 */
package pixie.game;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ThePoint extends FragmentActivity {
    public static ImageView theGamePoint;
    public static TextView countDown;
    public static TextView scoreCount;
    public static RelativeLayout mainLayout;
    private Dialog dialog;
    public static ImageButton records;
    /**
     * Set by onPause and cleared by onCreate and onDestroy; onResume rebuilds the game-over dialog
     * only while it is true.
     */
    public static boolean gamePaused;
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor editor;
    /**
     * Set by onDestroy; once true, onCreate and MenuConfig take the path that rebuilds the menu
     * entries for new views.
     */
    public static boolean gameDestroyed;
    public static Typeface font;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.the_point);
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        ThePoint.gamePaused = false;
        sharedPreferences = getPreferences(MODE_PRIVATE);
        editor = sharedPreferences.edit();
        dialog = new Dialog(this);
        records = (ImageButton) this.findViewById(R.id.records);

        MenuConfig.context = this;
        MenuConfig.menuOptionAsFastAsPossible = (TextView) findViewById(R.id.menu_option_as_fast_as_possible);
        MenuConfig.menuOptionTheClosingArch = (TextView) findViewById(R.id.menu_option_the_closing_arch);
        MenuConfig.menuOptionTakeItEasy = (TextView) findViewById(R.id.menu_option_take_it_easy);

        // A first launch only creates the menu arch, and option positions are recorded later
        // through onWindowFocusChanged. After a destroyed instance, showMenu rebuilds options and
        // arch; it runs before theGamePoint is looked up below, so it sees the value that static
        // held before this call.
        if(!gameDestroyed) {
            MenuConfig.createArchForMenu(false);
        } else {
            MenuConfig.showMenu();
        }
        theGamePoint = (ImageView) findViewById(R.id.pointImage);
        theGamePoint.setX(300);
        theGamePoint.setY(300);
        scoreCount = (TextView) findViewById(R.id.score);
        countDown = (TextView) findViewById(R.id.timer);
        font = Typeface.createFromAsset(getAssets(), "Walkway_Oblique_Black.ttf");
        MenuConfig.menuOptionAsFastAsPossible.setTypeface(font);
        MenuConfig.menuOptionTheClosingArch.setTypeface(font);
        MenuConfig.menuOptionTakeItEasy.setTypeface(font);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // menuOptions stays empty when menuConfig ran while the views had no width, so this
        // retries on a focus change; once the map is filled it is skipped.
        if (MenuConfig.menuOptions.size() == 0) {
            MenuConfig.menuConfig();
        }
    }

    @Override
    public void onBackPressed() {
        //disable back button.
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pause in an instance that was not destroyed, if the countdown has ended, the old
        // dialog is dismissed and a new game-over dialog is built whose restart and menu buttons
        // call FailureDialog.
        if (ThePoint.gamePaused) {
            if(!gameDestroyed) {
                if (CountDownHandler.timeOver) {

                    TouchHandler.dialog.dismiss();
                    TouchHandler.dialog = new Dialog(MenuConfig.context);
                    TouchHandler.dialog.setContentView(R.layout.game_over);
                    TouchHandler.dialog.setCanceledOnTouchOutside(false);
                    TouchHandler.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    TouchHandler.gameOverText = (TextView) TouchHandler.dialog.findViewById(R.id.game_over_text);
                    TouchHandler.gameOverText.setText(FailureDialog.getMessageBaseOnGameType());
                    TouchHandler.restart = (Button) TouchHandler.dialog.findViewById(R.id.restart);
                    TouchHandler.goToMenu = (Button) TouchHandler.dialog.findViewById(R.id.goToMenu);
                    TouchHandler.gameOverText.setTypeface(ThePoint.font);
                    TouchHandler.restart.setTypeface(ThePoint.font);
                    TouchHandler.goToMenu.setTypeface(ThePoint.font);
                    TouchHandler.restart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FailureDialog.restart(TouchHandler.dialog);
                        }
                    });
                    TouchHandler.goToMenu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FailureDialog.goToMenu(TouchHandler.dialog);
                        }
                    });
                    TouchHandler.dialog.show();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resets the point's image when a game's touch handler exists, then marks the pause for
        // onResume.
        if (TouchHandler.thePoint != null) {
            TouchHandler.thePoint.setImageResource(R.drawable.point);
        }
        ThePoint.gamePaused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the destroyed state first so the next onCreate goes through showMenu, then stops
        // the timers and removes the current arch.
        ThePoint.gameDestroyed = true;
        gamePaused = false;

        if (TouchHandler.countDownHandler != null) {
            TouchHandler.countDownHandler.cancel();
            TouchHandler.countDownHandler = null;
        }
        if (CountDownHandler.transitiondrawable != null) {
            // The transition is reset and released only when a countdown timer also exists.
            if(CountDownHandler.countDownTimer != null) {
                CountDownHandler.transitiondrawable.resetTransition();
                CountDownHandler.countDownTimer.cancel();
                CountDownHandler.transitiondrawable = null;
            }
        }
        FailureDialog.removeCurrentArch();
    }

    /**
     * Reads the best scores for AsFastAsPossible and TheClosingArch from preferences, 0 if unset;
     * TakeItEasy shows a fixed character instead of a number.
     */
    public void showRecords(View v) {
        TextView fast;
        TextView closing;
        TextView easy;
        TextView fastText;
        TextView easyText;
        TextView closingText;

        dialog.setContentView(R.layout.records);

        fast = (TextView) dialog.findViewById(R.id.fast);
        closing = (TextView) dialog.findViewById(R.id.closing);
        easy = (TextView) dialog.findViewById(R.id.easy);
        fastText = (TextView) dialog.findViewById(R.id.fast_text);
        closingText = (TextView) dialog.findViewById(R.id.closing_text);
        easyText = (TextView) dialog.findViewById(R.id.easy_text);

        fastText.setTypeface(ThePoint.font);
        closingText.setTypeface(ThePoint.font);
        easyText.setTypeface(ThePoint.font);
        fast.setTypeface(ThePoint.font);
        closing.setTypeface(ThePoint.font);

        fast.setText(String.valueOf(sharedPreferences.getInt(Constants.GameType.AsFastAsPossible.toString(), 0)));
        closing.setText(String.valueOf(sharedPreferences.getInt(Constants.GameType.TheClosingArch.toString(), 0)));
        easy.setText("\uD83D\uDE0C");

        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
