/*
 * Attaches a TouchHandler to the game point view when constructed, passing the level duration from
 * Constants, the score view, canvas and arch.
 */
package pixie.game;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;
import android.widget.TextView;

public class PointHandler {

    PointHandler(ImageView point, TextView countDown, TextView scoreCount, Canvas c, Arch arch, Context context){
        point.setOnTouchListener(new TouchHandler(point, countDown, Constants.levelMillisUntilFinished, scoreCount, c, arch, context));
    }
}
