/*
 * Shows the accounts that this user's devices are shared with and lets the user add, inspect or
 * remove them. onResume registers responseHandler with the sharing service and asks for the share
 * list; replies arrive as what codes 10, 12 and 19. For a list reply, responseHandler posts a
 * delayed message to messageHandler, which switches between the loading view, the empty-state
 * description, the list and an error overlay. Swiping a row reveals its delete button, and the
 * delete asks for confirmation in the overlay. Confirming sends one undo request for the user, and
 * reply 12 removes the row at selectedIndex. The child screens report changes through
 * onActivityResult, which sets needsRefresh so the next onResume reloads.
 */
package telvelia.mvaas.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import telvelia.ezconnect.app.R;
import com.telvelia.util.AppUtils;
import com.telvelia.view.SwipeTouchListener;

public class ShareDevicesMain extends Activity implements View.OnClickListener {

    private LinearLayout loadingView;
    private TextView shareLabel;
    private Button     shareButton;
    private TextView   description;
    private ImageView  image;

    private ListView         accountList;
    private SharingService   sharingService;
    private ProgressBar      loadingSpinner = null;
    /**
     * -1 matches no orientation value, so the first onConfigurationChanged always recomputes the
     * margins.
     */
    private int              lastOrientation = -1;
    private ShareAccountAdapter  adapter = new ShareAccountAdapter();
    private Handler          responseHandler;
    private SwipeTouchListener  swipeHelper = null;
    /**
     * Row chosen for deletion, taken from the delete button's tag; -1 until a delete is tapped;
     * read again when the confirmation is pressed and when reply 12 arrives.
     */
    private int              selectedIndex = -1;
    private RelativeLayout   messageLayout;
    private TextView         messageText;
    private TextView         firstMessageButton;
    private TextView         secondMessageButton;
    private ArrayList<PortalWrapper.SharedUserInfo>  sharedUsers = new ArrayList<>();
    private boolean          needsRefresh = true;
    /**
     * Every list reply, success or failure, is shown this many milliseconds after it arrives,
     * because all three outcomes go through sendMessageDelayed.
     */
    private int              delayMillis = 1000;

    
    /**
     * Initialize all views
     */
    private void initViews() {
        loadingView = (LinearLayout) findViewById(R.id.loading_view);
        shareLabel = (TextView) findViewById(R.id.share);
        shareButton = (Button) findViewById(R.id.btnShared);
        description = (TextView) findViewById(R.id.description);
        image = (ImageView) findViewById(R.id.img);
        accountList = (ListView) findViewById(R.id.account_list);
        // The adapter reads the sharedUsers field directly, so replacing or shrinking that list
        // only needs notifyDataSetChanged.
        accountList.setAdapter(adapter);
        
        messageLayout = (RelativeLayout) findViewById(R.id.messageLayout);
        messageText = (TextView) findViewById(R.id.messageContext);
        firstMessageButton = (TextView) findViewById(R.id.messageButton1);
        secondMessageButton = (TextView) findViewById(R.id.messageButton2);
        // Both overlay buttons and both share controls go to onClick, which tells them apart by
        // view identity.
        firstMessageButton.setOnClickListener(this);
        secondMessageButton.setOnClickListener(this);

        shareLabel.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // Initially enter the page and show loading state.
        setLoadingState(true);

        // Spinner is 20 dp square, centered in main_view and added hidden.
        loadingSpinner = new ProgressBar(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) AppUtils.dpToPx(20.0F, this),
                                                (int) AppUtils.dpToPx(20.0F, this));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingSpinner.setLayoutParams(params);
        loadingSpinner.setIndeterminate(true);
        loadingSpinner.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
        loadingSpinner.setVisibility(View.GONE);
        ((RelativeLayout)findViewById(R.id.main_view)).addView(loadingSpinner);

        // Every row can be swiped; the row's swipe_view slides and its delete_btn is revealed
        // underneath.
        swipeHelper = new SwipeTouchListener(accountList, new SwipeTouchListener.SwipeItemProvider() {
            @Override
            public boolean canSwipe(int position) {
                return true;
            }

            @Override
            public View getFrontView(int position, View convertView) {
                // With no row view yet there is nothing to slide, so null is returned.
                if (convertView != null) {
                    convertView = convertView.findViewById(R.id.swipe_view);
                }
                return convertView;
            }

            @Override
            public View getBackView(int position, View convertView) {
                return convertView.findViewById(R.id.delete_btn);
            }

            @Override
            public View getExtraView(int position, View convertView) {
                return null;
            }
        });

        accountList.setOnTouchListener(swipeHelper);
        // Opens the account details with request code 1; onActivityResult does not check the
        // request code, so this screen and the add screen share one result path.
        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    intent.setClass(ShareDevicesMain.this, SharedDevicesAccountInfo.class);
                    // The position indexes sharedUsers directly, which matches the list rows
                    // because the adapter reads the same list.
                    intent.putExtra("userID", sharedUsers.get(position).UserID);
                    intent.putExtra("nickName", sharedUsers.get(position).NickName);
                    startActivityForResult(intent, 1);
                }
            });               
    }
    
    
    private void initHandler() {
        responseHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 10: shared users loaded, 12: sharing deleted, 19: session needs login again
                if (msg.what == 10) {
                    // Cleared for failures too, so after a failed load only Try Again or a changed
                    // child result queries again.
                    needsRefresh = false;
                    if ((msg.arg1 == 0) && (msg.obj != null)) {
                        // On success (arg1 0 with a list) the received list replaces the current
                        // one.
                        sharedUsers = (ArrayList<PortalWrapper.SharedUserInfo>)msg.obj;
                        if (!sharedUsers.isEmpty()) {
                            Message msg1 = messageHandler.obtainMessage();
                            msg1.what = MESSAGE_SHOW_ACCOUNT_LIST;
                            messageHandler.sendMessageDelayed(msg1, delayMillis);
                            // Sorting uses the natural order of SharedUserInfo; the list is
                            // visible only after the delay, so it is shown already sorted.
                            Collections.sort(sharedUsers);
                            adapter.notifyDataSetChanged();
                        } else {
                            Message msg1 = messageHandler.obtainMessage();
                            msg1.what = MESSAGE_SHOW_SHARE_DESC_VIEW;
                            messageHandler.sendMessageDelayed(msg1, delayMillis);
                        }
                    } else {
                        // arg1 carries the error code so messageHandler can fetch its text from
                        // the sharing service.
                        Message msg1 = messageHandler.obtainMessage();
                        msg1.what = MESSAGE_ERROR;
                        msg1.arg1 = msg.arg1;
                        messageHandler.sendMessageDelayed(msg1, delayMillis);
                    }
                } else if (msg.what == 12) {
                    if (msg.arg1 == 0) {
                        // selectedIndex still holds the row confirmed in onClick. Emptying the
                        // list falls back to the "not shared yet" view, which also hides the list.
                        sharedUsers.remove(selectedIndex);
                        adapter.notifyDataSetChanged();
                        if (sharedUsers.isEmpty()) {
                            setLoadingState(false);
                        }
                    } else {
                        // A failed delete gets a single OK button, tagged MESSAGE_ERROR_OK so
                        // onClick only closes the overlay.
                        messageLayout.setVisibility(View.VISIBLE);
                        messageText.setText(sharingService.getErrorMessage(ShareDevicesMain.this, msg.arg1));
                        firstMessageButton.setVisibility(View.VISIBLE);
                        firstMessageButton.setText(getString(R.string.OK));
                        firstMessageButton.setTag(MESSAGE_ERROR_OK);
                        secondMessageButton.setVisibility(View.GONE);
                    }
                } else if (msg.what == 19) {
                    // The reply's arg1 is passed on to the login screen.
                    AppUtils.startLoginActivity(ShareDevicesMain.this, msg.arg1);
                }
            }
        };
    }
    
    /**
     * Align UI accordingly to the screen orientation
     */
    private void updateLayoutMargins() {
        // Portrait uses top margins of 56, 24 and 68 dp for image, description and button.
        // Landscape shrinks them to 8, 0 and 12 dp so the block fits the shorter height.
        if (!AppUtils.isLandscape(this)) {
            LinearLayout.LayoutParams imageViewDesc = (LinearLayout.LayoutParams) image.getLayoutParams();
            imageViewDesc.topMargin = (int) AppUtils.dpToPx(56.0F, this);
            image.setLayoutParams(imageViewDesc);

            LinearLayout.LayoutParams descDesc = (LinearLayout.LayoutParams) description.getLayoutParams();
            descDesc.topMargin = (int) AppUtils.dpToPx(24.0F, this);
            description.setLayoutParams(descDesc);

            LinearLayout.LayoutParams btnDesc = (LinearLayout.LayoutParams) shareButton.getLayoutParams();
            btnDesc.topMargin = (int) AppUtils.dpToPx(68.0F, this);
            shareButton.setLayoutParams(btnDesc);
        } else {
            LinearLayout.LayoutParams imageViewDesc = (LinearLayout.LayoutParams) image.getLayoutParams();
            imageViewDesc.topMargin = (int) AppUtils.dpToPx(8.0F, this);
            image.setLayoutParams(imageViewDesc);

            LinearLayout.LayoutParams descDesc = (LinearLayout.LayoutParams) description.getLayoutParams();
            descDesc.topMargin = 0;
            description.setLayoutParams(descDesc);

            LinearLayout.LayoutParams btnDesc = (LinearLayout.LayoutParams) shareButton.getLayoutParams();
            btnDesc.topMargin = (int) AppUtils.dpToPx(12.0F, this);
            shareButton.setLayoutParams(btnDesc);
        }
    }
    
    /**
     * Both states keep loadingView shown and the list hidden; the list appears only through
     * MESSAGE_SHOW_ACCOUNT_LIST.
     */
    private void setLoadingState(boolean isLoading) {
        if (isLoading) {
            // sd_loading must load as an AnimationDrawable for the cast below to succeed.
            image.setImageResource(R.drawable.sd_loading);
            ((AnimationDrawable) image.getDrawable()).start();
            description.setText(getText(R.string.Loading));
            
            shareButton.setVisibility(View.GONE);
            shareLabel.setVisibility(View.GONE);
        } else {            
            // The stop is guarded because this state can be entered when the image is not an
            // animation.
            if (image.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) image.getDrawable()).stop();
            }
            
            image.setImageResource(R.drawable.animation_share_loading_44);
            description.setText(getText(R.string.You_haven_t_shared_devices_to_anyone_yet));
            
            shareButton.setVisibility(View.VISIBLE);
            shareLabel.setVisibility(View.VISIBLE);
        }
        
        loadingView.setVisibility(View.VISIBLE);
        accountList.setVisibility(View.GONE);
    }

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK means a child screen changed sharing. Since onResume runs after this callback,
        // needsRefresh makes it reload the list.
        if (resultCode == RESULT_OK) {
            setLoadingState(true);
            needsRefresh = true;
        } else {
            shareButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(firstMessageButton)) {
            // The first button's tag records which overlay is showing: delete confirmation, delete
            // error or load error.
            if (firstMessageButton.getTag() instanceof Integer) {
                switch ((Integer)firstMessageButton.getTag()) {
                case MESSAGE_ERROR_DELETE:
                    // The range check guards against selectedIndex still being -1 or pointing past
                    // a list that has since shrunk.
                    if ((selectedIndex >= 0) && (selectedIndex < sharedUsers.size())) {
                        ArrayList<String> cameraIds = new ArrayList<>();
                        PortalWrapper.SharedUserInfo user = sharedUsers.get(selectedIndex);

                        // The first element of each camera pair is its id. All of the user's
                        // cameras go in one undo request, whose reply comes back as what 12.
                        for (Pair<String, ?> camera : user.CameraInfo) {
                            cameraIds.add(camera.first);
                        }
                        sharingService.undoShareCameras(cameraIds.toArray(new String[0]), new String[]{user.UserID});
                    }
                    break;

                case MESSAGE_ERROR_OK:
                    break;

                case MESSAGE_ERROR_TRYAGAIN:
                    setLoadingState(true);
                    // needsRefresh is set too, so a reply missed while paused is asked for again
                    // on resume.
                    needsRefresh = true;
                    sharingService.queryShareList();
                    break;
                }
            }
        } else if (view.equals(secondMessageButton)) {
            // Only hides the message below
        } else if (view.equals(shareLabel) || view.equals(shareButton)) {
            Intent intent = new Intent();
            intent.setClass(this, ShareDevicesAddAccount.class);
            startActivityForResult(intent, 0);
            // Opening the add screen returns early, so the overlay's visibility is left unchanged.
            return;
        } else {
            return;
        }

        // Reached only from the two overlay buttons, and either one closes the overlay.
        messageLayout.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Margins are recomputed only when the orientation actually changes, not on other
        // configuration changes.
        if (lastOrientation != newConfig.orientation) {
            lastOrientation = newConfig.orientation;
            updateLayoutMargins();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sd_main_activity);

        sharingService = MvaasManager.getInstance(this).getPortal();
        // initViews must run before updateLayoutMargins, which reads the views' layout params.
        initViews();
        updateLayoutMargins();
        // responseHandler must exist before onResume registers it.
        initHandler();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the handler registered in onResume, so replies reach this screen only between
        // resume and pause.
        sharingService.setCallbackHandler(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sharingService.setCallbackHandler(responseHandler);        
        // needsRefresh starts true so the first resume loads the list. It becomes false only when a
        // list reply arrives, so a reply dropped while paused is asked for again here; later
        // resumes reuse the list until a child screen reports a change.
        if (needsRefresh) {
            sharingService.queryShareList();
        }
    }
    
    /**
     * Lists sharedUsers in its current order; item ids are the plain positions.
     */
    class ShareAccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sharedUsers.size();
        }

        @Override
        public Object getItem(int position) {
            return sharedUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.simple_swipe_item, null);
                // The click listener is attached once per new row view; it reads the button's tag
                // at click time, so reused rows report their current position.
                final ImageView deleteButton = (ImageView) convertView.findViewById(R.id.delete_btn);
                deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Closes the swiped row before the confirmation overlay appears.
                            swipeHelper.reset();
                            selectedIndex = (Integer) deleteButton.getTag();

                            messageLayout.setVisibility(View.VISIBLE);
                            messageText.setText(getString(R.string.The_account_will_be_deleted_permanently_Are_you_sure_you_want_to_delete));
                            firstMessageButton.setVisibility(View.VISIBLE);
                            firstMessageButton.setText(getString(R.string.DELETE));
                            // Tagged MESSAGE_ERROR_DELETE so that pressing DELETE in onClick sends
                            // the undo request; CANCEL only closes the overlay.
                            firstMessageButton.setTag(MESSAGE_ERROR_DELETE);
                            secondMessageButton.setVisibility(View.VISIBLE);
                            secondMessageButton.setText(getString(R.string.CANCEL));
                        }
                    });
            }
            // Recycled rows must point at their current position
            convertView.findViewById(R.id.delete_btn).setTag(position);

            TextView nickName = (TextView) convertView.findViewById(androidx.media.R.id.text);
            PortalWrapper.SharedUserInfo user = (PortalWrapper.SharedUserInfo)getItem(position);
            // An empty nickname falls back to the user id, e.g. NickName "" and UserID "u1" shows
            // "u1".
            String name = user.NickName.isEmpty()? user.UserID: user.NickName;
            nickName.setText(name);
            return convertView;
        }
    }
    
    // MESSAGE_ERROR_TRYAGAIN: loading the list failed, offer a retry.
    // MESSAGE_ERROR_OK: deleting failed, just press OK.
    private static final int MESSAGE_ERROR_TRYAGAIN = 10001;
    private static final int MESSAGE_ERROR_OK = 10002;
    /**
     * The three tag values differ from one another, and onClick switches on them.
     */
    private static final int MESSAGE_ERROR_DELETE = 10000;

    /**
     * The what codes messageHandler handles; responseHandler posts them with delayMillis.
     */
    private static final int MESSAGE_SHOW_ACCOUNT_LIST = 1;
    private static final int MESSAGE_SHOW_SHARE_DESC_VIEW = 0;
    private static final int MESSAGE_ERROR = 3;
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // The list and share label are shown, but the share button stays hidden in this state.
            case MESSAGE_SHOW_ACCOUNT_LIST:
                loadingView.setVisibility(View.GONE);
                accountList.setVisibility(View.VISIBLE);
                shareLabel.setVisibility(View.VISIBLE);
                break;
            case MESSAGE_SHOW_SHARE_DESC_VIEW:
                setLoadingState(false);
                break;
            // Hiding loadingView and leaving the list hidden means that pressing OK leaves an
            // empty screen until Try Again reloads.
            case MESSAGE_ERROR:
                loadingView.setVisibility(View.GONE);
                messageLayout.setVisibility(View.VISIBLE);
                messageText.setText(sharingService.getErrorMessage(ShareDevicesMain.this, msg.arg1));
                firstMessageButton.setVisibility(View.VISIBLE);
                firstMessageButton.setText(getString(R.string.TRY_AGAIN));
                firstMessageButton.setTag(MESSAGE_ERROR_TRYAGAIN);
                secondMessageButton.setVisibility(View.VISIBLE);
                secondMessageButton.setText(getString(R.string.OK));
                break;
            default:
                break;
            }
        }
    };
}
