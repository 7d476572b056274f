/*
 * Defines an abstract binding base for an event row. Its constructor forwards only the binding
 * component, root view and observable-slot count to ViewDataBinding, and it declares no variables
 * and keeps no view fields.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class EventItemBaseBinding extends ViewDataBinding {


    protected EventItemBaseBinding(Object bindingComponent, View root, int localFieldCount, android.widget.TextView cameraName, android.widget.TextView errorText, android.widget.ImageView eventDeleteBtn, android.widget.TextView eventName, android.widget.TextView eventTime, android.widget.LinearLayout notificationLayout, android.widget.TextView nvrName, android.widget.ImageView read, android.widget.TextView time) {
        super(bindingComponent, root, localFieldCount);

    }


}
