/*
 * Singleton touch listener whose onTouch always returns true, marking each touch on its view
 * consumed.
 */
package telvelia.mvaas.app;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListenerC implements View.OnTouchListener {
    public static final ConsumeTouchListenerC INSTANCE = new ConsumeTouchListenerC();

    @Override
    public final boolean onTouch( View view, MotionEvent motionEvent ) {
        return true;
    }
}
