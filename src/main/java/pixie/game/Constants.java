/*
 * Shared game settings: level length in milliseconds, game modes, timer layout height.
 */
package pixie.game;

public class Constants {
    public static long levelMillisUntilFinished = 60000; //60 seconds = 1 minute

    public enum GameType {AsFastAsPossible, TheClosingArch, TakeItEasy}

    public static int timerLayoutHeight = 75;
}
