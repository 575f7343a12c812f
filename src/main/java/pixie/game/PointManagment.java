/*
 * Bundles one menu option's recorded original position, its touch listener and its game type, as
 * stored in MenuConfig.menuOptions.
 */
package pixie.game;

public class PointManagment {
    float originalX;
    float originalY;
    TouchHandlerForTextView touchHandlerForTextView;
    Constants.GameType gameType;

    public PointManagment(float originalX, float originalY, TouchHandlerForTextView touchHandlerForTextView, Constants.GameType gameType) {
        this.originalX = originalX;
        this.originalY = originalY;
        this.touchHandlerForTextView = touchHandlerForTextView;
        this.gameType = gameType;
    }
}
