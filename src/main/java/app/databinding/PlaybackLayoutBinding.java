/*
 * Declares the typed view references and bindable variables for a playback screen layout and
 * leaves the binding logic to a concrete subclass. The subclass finds each view and passes them
 * all to the single constructor in its fixed parameter order. The constructor stores them in
 * public final fields, so callers reach views without lookups. The three protected @Bindable
 * variables are changed through abstract setters that each subclass must implement.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.telvelia.app.PlaybackTimeState;
import com.telvelia.app.SensorObservables;
import com.telvelia.view.CenteredContentButton;
import com.telvelia.view.CustomViewPager;
import com.telvelia.view.PlaybackRecordBar;
import com.telvelia.view.ScrollTimePickerDelegate;
import com.telvelia.view.StateImageView;
import com.telvelia.view.TimelineBar;

public abstract class PlaybackLayoutBinding extends ViewDataBinding {

    @NonNull
    public final Button backButton;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final RelativeLayout topBarLayout;

    @NonNull
    public final LinearLayout controlsLayout;

    @NonNull
    public final HorizontalScrollView timelineScroll;

    @NonNull
    public final ScrollView contentScroll;

    /**
     * Typed as plain View, so only View methods are reachable without a cast.
     */
    @NonNull
    public final View dividerView;

    @NonNull
    public final LinearLayout leftPanel;

    @NonNull
    public final LinearLayout rightPanel;

    @NonNull
    public final SeekBar volumeSeekBar;

    /**
     * Views of the app's own types are stored with their concrete types, so callers can use their
     * methods without casting.
     */
    @NonNull
    public final StateImageView stateIconOne;

    @NonNull
    public final StateImageView stateIconTwo;

    @NonNull
    public final ImageView thumbnailImage;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ScrollTimePickerDelegate scrollTimePicker;

    @NonNull
    public final Button playButton;

    @NonNull
    public final Button pauseButton;

    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final Button skipBackButton;

    @NonNull
    public final Button skipForwardButton;

    @NonNull
    public final Button speedDownButton;

    @NonNull
    public final Button speedUpButton;

    @NonNull
    public final RelativeLayout seekLayout;

    @NonNull
    public final LinearLayout zoomLayout;

    @NonNull
    public final LinearLayout brightnessLayout;

    @NonNull
    public final SeekBar brightnessSeekBar;

    @NonNull
    public final ImageView snapshotImage;

    @NonNull
    public final ImageView recordIconImage;

    @NonNull
    public final ImageView muteIconImage;

    @NonNull
    public final ImageView fullscreenIconImage;

    @NonNull
    public final ImageView channelIconImage;

    @NonNull
    public final ImageView presetIconImage;

    @NonNull
    public final FrameLayout overlayFrame;

    @NonNull
    public final View overlayDivider;

    @NonNull
    public final ListView eventListView;

    @NonNull
    public final ListView recordListView;

    @NonNull
    public final ListView presetListView;

    @NonNull
    public final ProgressBar loadingProgress;

    @NonNull
    public final RelativeLayout ptzLayout;

    @NonNull
    public final CenteredContentButton ptzUpButton;

    @NonNull
    public final CenteredContentButton ptzDownButton;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final LinearLayout infoLayout;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final RelativeLayout dateLayout;

    @NonNull
    public final View separatorOne;

    @NonNull
    public final View separatorTwo;

    @NonNull
    public final ImageView iconOne;

    @NonNull
    public final ImageView iconTwo;

    @NonNull
    public final Button actionOneButton;

    @NonNull
    public final Button actionTwoButton;

    @NonNull
    public final Button actionThreeButton;

    @NonNull
    public final LinearLayout bottomLeftLayout;

    @NonNull
    public final LinearLayout bottomRightLayout;

    @NonNull
    public final ImageView markerOneImage;

    @NonNull
    public final ImageView markerTwoImage;

    @NonNull
    public final StateImageView stateIconThree;

    @NonNull
    public final ImageView markerThreeImage;

    @NonNull
    public final ListView clipListView;

    @NonNull
    public final RelativeLayout topLeftPanel;

    @NonNull
    public final RelativeLayout topRightPanel;

    @NonNull
    public final LinearLayout sidebarLayout;

    @NonNull
    public final ImageView sideIconOne;

    @NonNull
    public final ImageView sideIconTwo;

    @NonNull
    public final RelativeLayout bottomPanel;

    @NonNull
    public final ScrollView scrollContainer;

    @NonNull
    public final Button modeOneButton;

    @NonNull
    public final Button modeTwoButton;

    @NonNull
    public final PlaybackRecordBar playbackRecordBar;

    @NonNull
    public final Button modeThreeButton;

    @NonNull
    public final RelativeLayout overlayLayout;

    @NonNull
    public final TextView overlayText;

    @NonNull
    public final LinearLayout overlayPanel;

    @NonNull
    public final View overlayDividerTwo;

    @NonNull
    public final SeekBar levelSeekBar;

    @NonNull
    public final SeekBar gainSeekBar;

    @NonNull
    public final SeekBar offsetSeekBar;

    @NonNull
    public final Button optionOneButton;

    @NonNull
    public final Button optionTwoButton;

    @NonNull
    public final Button optionThreeButton;

    @NonNull
    public final Button optionFourButton;

    @NonNull
    public final TextView optionText;

    @NonNull
    public final RelativeLayout optionLayoutOne;

    @NonNull
    public final RelativeLayout optionLayoutTwo;

    @NonNull
    public final StateImageView optionStateOne;

    @NonNull
    public final StateImageView optionStateTwo;

    @NonNull
    public final ImageView optionIconOne;

    @NonNull
    public final ImageView optionIconTwo;

    @NonNull
    public final Button confirmButton;

    @NonNull
    public final LinearLayout listLayout;

    @NonNull
    public final ListView entryListView;

    @NonNull
    public final ImageView entryIconOne;

    @NonNull
    public final Button entryButtonOne;

    @NonNull
    public final Button entryButtonTwo;

    @NonNull
    public final ImageView entryIconTwo;

    @NonNull
    public final RelativeLayout entryLayout;

    @NonNull
    public final ProgressBar entryProgress;

    @NonNull
    public final RelativeLayout entryLayoutTwo;

    @NonNull
    public final TextView entryTitle;

    @NonNull
    public final TextView entrySubtitle;

    @NonNull
    public final TimelineBar timelineBar;

    @NonNull
    public final TextView timeStartText;

    @NonNull
    public final TextView timeEndText;

    @NonNull
    public final TextView timeCurrentText;

    @NonNull
    public final TextView timeLabelText;

    @NonNull
    public final Button saveButton;

    @NonNull
    public final Button closeButton;

    @NonNull
    public final LinearLayout footerPanel;

    @NonNull
    public final ImageView footerIconOne;

    @NonNull
    public final ImageView footerIconTwo;

    @NonNull
    public final CustomViewPager contentPager;

    @NonNull
    public final RelativeLayout pagerLayout;

    @NonNull
    public final ImageView pagerIcon;

    @NonNull
    public final TextView pagerText;

    @Bindable
    protected ObservableBoolean recordingEnabled;

    @Bindable
    protected PlaybackTimeState playbackViewModel;

    @Bindable
    protected SensorObservables playbackState;

    /**
     * Arguments are matched by position. Many share a type (Button, ImageView, LinearLayout), so
     * passing two of them in swapped order still compiles but binds each field to the wrong view.
     */
    protected PlaybackLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button backButton, Button cancelButton, RelativeLayout topBarLayout,
                                    LinearLayout controlsLayout, HorizontalScrollView timelineScroll,
                                    ScrollView contentScroll, View dividerView, LinearLayout leftPanel,
                                    LinearLayout rightPanel, SeekBar volumeSeekBar, StateImageView stateIconOne,
                                    StateImageView stateIconTwo, ImageView thumbnailImage, TextView titleText,
                                    ScrollTimePickerDelegate scrollTimePicker, Button playButton,
                                    Button pauseButton, LinearLayout footerLayout, Button skipBackButton,
                                    Button skipForwardButton, Button speedDownButton, Button speedUpButton,
                                    RelativeLayout seekLayout, LinearLayout zoomLayout, LinearLayout brightnessLayout,
                                    SeekBar brightnessSeekBar, ImageView snapshotImage, ImageView recordIconImage,
                                    ImageView muteIconImage, ImageView fullscreenIconImage, ImageView channelIconImage,
                                    ImageView presetIconImage, FrameLayout overlayFrame, View overlayDivider,
                                    ListView eventListView, ListView recordListView, ListView presetListView,
                                    ProgressBar loadingProgress, RelativeLayout ptzLayout,
                                    CenteredContentButton ptzUpButton, CenteredContentButton ptzDownButton,
                                    TextView statusText, LinearLayout infoLayout, TextView dateText,
                                    RelativeLayout dateLayout, View separatorOne, View separatorTwo,
                                    ImageView iconOne, ImageView iconTwo, Button actionOneButton,
                                    Button actionTwoButton, Button actionThreeButton,
                                    LinearLayout bottomLeftLayout, LinearLayout bottomRightLayout,
                                    ImageView markerOneImage, ImageView markerTwoImage, StateImageView stateIconThree,
                                    ImageView markerThreeImage, ListView clipListView,
                                    ProgressBar unusedProgressBar, RelativeLayout topLeftPanel,
                                    RelativeLayout topRightPanel, LinearLayout sidebarLayout, ImageView sideIconOne,
                                    ImageView sideIconTwo, RelativeLayout bottomPanel, ScrollView scrollContainer,
                                    Button modeOneButton, Button modeTwoButton, PlaybackRecordBar playbackRecordBar,
                                    Button modeThreeButton, Button unusedButton, RelativeLayout overlayLayout,
                                    TextView overlayText, LinearLayout overlayPanel, View overlayDividerTwo,
                                    SeekBar levelSeekBar, SeekBar gainSeekBar, SeekBar offsetSeekBar,
                                    Button optionOneButton, Button optionTwoButton, Button optionThreeButton,
                                    Button optionFourButton, TextView optionText, RelativeLayout optionLayoutOne,
                                    RelativeLayout optionLayoutTwo, LinearLayout unusedLayout,
                                    StateImageView optionStateOne, StateImageView optionStateTwo,
                                    ImageView optionIconOne, ImageView optionIconTwo, Button confirmButton,
                                    LinearLayout listLayout, ListView entryListView, ImageView entryIconOne,
                                    Button entryButtonOne, Button entryButtonTwo, ImageView entryIconTwo,
                                    RelativeLayout entryLayout, ProgressBar entryProgress,
                                    RelativeLayout entryLayoutTwo, TextView entryTitle, TextView entrySubtitle,
                                    RelativeLayout unusedLayoutTwo,
                                    TimelineBar timelineBar, RelativeLayout unusedLayoutThree,
                                    TextView timeStartText, TextView timeEndText,
                                    TextView timeCurrentText, TextView timeLabelText, Button saveButton,
                                    Button closeButton, LinearLayout footerPanel, ImageView footerIconOne,
                                    ImageView footerIconTwo, CustomViewPager contentPager, RelativeLayout pagerLayout,
                                    ImageView pagerIcon, TextView pagerText) {
        // _localFieldCount sizes the base class's table of observed slots, in the way
        // CameraSettingsSwitchesBinding passes 6 for its cases 0 to 5. The super call has to come
        // first, before any field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        // The arguments are stored as given with no null check, so the @NonNull promise depends on
        // the subclass passing real views.
        this.backButton = backButton;
        this.cancelButton = cancelButton;
        this.topBarLayout = topBarLayout;
        this.controlsLayout = controlsLayout;
        this.timelineScroll = timelineScroll;
        this.contentScroll = contentScroll;
        this.dividerView = dividerView;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.volumeSeekBar = volumeSeekBar;
        this.stateIconOne = stateIconOne;
        this.stateIconTwo = stateIconTwo;
        this.thumbnailImage = thumbnailImage;
        this.titleText = titleText;
        this.scrollTimePicker = scrollTimePicker;
        this.playButton = playButton;
        this.pauseButton = pauseButton;
        this.footerLayout = footerLayout;
        this.skipBackButton = skipBackButton;
        this.skipForwardButton = skipForwardButton;
        this.speedDownButton = speedDownButton;
        this.speedUpButton = speedUpButton;
        this.seekLayout = seekLayout;
        this.zoomLayout = zoomLayout;
        this.brightnessLayout = brightnessLayout;
        this.brightnessSeekBar = brightnessSeekBar;
        this.snapshotImage = snapshotImage;
        this.recordIconImage = recordIconImage;
        this.muteIconImage = muteIconImage;
        this.fullscreenIconImage = fullscreenIconImage;
        this.channelIconImage = channelIconImage;
        this.presetIconImage = presetIconImage;
        this.overlayFrame = overlayFrame;
        this.overlayDivider = overlayDivider;
        this.eventListView = eventListView;
        this.recordListView = recordListView;
        this.presetListView = presetListView;
        this.loadingProgress = loadingProgress;
        this.ptzLayout = ptzLayout;
        this.ptzUpButton = ptzUpButton;
        this.ptzDownButton = ptzDownButton;
        this.statusText = statusText;
        this.infoLayout = infoLayout;
        this.dateText = dateText;
        this.dateLayout = dateLayout;
        this.separatorOne = separatorOne;
        this.separatorTwo = separatorTwo;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.actionOneButton = actionOneButton;
        this.actionTwoButton = actionTwoButton;
        this.actionThreeButton = actionThreeButton;
        this.bottomLeftLayout = bottomLeftLayout;
        this.bottomRightLayout = bottomRightLayout;
        this.markerOneImage = markerOneImage;
        this.markerTwoImage = markerTwoImage;
        this.stateIconThree = stateIconThree;
        this.markerThreeImage = markerThreeImage;
        this.clipListView = clipListView;
        this.topLeftPanel = topLeftPanel;
        this.topRightPanel = topRightPanel;
        this.sidebarLayout = sidebarLayout;
        this.sideIconOne = sideIconOne;
        this.sideIconTwo = sideIconTwo;
        this.bottomPanel = bottomPanel;
        this.scrollContainer = scrollContainer;
        this.modeOneButton = modeOneButton;
        this.modeTwoButton = modeTwoButton;
        this.playbackRecordBar = playbackRecordBar;
        this.modeThreeButton = modeThreeButton;
        this.overlayLayout = overlayLayout;
        this.overlayText = overlayText;
        this.overlayPanel = overlayPanel;
        this.overlayDividerTwo = overlayDividerTwo;
        this.levelSeekBar = levelSeekBar;
        this.gainSeekBar = gainSeekBar;
        this.offsetSeekBar = offsetSeekBar;
        this.optionOneButton = optionOneButton;
        this.optionTwoButton = optionTwoButton;
        this.optionThreeButton = optionThreeButton;
        this.optionFourButton = optionFourButton;
        this.optionText = optionText;
        this.optionLayoutOne = optionLayoutOne;
        this.optionLayoutTwo = optionLayoutTwo;
        this.optionStateOne = optionStateOne;
        this.optionStateTwo = optionStateTwo;
        this.optionIconOne = optionIconOne;
        this.optionIconTwo = optionIconTwo;
        this.confirmButton = confirmButton;
        this.listLayout = listLayout;
        this.entryListView = entryListView;
        this.entryIconOne = entryIconOne;
        this.entryButtonOne = entryButtonOne;
        this.entryButtonTwo = entryButtonTwo;
        this.entryIconTwo = entryIconTwo;
        this.entryLayout = entryLayout;
        this.entryProgress = entryProgress;
        this.entryLayoutTwo = entryLayoutTwo;
        this.entryTitle = entryTitle;
        this.entrySubtitle = entrySubtitle;
        this.timelineBar = timelineBar;
        this.timeStartText = timeStartText;
        this.timeEndText = timeEndText;
        this.timeCurrentText = timeCurrentText;
        this.timeLabelText = timeLabelText;
        this.saveButton = saveButton;
        this.closeButton = closeButton;
        this.footerPanel = footerPanel;
        this.footerIconOne = footerIconOne;
        this.footerIconTwo = footerIconTwo;
        this.contentPager = contentPager;
        this.pagerLayout = pagerLayout;
        this.pagerIcon = pagerIcon;
        // After this line the view set is fixed for the life of the binding, because every field
        // is final.
        this.pagerText = pagerText;
    }

    public abstract void setRecordingEnabled(@Nullable ObservableBoolean recordingEnabled);

    /**
     * Replaces the playback time state variable. The subclass decides which views depend on it.
     */
    public abstract void setPlaybackViewModel(@Nullable PlaybackTimeState playbackViewModel);

    /**
     * Replaces the sensor observables variable. Like the other two setters, it takes null.
     */
    public abstract void setPlaybackState(@Nullable SensorObservables playbackState);
}
