/*
 * Holds the menu and game setup as static state shared with the activity and the touch handlers.
 * menuConfig gives each of the three option views a touch listener and records each option's home
 * position in menuOptions. resetOptions, getBackOptions, startGame and showMenu later read those
 * entries. startGame hides the menu, picks arch settings by game type and hands the point to a
 * PointHandler; showMenu goes back, rebuilding the options and the menu arch. The activity must
 * set context, the three option views and ThePoint.mainLayout before any of these run.
 */
package pixie.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class MenuConfig {
    public static Context context;
    public static ArchForMenu archForMenu;
    public static ArchAnimation archAnimation;

    public static TextView menuOptionAsFastAsPossible;
    public static TextView menuOptionTheClosingArch;
    public static TextView menuOptionTakeItEasy;

    /**
     * Maps each option view to its home position, listener and game type. Keys are the current
     * view objects, so after the activity is recreated the entries must be rebuilt for the new
     * views.
     */
    public static Map<TextView, PointManagment> menuOptions = new HashMap<>();

    /**
     * Runs only when no options are stored yet or the activity was destroyed, so repeated calls
     * from showMenu keep the existing entries; when it does run, all three listeners are created
     * anew.
     */
    public static void menuConfig() {
        if(menuOptions.size() == 0 || ThePoint.gameDestroyed) {
            TouchHandlerForTextView fastOptionListener = new TouchHandlerForTextView(menuOptionAsFastAsPossible, archForMenu, context);
            menuOptionAsFastAsPossible.setOnTouchListener(fastOptionListener);

            TouchHandlerForTextView closingOptionListener = new TouchHandlerForTextView(menuOptionTheClosingArch, archForMenu, context);
            menuOptionTheClosingArch.setOnTouchListener(closingOptionListener);

            TouchHandlerForTextView easyOptionListener = new TouchHandlerForTextView(menuOptionTakeItEasy, archForMenu, context);
            menuOptionTakeItEasy.setOnTouchListener(easyOptionListener);

            //comes from initial call, the menu options were not created yet.
            if (menuOptionAsFastAsPossible.getWidth() != 0) {
                menuOptions.put(menuOptionAsFastAsPossible, new PointManagment(menuOptionAsFastAsPossible.getX(),
                        menuOptionAsFastAsPossible.getY(), fastOptionListener, Constants.GameType.AsFastAsPossible));
                menuOptions.put(menuOptionTheClosingArch, new PointManagment(menuOptionTheClosingArch.getX(),
                        menuOptionTheClosingArch.getY(), closingOptionListener, Constants.GameType.TheClosingArch));
                menuOptions.put(menuOptionTakeItEasy, new PointManagment(menuOptionTakeItEasy.getX(),
                        menuOptionTakeItEasy.getY(), easyOptionListener, Constants.GameType.TakeItEasy));

                /*If the views have no width yet, their positions can't be read, so we just need to assign back
                the original x and y points kept in the point managements.*/
            } else if (menuOptionAsFastAsPossible.getWidth() == 0) {
                // Copy the entries first, because the puts below change menuOptions while this
                // loop runs. After the activity is recreated, the option views are new objects, so
                // the old views' keys are dropped before the puts.
                Object[] managements = menuOptions.values().toArray();
                menuOptions.clear();
                int length = managements.length;
                for (int i = 0; i < length; i++) {
                    PointManagment pointManagment = ((PointManagment) managements[i]);
                    // Entries are matched by game type, so each option keeps its stored position
                    // but gets the newly created listener; any type other than the first two goes
                    // to menuOptionTakeItEasy.
                    if (pointManagment.gameType == Constants.GameType.AsFastAsPossible) {
                        menuOptions.put(menuOptionAsFastAsPossible, new PointManagment(pointManagment.originalX,
                                pointManagment.originalY, fastOptionListener, Constants.GameType.AsFastAsPossible));
                    } else if (pointManagment.gameType == Constants.GameType.TheClosingArch) {
                        menuOptions.put(menuOptionTheClosingArch, new PointManagment(pointManagment.originalX,
                                pointManagment.originalY, closingOptionListener, Constants.GameType.TheClosingArch));

                    } else
                        menuOptions.put(menuOptionTakeItEasy, new PointManagment(pointManagment.originalX,
                                pointManagment.originalY, easyOptionListener, Constants.GameType.TakeItEasy));
                }
            }
        }
    }

    /**
     * Clears the passed-arch count and the closing flag, then sets ArchForMenu's static layout and
     * context before the view is built. The menu arch is added before its animation, so the
     * animation is the later child and is drawn above it. The previous arch leaves the layout, and
     * the new arch is published to MenuConfig.archForMenu only at the end.
     */
    public static void createArchForMenu(boolean drawn) {
        ArchForMenu.relativeLayout = ThePoint.mainLayout;
        TouchHandler.amountOfPassedArchs = 0;
        Arch.closing = false;
        ArchForMenu.context = context;
        ArchForMenu archForMenu = new ArchForMenu();
        // The bitmap and the layout params share one 2000 by 2000 size, so the canvas the arch and
        // its animation draw on matches their view bounds.
        Bitmap bitmap = Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(2000, 2000);
        if(drawn) {
            archForMenu.drawn = true;
        }
        archForMenu.setLayoutParams(layoutParams);
        archForMenu.draw(canvas);
        ThePoint.mainLayout.removeView(MenuConfig.archForMenu);
        ThePoint.mainLayout.addView(archForMenu);
        archAnimation = new ArchAnimation(context, 0, archForMenu);
        archAnimation.setLayoutParams(layoutParams);
        archAnimation.draw(canvas);
        ThePoint.mainLayout.addView(archAnimation);
        ArchAnimation.archAnimation = archAnimation;
        archAnimation.setAnimationForArc(canvas);
        MenuConfig.archForMenu = archForMenu;
    }

    /**
     * Moves every option back to its recorded original position except the exception view; a null
     * exception moves all of them. The removal works on a copy, so menuOptions keeps the skipped
     * entry.
     */
    public static void resetOptions(TextView exception) {
        Map<TextView, PointManagment> tempMap = new HashMap<>(menuOptions);
        if (exception != null) {
            tempMap.remove(exception);
        }
        for (Map.Entry<TextView, PointManagment> item : tempMap.entrySet()) {
            item.getKey().setX(item.getValue().originalX);
            item.getKey().setY(item.getValue().originalY);
        }
    }

    /**
     * Reattaches the stored listener to every option except the picked one, again working on a
     * copy so the picked entry stays in menuOptions.
     */
    public static void getBackOptions(TextView picked) {
        Map<TextView, PointManagment> tempMap = new HashMap<>(MenuConfig.menuOptions);
        tempMap.remove(picked);
        for (Map.Entry<TextView, PointManagment> item : tempMap.entrySet()) {
            item.getKey().setOnTouchListener(item.getValue().touchHandlerForTextView);
        }
    }

    /**
     * Switches from the menu to a game: options, menu arch and records are hidden, the point is
     * shown at 300, 300, and Arch gets the layout, context and score view it uses.
     */
    public static void startGame(Constants.GameType choosedOption) {
        TouchHandler.gameOver = false;

        for (Map.Entry<TextView, PointManagment> item : MenuConfig.menuOptions.entrySet()) {
            item.getKey().setVisibility(View.INVISIBLE);
        }
        archForMenu.setVisibility(View.INVISIBLE);
        ThePoint.records.setVisibility(View.INVISIBLE);
        ThePoint.theGamePoint.setVisibility(View.VISIBLE);
        ThePoint.theGamePoint.setX(300);
        ThePoint.theGamePoint.setY(300);

        Arch.relativeLayout = ThePoint.mainLayout;
        Arch.context = context;
        Arch.scoreCount = ThePoint.scoreCount;

        Arch arch = null;
        TouchHandlerForTextView.gameType = choosedOption;
        Bitmap bitmap = Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(2000, 2000);
        Canvas canvas = new Canvas(bitmap);

        // AsFastAsPossible and TheClosingArch load their best score from preferences, keyed by the
        // enum name with 0 when none is stored, show countdown and score, and use interval 15;
        // they differ only by the true passed to Arch. TakeItEasy reads no score, shows the
        // countdown as an infinity sign and uses interval 65.
        switch (choosedOption) {
            case AsFastAsPossible:
                arch = new Arch(new Point(ThePoint.theGamePoint.getX(), ThePoint.theGamePoint.getY(), 0), 70, false, layoutParams, canvas);
                TouchHandler.scoreFromDb = ThePoint.sharedPreferences.getInt(choosedOption.toString(), 0);

                showGameData();
                ArchAnimation.interval = 15;
                break;

            case TheClosingArch:
                arch = new Arch(new Point(ThePoint.theGamePoint.getX(), ThePoint.theGamePoint.getY(), 0), 70, true, layoutParams, canvas);
                TouchHandler.scoreFromDb = ThePoint.sharedPreferences.getInt(choosedOption.toString(), 0);

                showGameData();
                ArchAnimation.interval = 15;
                break;

            case TakeItEasy:
                arch = new Arch(new Point(ThePoint.theGamePoint.getX(), ThePoint.theGamePoint.getY(), 0), 70, false, layoutParams, canvas);
                ThePoint.countDown.setVisibility(View.VISIBLE);
                ThePoint.countDown.setText("\u221E");
                ArchAnimation.interval = 65;
                break;
        }

        // The arch is drawn and added after the switch; newArch then flags it for ArchAnimation,
        // and PointHandler attaches a TouchHandler to the point view with this same canvas and
        // arch.
        arch.draw(canvas);
        arch.setLayoutParams(layoutParams);
        ThePoint.mainLayout.addView(arch);

        ArchAnimation.newArch = true;

        new PointHandler(ThePoint.theGamePoint, ThePoint.countDown, ThePoint.scoreCount, canvas, arch, context);
    }

    public static void showGameData() {
        ThePoint.countDown.setVisibility(View.VISIBLE);
        ThePoint.scoreCount.setVisibility(View.VISIBLE);
    }

    /**
     * Returns from a game to the menu. After the activity was destroyed, menuConfig rebuilds the
     * entries for the new views and the position and visibility reset is skipped; otherwise every
     * option returns to its original spot and becomes visible.
     */
    public static void showMenu() {
        ArchAnimation.interval = 15;

        menuConfig();
        if(!ThePoint.gameDestroyed) {
            resetOptions(null);
            for (Map.Entry<TextView, PointManagment> item : MenuConfig.menuOptions.entrySet()) {
                item.getKey().setVisibility(View.VISIBLE);
            }
        }

        // Unlike the first launch, which passes false, this menu arch is marked drawn.
        createArchForMenu(true);
        MenuConfig.archForMenu.setVisibility(View.VISIBLE);
        ThePoint.records.setVisibility(View.VISIBLE);
        if (ThePoint.theGamePoint != null) {
            ThePoint.theGamePoint.setVisibility(View.INVISIBLE);
        }
        if (TouchHandler.countDown != null) {
            TouchHandler.countDown.setVisibility(View.INVISIBLE);
        }
        if (TouchHandler.scoreCount != null) {
            TouchHandler.scoreCount.setVisibility(View.INVISIBLE);
        }
    }
}
