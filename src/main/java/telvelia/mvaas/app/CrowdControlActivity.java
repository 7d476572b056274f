package telvelia.mvaas.app;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.binding.ViewIds;
import app.databinding.StreamSettingsBinding;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.HashMap;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.DeviceInfoList;

public final class CrowdControlActivity extends Activity {
    /**
     * The View Model.
     */
    private CrowdViewModel mViewModel;

    /**
     * The Data Binding.
     */
    private StreamSettingsBinding mDataBinding;

    /**
     * Standard Activity OnCreate Method.
     *
     * @param savedInstanceState The Saved Instance State.
     */
    @Override
    protected void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_crowd_control );
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );

        // If the index is missing it falls back to -1, and that value goes straight to getDevice.
        final String name = getIntent().getStringExtra( "deviceListName" );
        final int index = getIntent().getIntExtra( "deviceListIndex", -1 );

        DeviceInfo device = DeviceInfoList.loadFromStorage( this, name ).getDevice( index );

        // This sets the content view a second time, through data binding; the views bound here
        // replace the ones from the earlier setContentView.
        ViewDataBinding binding = DataBindingUtil.setContentView( this, R.layout.activity_crowd_control );
        mDataBinding = (StreamSettingsBinding) binding;

        mViewModel = new CrowdViewModel( this, device);

        mDataBinding.setPageState( mViewModel );

        initViews();
    }

    /**
     * Group the stuff that needs to run on starting the activity.
     */
    private void initViews( ) {
        // Try again button...
        mDataBinding.headerBinding.labelText.setText( R.string.TRY_AGAIN );

        // Error text...
        mDataBinding.headerBinding.valueText.setText( R.string.Failed_to_connect_to_device );

        // Set the background.
        mDataBinding.contentLayout.setBackgroundColor( getResources().getColor( R.color.crowd_control_bkg ) );

        // Bind the button listener.
        mDataBinding.headerBinding.labelText.setOnClickListener( new View.OnClickListener() {
            @Override
            public final void onClick( final View view ) {
                // The error is hidden before start() runs again, so the retry works even when the
                // error flag is what onResume checks.
                mViewModel.getErrorVisible().set( false );
                mViewModel.start();
            }
        } );

        // Bind the radio group listener.
        ( (SegmentedGroup) findCachedView( ViewIds.segmentedGroup ) ).setOnCheckedChangeListener( mViewModel.new ModeChangeListener() );

        // Consume taps on the content panel so they don't pass through.
        mDataBinding.contentLayout.setOnTouchListener( ConsumeTouchListenerB.INSTANCE );

        // Consume taps on the error screen so they don't pass through.
        mDataBinding.headerBinding.rootLayout.setOnTouchListener( ConsumeTouchListenerC.INSTANCE );
    }

    /**
     * Standard Activity onResume Method.
     */
    @Override
    protected void onResume() {
        // Start unless the error message is showing.
        if( !mViewModel.getErrorVisible().get() ) {
            mViewModel.start();
        }

        super.onResume();
    }

    /**
     * Standard Activity Method.
     */
    @Override
    protected void onPause() {
        // Disconnect...
        CrowdControlManager.getInstance( this ).disconnect();

        super.onPause();
    }

    /**
     * Raw map from view id to view; a null lookup is cached too and then looked up again next
     * time.
     */
    private HashMap viewCache;

    /**
     * Looks each id up once, then serves it from the cache. The cache lives as long as the
     * activity, so it assumes the views are never replaced.
     */
    public View findCachedView( int id ) {
        View result;
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        result  = (View)this.viewCache.get(id);
        if( result == null) {
            result = findViewById(id);
            this.viewCache.put(id, result);
        }

        return result;
    }

    public static final CrowdViewModel getViewModel( CrowdControlActivity ccA ) {
        CrowdViewModel result = ccA.mViewModel;

        return result;
    }
}
