/*
 * Binds a playback screen layout to three sources. A SensorObservables supplies text and visible
 * fields that drive a status TextView. A PlaybackTimeState supplies date, time, speed and
 * play-state fields that drive two text views, a play/pause icon, an option label and two option
 * buttons. An ObservableBoolean shows or hides the top-right panel. Setters and change callbacks
 * only OR bits into dirtyFlags and ask for a rebind; executeBindings later takes and clears those
 * bits under the object lock, rereads only the sources whose bits are set and writes only the
 * views they affect.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Concrete binding whose view fields live in PlaybackLayoutBinding. The dirtyFlags bits are: 0x1
 * date text, 0x2 state text, 0x4 play state, 0x8 state visibility, 0x10 speed text, 0x20 recording
 * flag and 0x40 time text (the observable local ids 0 to 6 in that order). Bit 0x80 is the
 * playbackState setter, 0x100 the playbackViewModel setter and 0x200 full invalidation. The field
 * starts at -1L with every bit set, and the constructor's invalidateAll then replaces it with
 * 0x200.
 */
public class CameraControlBindingImpl extends PlaybackLayoutBinding {

    /**
     * There are no included layouts, so mapBindings gets null and resolves every slot from this
     * layout's own views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view resource id to its slot in the bindings array that mapBindings fills; it is
     * built once in the static block and only read afterwards.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    // views
    @NonNull
    private final android.widget.TextView statusText2;
    // dirty flag
    private  long dirtyFlags = -1L;

    static {
        // Each listed id gets its own slot from 9 to 119, so the view found with that id lands at
        // that index. Slots 0 to 8 have no entry here, yet slot 0 is later cast to the root
        // RelativeLayout and slot 1 to statusText2.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.viewpagerLayout, 9);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.viewpager, 10);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.action_bar, 11);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.titleEdit, 12);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.cancelPlayback, 13);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.updateCamera, 14);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.multisensor_bar, 15);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.multisensor_bar_scale, 16);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.bottomActionbarDivider, 17);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.bottomActionbar, 18);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.bottomActionbarLayout, 19);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.playbackButton, 20);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.qualityButton, 21);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.snapshotButton, 22);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.talkButton, 23);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.doButton, 24);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.trackButton, 25);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.settingButton, 26);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.recordingButton, 27);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.HSVButton, 28);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.leftShadow, 29);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.rightShadow, 30);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.bottomActionbar2, 31);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.bottomActionbarLayout2, 32);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.playbackButton2, 33);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.qualityButton2, 34);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.snapshotButton2, 35);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.talkButton2, 36);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.doButton2, 37);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.trackButton2, 38);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.settingButton2, 39);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.recordingButton2, 40);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.HSVButton2, 41);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.iconSuccess, 42);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.ptzLayout, 43);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.ptzSubLayout, 44);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.ptzHomeButton, 45);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.presetButton, 46);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.auto_control_layout, 47);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.patrolButton, 48);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.panButton, 49);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.trackingButton, 50);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.stopButton, 51);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.ptzButton, 52);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.talk_zoom_layout, 53);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.speed_dome_zoom_layout, 54);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.seekbar_zoom, 55);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.speed_dome_v_zoom_layout, 56);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.seekbar_v_zoom, 57);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.mixLayout, 58);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.talkLayout, 59);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.talkIcon, 60);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.talkProgressBar, 61);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.talkAudio, 62);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.relay_text, 63);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.prsetLayout, 64);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.title_preset, 65);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.presetListView, 66);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.resolutionLayout, 67);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.title_quality, 68);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.listviewResolution, 69);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.doLayout, 70);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.title_do, 71);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.listviewDo, 72);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.trackLayout, 73);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.close_track, 74);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.listviewTrack, 75);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.hsvLayout, 76);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.hueSeek, 77);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.saturationSeek, 78);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.brightnessSeek, 79);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.layout_joystick, 80);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.joystick_left, 81);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.joystick_up, 82);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.joystick_right, 83);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.joystick_down, 84);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.joystick_dot, 85);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.playback_controller, 86);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.playbackCalendar, 87);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.storageBtn, 88);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.playbackScreenCapture, 89);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.playbackVideoExport, 90);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.speed_panel, 91);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.timeline_container, 92);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.time_panel, 93);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.timeline, 94);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.records_container, 95);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.loading, 96);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.recordbar, 97);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.storageLayout, 98);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.storageList, 99);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.playbackLayout, 100);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.text_select, 101);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.year, 102);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.datepicker, 103);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.startPlaybackButton, 104);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.fisheyeLayout, 105);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.fisheyeSubLayout, 106);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.fishButton1, 107);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.fishButton2, 108);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.fishButton3, 109);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.btnFisheyePip, 110);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.fisheyeBtn, 111);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.progressBarLayout, 112);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.progress, 113);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.messageLayout, 114);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.warningImage, 115);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.messageTitle, 116);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.messageContext, 117);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.messageButton1, 118);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.messageButton2, 119);
    }
    /**
     * Walks the root view tree once through mapBindings into a 120-slot array, because the highest
     * slot used is 119, then hands the array to the private constructor. The root must be inflated
     * from the layout these ids belong to, since every slot is cast to a fixed view type.
     */
    public CameraControlBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 120, sIncludes, sViewsWithIds));
    }
    /**
     * Passes 7 as the local field count, which matches the seven observable ids 0 to 6 that
     * onFieldChange dispatches, then passes the array slots in the order the superclass
     * constructor declares its view parameters. A slot holding a different view class fails here
     * with a ClassCastException.
     */
    private CameraControlBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 7
            , (android.widget.Button) bindings[28]
            , (android.widget.Button) bindings[41]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[47]
            , (android.widget.HorizontalScrollView) bindings[18]
            , (android.widget.ScrollView) bindings[31]
            , (android.view.View) bindings[17]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[32]
            , (android.widget.SeekBar) bindings[79]
            , (com.telvelia.view.StateImageView) bindings[110]
            , (com.telvelia.view.StateImageView) bindings[13]
            , (android.widget.ImageView) bindings[74]
            , (android.widget.TextView) bindings[6]
            , (com.telvelia.view.ScrollTimePickerDelegate) bindings[103]
            , (android.widget.Button) bindings[24]
            , (android.widget.Button) bindings[37]
            , (android.widget.LinearLayout) bindings[70]
            , (android.widget.Button) bindings[107]
            , (android.widget.Button) bindings[108]
            , (android.widget.Button) bindings[109]
            , (android.widget.Button) bindings[111]
            , (android.widget.RelativeLayout) bindings[105]
            , (android.widget.LinearLayout) bindings[106]
            , (android.widget.LinearLayout) bindings[76]
            , (android.widget.SeekBar) bindings[77]
            , (android.widget.ImageView) bindings[42]
            , (android.widget.ImageView) bindings[85]
            , (android.widget.ImageView) bindings[84]
            , (android.widget.ImageView) bindings[81]
            , (android.widget.ImageView) bindings[83]
            , (android.widget.ImageView) bindings[82]
            , (android.widget.FrameLayout) bindings[80]
            , (android.view.View) bindings[29]
            , (android.widget.ListView) bindings[72]
            , (android.widget.ListView) bindings[69]
            , (android.widget.ListView) bindings[75]
            , (android.widget.ProgressBar) bindings[96]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.telvelia.view.CenteredContentButton) bindings[118]
            , (com.telvelia.view.CenteredContentButton) bindings[119]
            , (android.widget.TextView) bindings[117]
            , (android.widget.LinearLayout) bindings[114]
            , (android.widget.TextView) bindings[116]
            , (android.widget.RelativeLayout) bindings[58]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[16]
            , (android.widget.ImageView) bindings[49]
            , (android.widget.ImageView) bindings[48]
            , (android.widget.Button) bindings[20]
            , (android.widget.Button) bindings[33]
            , (android.widget.Button) bindings[87]
            , (android.widget.LinearLayout) bindings[86]
            , (android.widget.LinearLayout) bindings[100]
            , (android.widget.ImageView) bindings[89]
            , (android.widget.ImageView) bindings[90]
            , (com.telvelia.view.StateImageView) bindings[2]
            , (android.widget.ImageView) bindings[46]
            , (android.widget.ListView) bindings[66]
            , (android.widget.ProgressBar) bindings[113]
            , (android.widget.RelativeLayout) bindings[112]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[64]
            , (android.widget.ImageView) bindings[52]
            , (android.widget.ImageView) bindings[45]
            , (android.widget.RelativeLayout) bindings[43]
            , (android.widget.ScrollView) bindings[44]
            , (android.widget.Button) bindings[21]
            , (android.widget.Button) bindings[34]
            , (com.telvelia.view.PlaybackRecordBar) bindings[97]
            , (android.widget.Button) bindings[27]
            , (android.widget.Button) bindings[40]
            , (android.widget.RelativeLayout) bindings[95]
            , (android.widget.TextView) bindings[63]
            , (android.widget.LinearLayout) bindings[67]
            , (android.view.View) bindings[30]
            , (android.widget.SeekBar) bindings[78]
            , (android.widget.SeekBar) bindings[57]
            , (android.widget.SeekBar) bindings[55]
            , (android.widget.Button) bindings[26]
            , (android.widget.Button) bindings[39]
            , (android.widget.Button) bindings[22]
            , (android.widget.Button) bindings[35]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[56]
            , (android.widget.RelativeLayout) bindings[54]
            , (android.widget.LinearLayout) bindings[91]
            , (com.telvelia.view.StateImageView) bindings[3]
            , (com.telvelia.view.StateImageView) bindings[5]
            , (android.widget.ImageView) bindings[104]
            , (android.widget.ImageView) bindings[51]
            , (android.widget.Button) bindings[88]
            , (android.widget.LinearLayout) bindings[98]
            , (android.widget.ListView) bindings[99]
            , (android.widget.ImageView) bindings[62]
            , (android.widget.Button) bindings[23]
            , (android.widget.Button) bindings[36]
            , (android.widget.ImageView) bindings[60]
            , (android.widget.RelativeLayout) bindings[59]
            , (android.widget.ProgressBar) bindings[61]
            , (android.widget.RelativeLayout) bindings[53]
            , (android.widget.TextView) bindings[101]
            , (android.widget.TextView) bindings[7]
            , (android.widget.RelativeLayout) bindings[93]
            , (com.telvelia.view.TimelineBar) bindings[94]
            , (android.widget.RelativeLayout) bindings[92]
            , (android.widget.TextView) bindings[71]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[65]
            , (android.widget.TextView) bindings[68]
            , (android.widget.Button) bindings[25]
            , (android.widget.Button) bindings[38]
            , (android.widget.LinearLayout) bindings[73]
            , (android.widget.ImageView) bindings[50]
            , (android.widget.ImageView) bindings[14]
            , (com.telvelia.view.CustomViewPager) bindings[10]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.ImageView) bindings[115]
            , (android.widget.TextView) bindings[102]
            );
        // Only views that take values in executeBindings have their tags cleared to null; the
        // other views are just handed to the superclass.
        this.titleText.setTag(null);
        this.ptzLayout.setTag(null);
        // statusText2 is not among the superclass fields, so this class takes it from slot 1
        // itself before it can be used in executeBindings.
        this.statusText2 = (android.widget.TextView) bindings[1];
        this.statusText2.setTag(null);
        this.stateIconThree.setTag(null);
        this.topRightPanel.setTag(null);
        this.optionText.setTag(null);
        this.optionStateOne.setTag(null);
        this.optionStateTwo.setTag(null);
        this.entrySubtitle.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Schedules the first full bind; without it the views would keep their layout defaults
        // until some setter or observable change requested a rebind.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs 0x200, and every mask tested in executeBindings includes 0x200, so
     * the next pass rereads every source and rewrites every bound view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x200L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is set; a finished executeBindings leaves the flags at 0, so this
     * stays false until a setter or change callback sets a bit again.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a variable by its numeric id to one of the three typed setters; the cast in each
     * branch throws if the object is not of that setter's type.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (41 == variableId) {
            setPlaybackState((com.telvelia.app.SensorObservables) variable);
        }
        else if (34 == variableId) {
            setPlaybackViewModel((com.telvelia.app.PlaybackTimeState) variable);
        }
        else if (35 == variableId) {
            setRecordingEnabled((androidx.databinding.ObservableBoolean) variable);
        }
        else {
            // For an unknown id nothing is stored and false is returned, so the caller can tell
            // that this layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the reference, sets 0x80, notifies and requests a rebind. For example, with only 0x80
     * set, the masks 0x28a, 0x282 and 0x288 match, so the status text and its visibility are
     * reread. Since 0x80 & 0x355 and 0x80 & 0x220 are both 0, the view model and recording views
     * are left alone. The object itself is not registered; its text and visible fields are
     * registered when executeBindings reads them.
     */
    @Override
    public void setPlaybackState(@Nullable com.telvelia.app.SensorObservables PlaybackState) {
        this.playbackState = PlaybackState;
        synchronized(this) {
            dirtyFlags |= 0x80L;
        }
        // Uses the same id that setVariable maps to this setter, so listeners on this binding see
        // which variable changed.
        notifyPropertyChanged(41);
        super.requestRebind();
    }
    /**
     * Sets 0x100, which lies inside 0x355 and each of 0x301, 0x304, 0x310 and 0x340, so the next
     * pass rereads all four view model fields. The object itself is not registered for changes.
     */
    @Override
    public void setPlaybackViewModel(@Nullable com.telvelia.app.PlaybackTimeState PlaybackViewModel) {
        this.playbackViewModel = PlaybackViewModel;
        synchronized(this) {
            dirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }
    @Override
    public void setRecordingEnabled(@Nullable androidx.databinding.ObservableBoolean RecordingEnabled) {
        // The ObservableBoolean is itself the observable, so it is registered here under local id
        // 5; a later change comes back through onFieldChange to onEnabledChanged, which sets the
        // same 0x20 bit that this setter sets.
        updateRegistration(5, RecordingEnabled);
        this.recordingEnabled = RecordingEnabled;
        synchronized(this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    /**
     * Maps the local id given to updateRegistration back to its handler. True means a dirty bit
     * was set and the base class should schedule a rebind; any id outside 0 to 6 returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onSubtitleChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onTitleChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onPlayingChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onLoadingChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onLabelChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onEnabledChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onDescriptionChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Every handler below follows one rule: it sets its single bit only when fieldId is 0, meaning
     * the observable reported itself as changed as a whole. Any other fieldId returns false and
     * leaves the flags alone. This one sets 0x1, which feeds titleText through mask 0x301.
     */
    private boolean onSubtitleChanged(androidx.databinding.ObservableField<java.lang.String> PlaybackViewModelDateText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x2, which feeds statusText2's text through mask 0x282.
     */
    private boolean onTitleChanged(androidx.databinding.ObservableField<java.lang.String> PlaybackStateText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x4, which refreshes the play icon and both option buttons through mask 0x304.
     */
    private boolean onPlayingChanged(androidx.databinding.ObservableBoolean PlaybackViewModelPlayState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x8, which refreshes only statusText2's visibility through mask 0x288.
     */
    private boolean onLoadingChanged(androidx.databinding.ObservableBoolean PlaybackStateVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x10, which feeds optionText through mask 0x310.
     */
    private boolean onLabelChanged(androidx.databinding.ObservableField<java.lang.String> PlaybackViewModelSpeedText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x20, the same bit setRecordingEnabled sets, so replacing the object and toggling its
     * value both refresh topRightPanel.
     */
    private boolean onEnabledChanged(androidx.databinding.ObservableBoolean mRecordingEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x40, which feeds entrySubtitle through mask 0x340.
     */
    private boolean onDescriptionChanged(androidx.databinding.ObservableField<java.lang.String> PlaybackViewModelTimeText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs in two phases. It first reads every source whose bits are set into locals and
     * re-registers the observable fields it touched, then writes views, each guarded by the same
     * mask as its read. A view is never written from a local that was skipped in the read phase.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and reset happen under the lock, so a change that arrives while views are
        // being written sets fresh bits for the next pass instead of being wiped by a late reset.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // These defaults are what a view receives when its source is missing: null text, GONE
        // visibility, the pause icon and enabled option buttons.
        java.lang.String playbackStateText = null;
        // The variables are read once into locals, so a setter running during this pass cannot
        // make one pass mix fields from two different objects.
        com.telvelia.app.SensorObservables playbackState = this.playbackState;
        com.telvelia.app.PlaybackTimeState playbackViewModel = this.playbackViewModel;
        java.lang.String playbackViewModelDateText = null;
        java.lang.String playbackViewModelTimeText = null;
        boolean playbackViewModelPlayState = false;
        java.lang.String playbackViewModelSpeedText = null;
        int playbackStateVisible = 0;
        int recordingEnabledJavaLangObjectNullRecordingEnabledGetVisibleGone = 0;
        boolean playbackStateVisible1 = false;
        androidx.databinding.ObservableBoolean recordingEnabled = this.recordingEnabled;
        android.graphics.drawable.Drawable playStateDrawable = null;
        boolean recordingEnabledGet = false;
        androidx.databinding.ObservableField<java.lang.String> playbackStateTextField = null;
        androidx.databinding.ObservableBoolean playbackStateVisibleField = null;
        androidx.databinding.ObservableField<java.lang.String> playbackViewModelDateTextField = null;
        androidx.databinding.ObservableBoolean playbackViewModelPlayStateField = null;
        androidx.databinding.ObservableField<java.lang.String> playbackViewModelSpeedTextField = null;
        androidx.databinding.ObservableField<java.lang.String> playbackViewModelTimeTextField = null;

        // 0x28a is 0x200 | 0x80 | 0x8 | 0x2: a full invalidation, a new playbackState, or a change
        // to either of its two observed fields.
        if ((dirtyFlags & 0x28aL) != 0) {
            if ((dirtyFlags & 0x282L) != 0) {

                if (playbackState != null) {
                    // read playbackState.text
                    playbackStateTextField = playbackState.text;
                }
                // This is called even when the field is null, so listener slot 1 always follows
                // the current playbackState. A field left over from a previously set object stops
                // reporting changes, and a null field simply leaves the slot empty.
                updateRegistration(1, playbackStateTextField);

                if (playbackStateTextField != null) {
                    playbackStateText = playbackStateTextField.get();
                }
            }
            if ((dirtyFlags & 0x288L) != 0) {

                if (playbackState != null) {
                    // read playbackState.visible
                    playbackStateVisibleField = playbackState.visible;
                }
                updateRegistration(3, playbackStateVisibleField);

                // When playbackState or its visible field is null, the flag stays false and
                // statusText2 becomes GONE.
                if (playbackStateVisibleField != null) {
                    playbackStateVisible1 = playbackStateVisibleField.get();
                }
                if(playbackStateVisible1) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }

                // read playbackState.visible ? View.VISIBLE : View.GONE
                playbackStateVisible = ((playbackStateVisible1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // 0x355 is 0x200 | 0x100 | 0x40 | 0x10 | 0x4 | 0x1: a full invalidation, a new
        // playbackViewModel, or a change to one of its four observed fields.
        if ((dirtyFlags & 0x355L) != 0) {
            if ((dirtyFlags & 0x301L) != 0) {

                if (playbackViewModel != null) {
                    // read playbackViewModel.dateText
                    playbackViewModelDateTextField = playbackViewModel.dateText;
                }
                // Registers slot 0 under the same rule as slot 1 above, so a dateText change
                // reaches onSubtitleChanged.
                updateRegistration(0, playbackViewModelDateTextField);

                if (playbackViewModelDateTextField != null) {
                    playbackViewModelDateText = playbackViewModelDateTextField.get();
                }
            }
            // Runs for a play state change, a new view model or a full invalidation. True picks
            // playback_play and false picks playback_pause; a null view model or field counts as
            // false. The drawable is resolved through AppCompatResources with stateIconThree's
            // context.
            if ((dirtyFlags & 0x304L) != 0) {

                if (playbackViewModel != null) {
                    // read playbackViewModel.playState
                    playbackViewModelPlayStateField = playbackViewModel.playState;
                }
                updateRegistration(2, playbackViewModelPlayStateField);

                if (playbackViewModelPlayStateField != null) {
                    playbackViewModelPlayState = playbackViewModelPlayStateField.get();
                }
                if(playbackViewModelPlayState) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }

                // read playbackViewModel.playState ? playback_play : playback_pause
                playStateDrawable = ((playbackViewModelPlayState) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(stateIconThree.getContext(), telvelia.ezconnect.app.R.drawable.playback_play)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(stateIconThree.getContext(), telvelia.ezconnect.app.R.drawable.playback_pause)));
            }
            // Reads speedText under slot 4 when 0x10, 0x100 or 0x200 is set; a null source leaves
            // the label text null.
            if ((dirtyFlags & 0x310L) != 0) {

                if (playbackViewModel != null) {
                    // read playbackViewModel.speedText
                    playbackViewModelSpeedTextField = playbackViewModel.speedText;
                }
                updateRegistration(4, playbackViewModelSpeedTextField);

                if (playbackViewModelSpeedTextField != null) {
                    playbackViewModelSpeedText = playbackViewModelSpeedTextField.get();
                }
            }
            // Reads timeText under slot 6 when 0x40, 0x100 or 0x200 is set; a null source leaves
            // the subtitle text null.
            if ((dirtyFlags & 0x340L) != 0) {

                if (playbackViewModel != null) {
                    // read playbackViewModel.timeText
                    playbackViewModelTimeTextField = playbackViewModel.timeText;
                }
                updateRegistration(6, playbackViewModelTimeTextField);

                if (playbackViewModelTimeTextField != null) {
                    playbackViewModelTimeText = playbackViewModelTimeTextField.get();
                }
            }
        }
        // There is no re-registration here, because setRecordingEnabled already registered the
        // object under slot 5. A null recordingEnabled reads as false, so topRightPanel is set to
        // GONE.
        if ((dirtyFlags & 0x220L) != 0) {



                if (recordingEnabled != null) {
                    // read recordingEnabled.get()
                    recordingEnabledGet = recordingEnabled.get();
                }
            if((dirtyFlags & 0x220L) != 0) {
                if(recordingEnabledGet) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }


                // read recordingEnabled.get() ? View.VISIBLE : View.GONE
                recordingEnabledJavaLangObjectNullRecordingEnabledGetVisibleGone = ((recordingEnabledGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x301L) != 0) {

            // The same mask as the read phase guarantees that playbackViewModelDateText was
            // actually loaded in this pass before it is written.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, playbackViewModelDateText);
        }
        if ((dirtyFlags & 0x282L) != 0) {

            // Writes the status text only for bits 0x2, 0x80 or 0x200; a visibility-only change
            // (0x8) skips the text write.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText2, playbackStateText);
        }
        if ((dirtyFlags & 0x288L) != 0) {

            // Visibility has its own mask, so toggling visible does not rewrite the text and a
            // text change does not touch visibility.
            this.statusText2.setVisibility(playbackStateVisible);
        }
        if ((dirtyFlags & 0x304L) != 0) {

            // The icon and both buttons share bit 0x4 because all three come from the same
            // playState value read once above.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.stateIconThree, playStateDrawable);
            // the option buttons are only enabled while playback is not running
            this.optionStateOne.setEnabled(!playbackViewModelPlayState);
            this.optionStateTwo.setEnabled(!playbackViewModelPlayState);
        }
        if ((dirtyFlags & 0x220L) != 0) {

            // Shows the panel only while recordingEnabled holds true; otherwise it is GONE and
            // takes no layout space.
            this.topRightPanel.setVisibility(recordingEnabledJavaLangObjectNullRecordingEnabledGetVisibleGone);
        }
        if ((dirtyFlags & 0x310L) != 0) {

            // Writes optionText from speedText only when bit 0x10, 0x100 or 0x200 was set for this
            // pass.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.optionText, playbackViewModelSpeedText);
        }
        if ((dirtyFlags & 0x340L) != 0) {

            // Writes entrySubtitle from timeText only when bit 0x40, 0x100 or 0x200 was set for
            // this pass.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.entrySubtitle, playbackViewModelTimeText);
        }
    }
}
