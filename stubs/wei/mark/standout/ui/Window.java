/*
 * Stand-in for the StandOut floating-window library (wei.mark.standout, served by no registry):
 * one floating window. It holds the body that the StandOutWindow fills and, with
 * FLAG_DECORATION_SYSTEM, a title bar showing the app name and a close button.
 */
package wei.mark.standout.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.constants.StandOutFlags;

public class Window extends FrameLayout {
    public final int id;
    private final FrameLayout body;

    public Window(final StandOutWindow context, final int id) {
        super(context);
        this.id = id;
        body = new FrameLayout(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(0xFFFFFFFF);
        if ((context.getFlags(id) & StandOutFlags.FLAG_DECORATION_SYSTEM) != 0) {
            LinearLayout titleBar = new LinearLayout(context);
            titleBar.setGravity(Gravity.CENTER_VERTICAL);
            titleBar.setBackgroundColor(0xFF424242);
            TextView title = new TextView(context);
            title.setText(context.getAppName());
            title.setTextColor(0xFFFFFFFF);
            title.setPadding(12, 4, 12, 4);
            titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            ImageView close = new ImageView(context);
            close.setImageResource(context.getAppIcon());
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.close(id);
                }
            });
            titleBar.addView(close);
            column.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        column.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The frame that the StandOutWindow's createAndAttachView fills. */
    public FrameLayout getBody() {
        return body;
    }
}
