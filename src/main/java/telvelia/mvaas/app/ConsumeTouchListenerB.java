/*
 * Singleton touch listener that reports every touch as handled, so the view swallows all touch
 * events.
 */
package telvelia.mvaas.app;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListenerB implements View.OnTouchListener {
    public static final ConsumeTouchListenerB INSTANCE = new ConsumeTouchListenerB();

    @Override
    public final boolean onTouch( View view, MotionEvent motionEvent ) {
        return true;
    }
}
