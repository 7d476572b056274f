/*
 * Lays out the add-camera form in code, as one column in portrait and two columns in landscape.
 * onCreate inflates the layout, and bindViews looks up the device-type row, five input boxes and
 * the apply button before calling layoutViews. layoutViews replaces or edits each child's
 * RelativeLayout parameters and centres the form vertically, using a top margin worked out from
 * the screen height and a fixed content height. onConfigurationChanged reruns layoutViews only
 * when the orientation changes.
 */
package telvelia.mvaas.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvelia.util.AppUtils;
import com.telvelia.view.CenteredContentButton;

import telvelia.ezconnect.app.R;

public class AddSingleCameraActivity extends Activity {
    private LinearLayout deviceTypeLayout = null;

    private EditText nameEdit = null;

    private EditText ipEdit = null;

    private EditText portEdit = null;

    private EditText accountEdit = null;

    private EditText passwdEdit = null;

    private CenteredContentButton applyButton = null;

    /**
     * Last orientation seen by onConfigurationChanged. -1 matches no Configuration orientation
     * value, so the first change always relays the form; creation does not set this field.
     */
    private int orientation = -1;

    /**
     * Must run after setContentView, since every lookup reads the inflated layout; it ends by
     * applying the orientation-specific positions.
     */
    private void bindViews() {
        deviceTypeLayout = (LinearLayout) findViewById(R.id.device_type);
        nameEdit = (EditText) findViewById(R.id.name);
        ipEdit = (EditText) findViewById(R.id.ip);
        portEdit = (EditText) findViewById(R.id.port);
        accountEdit = (EditText) findViewById(R.id.account);
        passwdEdit = (EditText) findViewById(R.id.passwd);
        applyButton = (CenteredContentButton) findViewById(R.id.apply);

        layoutViews();
    }

    private void layoutViews() {
        final int BASIC_INPUT_BOX_HEIGHT = (int) AppUtils.dpToPx(48, this);
        final int BASIC_PORTRAIT_BOUNDARY_MARGIN = (int) AppUtils.dpToPx(16, this);
        final int BASIC_LANDSCAPE_BOUNDARY_MARGIN = (int) AppUtils.dpToPx(16, this);

        final int BASIC_PORTRAIT_MARGIN = (int) AppUtils.dpToPx(16, this);
        final int BASIC_LANDSCAPE_MARGIN = (int) AppUtils.dpToPx(8, this);

        // Portrait (non-landscape) branch: the boxes are stacked full width, each 16 dp below the
        // previous, with the apply button last.
        if (!AppUtils.isLandscape(this)) {
            // Content height in dp, without and with the device type row; the form is centred vertically.
            final int VIEW_HEIGHT = deviceTypeLayout.getVisibility() == View.GONE ? 416 : 464;
            // Half the leftover height becomes the top margin of the first box. For example, a
            // 1920 px screen with dpToPx(464) at 1392 px gives (1920 - 1392) / 2 = 264 px; content
            // taller than the screen gives a negative margin.
            int topMargin = (int) ((AppUtils.getScreenHeight(this) - AppUtils.dpToPx(VIEW_HEIGHT, this)) / 2f);

            // Fresh parameters drop rules left from the other orientation, such as the account
            // box's RIGHT_OF.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BASIC_INPUT_BOX_HEIGHT);
            params.leftMargin = params.rightMargin = BASIC_PORTRAIT_BOUNDARY_MARGIN;
            params.topMargin = topMargin;
            params.addRule(RelativeLayout.BELOW, R.id.device_type);
            nameEdit.setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BASIC_INPUT_BOX_HEIGHT);
            params.topMargin = BASIC_PORTRAIT_MARGIN;
            params.addRule(RelativeLayout.BELOW, R.id.name);
            params.addRule(RelativeLayout.ALIGN_LEFT, R.id.name);
            params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.name);
            ipEdit.setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BASIC_INPUT_BOX_HEIGHT);
            params.topMargin = BASIC_PORTRAIT_MARGIN;
            params.addRule(RelativeLayout.BELOW, R.id.ip);
            params.addRule(RelativeLayout.ALIGN_LEFT, R.id.ip);
            params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ip);
            portEdit.setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BASIC_INPUT_BOX_HEIGHT);
            params.topMargin = BASIC_PORTRAIT_MARGIN;
            params.addRule(RelativeLayout.BELOW, R.id.port);
            params.addRule(RelativeLayout.ALIGN_LEFT, R.id.port);
            params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.port);
            accountEdit.setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BASIC_INPUT_BOX_HEIGHT);
            params.topMargin = BASIC_PORTRAIT_MARGIN;
            params.addRule(RelativeLayout.BELOW, R.id.account);
            params.addRule(RelativeLayout.ALIGN_LEFT, R.id.account);
            params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.account);
            passwdEdit.setLayoutParams(params);

            // The apply button's parameters are edited in place. addRule on BELOW replaces the
            // anchor set by the other branch, so the button moves between port and passwd.
            params = (RelativeLayout.LayoutParams) applyButton.getLayoutParams();
            params.topMargin = BASIC_PORTRAIT_MARGIN;
            params.addRule(RelativeLayout.BELOW, R.id.passwd);
        } else {
            // Two columns of input boxes side by side.
            final int BASIC_INPUT_BOX_WIDTH = (int) ((AppUtils.getScreenWidth(this) - AppUtils.dpToPx(64, this)) / 2f);
            // Each column is half the width left after 64 dp: a 1920 px screen with dpToPx(64) at
            // 192 px gives 864 px per box. As in portrait, the device type row adds 48 dp, one box
            // height.
            final int VIEW_HEIGHT = deviceTypeLayout.getVisibility() == View.GONE ? 272 : 320;
            int topMargin = (int) ((AppUtils.getScreenHeight(this) - AppUtils.dpToPx(VIEW_HEIGHT, this)) / 2f);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(BASIC_INPUT_BOX_WIDTH, BASIC_INPUT_BOX_HEIGHT);
            params.leftMargin = params.rightMargin = BASIC_LANDSCAPE_BOUNDARY_MARGIN;
            params.topMargin = topMargin;
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.BELOW, R.id.device_type);
            nameEdit.setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(BASIC_INPUT_BOX_WIDTH, BASIC_INPUT_BOX_HEIGHT);
            params.topMargin = BASIC_LANDSCAPE_MARGIN;
            params.addRule(RelativeLayout.BELOW, R.id.name);
            params.addRule(RelativeLayout.ALIGN_LEFT, R.id.name);
            params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.name);
            ipEdit.setLayoutParams(params);

            // Unlike its neighbours, the port box keeps its current parameters, so its existing
            // width and margins stay and only these rules are added.
            params = (RelativeLayout.LayoutParams) portEdit.getLayoutParams();
            params.topMargin = BASIC_LANDSCAPE_MARGIN;
            params.addRule(RelativeLayout.BELOW, R.id.ip);
            params.addRule(RelativeLayout.ALIGN_LEFT, R.id.ip);
            params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ip);
            portEdit.setLayoutParams(params);

            // The right column starts level with the name box and just right of it, and the
            // password box sits below it.
            params = new RelativeLayout.LayoutParams(BASIC_INPUT_BOX_WIDTH, BASIC_INPUT_BOX_HEIGHT);
            params.width = BASIC_INPUT_BOX_WIDTH;
            params.leftMargin = BASIC_LANDSCAPE_BOUNDARY_MARGIN;
            params.addRule(RelativeLayout.RIGHT_OF, R.id.name);
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.name);
            accountEdit.setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(BASIC_INPUT_BOX_WIDTH, BASIC_INPUT_BOX_HEIGHT);
            params.topMargin = BASIC_LANDSCAPE_MARGIN;
            params.addRule(RelativeLayout.BELOW, R.id.account);
            params.addRule(RelativeLayout.ALIGN_LEFT, R.id.account);
            params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.account);
            passwdEdit.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) applyButton.getLayoutParams();
            params.topMargin = BASIC_LANDSCAPE_MARGIN;
            params.addRule(RelativeLayout.BELOW, R.id.port);
        }

        // Needed because the button's parameters were changed in place; setLayoutParams, which
        // requests layout itself, was not called for it.
        applyButton.requestLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        final int newOrientation = newConfig.orientation;

        // Other configuration changes with the same orientation leave the layout untouched.
        if (newOrientation != orientation) {
            orientation = newOrientation;
            layoutViews();
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_single_camera_activity);
        bindViews();
    }
}
