/*
 * Concrete binding that wires the mute timer menu to a MuteTimerViewModel. setSettings stores the
 * model, raises dirty bit 4 and requests a rebind. The model's timerVisibility and
 * optionsVisibility ObservableInts are observed as local slots 0 and 1, and their changes raise
 * bits 1 and 2. executeBindings takes and clears the bits under the lock and uses masks so each
 * source redoes only its own work: a model change rebinds every listener and typeface,
 * optionsVisibility drives row ten's visibility and timerVisibility drives the footer's.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.telvelia.app.MuteTimerViewModel;

import telvelia.ezconnect.app.R;

public class MenuBindingImpl extends MenuBinding {
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes=null;

	@Nullable
	private static final SparseIntArray sViewsWithIds=new SparseIntArray();

	static {
		// The action bar has an id but no binding expression, so mapBindings places it in slot 23,
		// after slots 0 to 22.
		sViewsWithIds.put(R.id.action_bar, 23);
	}


	@NonNull
	private final RelativeLayout rootLayout;
	/**
	 * Bit 1 means timerVisibility changed, 2 optionsVisibility changed, 4 new settings and 8 full
	 * invalidation; the constructor's invalidateAll replaces -1 with 8.
	 */
	private long dirtyFlags=-1;

	public MenuBindingImpl(@Nullable DataBindingComponent bindingComponent,@NonNull View root){
		this(bindingComponent,root,mapBindings(bindingComponent,root,24,sIncludes,sViewsWithIds));
	}
	private MenuBindingImpl(DataBindingComponent bindingComponent,View root,Object[] bindings){
		// Slot order comes from the layout, not from row order: rowTenText is slot 1 while the
		// other rows take 2 to 20, then the footer is 21, the confirm button 22 and the action bar
		// 23; two observable slots are reserved.
		super(bindingComponent,root,2,(RelativeLayout)bindings[23],(android.widget.RelativeLayout)bindings[2],(android.widget.TextView)bindings[3],(android.widget.RelativeLayout)bindings[4],(android.widget.TextView)bindings[5],(android.widget.RelativeLayout)bindings[6],(android.widget.TextView)bindings[7],(android.widget.RelativeLayout)bindings[8],(android.widget.TextView)bindings[9],(android.widget.RelativeLayout)bindings[10],(android.widget.TextView)bindings[11],(android.widget.RelativeLayout)bindings[12],(android.widget.TextView)bindings[13],(android.widget.RelativeLayout)bindings[14],(android.widget.TextView)bindings[15],(android.widget.RelativeLayout)bindings[16],(android.widget.TextView)bindings[17],(android.widget.RelativeLayout)bindings[18],(android.widget.TextView)bindings[19],(android.widget.RelativeLayout)bindings[20],(android.widget.TextView)bindings[1],(android.widget.Button)bindings[22],(android.widget.RelativeLayout)bindings[21]);
		this.rootLayout=(RelativeLayout)bindings[0];
		this.rootLayout.setTag((Object)null);
		this.rowOneLayout.setTag((Object)null);
		this.rowOneText.setTag((Object)null);
		this.rowTwoLayout.setTag((Object)null);
		this.rowTwoText.setTag((Object)null);
		this.rowThreeLayout.setTag((Object)null);
		this.rowThreeText.setTag((Object)null);
		this.rowFourLayout.setTag((Object)null);
		this.rowFourText.setTag((Object)null);
		this.rowFiveLayout.setTag((Object)null);
		this.rowFiveText.setTag((Object)null);
		this.rowSixLayout.setTag((Object)null);
		this.rowSixText.setTag((Object)null);
		this.rowSevenLayout.setTag((Object)null);
		this.rowSevenText.setTag((Object)null);
		this.rowEightLayout.setTag((Object)null);
		this.rowEightText.setTag((Object)null);
		this.rowNineLayout.setTag((Object)null);
		this.rowNineText.setTag((Object)null);
		this.rowTenLayout.setTag((Object)null);
		this.rowTenText.setTag((Object)null);
		this.confirmButton.setTag((Object)null);
		this.footerLayout.setTag((Object)null);
		setRootTag(root);
		invalidateAll();
	}
	/**
	 * Slot ids match the updateRegistration calls in executeBindings: 0 is timerVisibility and 1
	 * is optionsVisibility.
	 */
	@Override protected boolean onFieldChange(int localFieldId,Object object,int fieldId){
		switch (localFieldId){
			case 0:{
				return onFirstCountChanged((ObservableInt)object,fieldId);
			}case 1:{
				return onSecondCountChanged((ObservableInt)object,fieldId);
			}
		}
		return false;
	}
	/**
	 * Returning true tells the base class the binding is dirty and should rebind.
	 */
	private boolean onSecondCountChanged(ObservableInt ObservableInt,int fieldId){
		switch (fieldId){
			// 0 means every property changed
			case 0:{
				synchronized (this){
					this.dirtyFlags|=2;
				}
				return true;
			}
		}
		return false;
	}
	private boolean onFirstCountChanged(ObservableInt ObservableInt,int fieldId){
		switch (fieldId){
			// 0 means every property changed
			case 0:{
				synchronized (this){
					this.dirtyFlags|=1;
				}
				return true;
			}
		}
		return false;
	}
	@Override
	public void setSettings(@Nullable MuteTimerViewModel Settings){
		this.settings=Settings;
		synchronized (this){
			this.dirtyFlags|=4;
		}
		// 51 is the id that setVariable maps to setSettings.
		notifyPropertyChanged(51);
		super.requestRebind();
	}
	@Override
	protected void executeBindings(){
		long localDirtyFlags=0L;
		MuteTimerViewModel.ResetTimerClick settingsDOnClickListenerImpl1=null;
		ObservableInt settingsC=null;
		MuteTimerViewModel.MuteOptionClick settingsCOnClickListenerImpl1=null;
		synchronized (this){
			localDirtyFlags=this.dirtyFlags;
			this.dirtyFlags=(long)0;
		}
		MuteTimerViewModel settings=this.settings;
		int settingsOptionsVisibilityGet=0;
		int settingsTimerVisibilityGet=0;
		long dirtyFlagsBool=((long)0);
		dirtyFlagsBool=(localDirtyFlags&15);
		if(dirtyFlagsBool!=0){
			// Mask 13 is bits 1, 4 and 8. If only timerVisibility fired, the flags are 1 and 1&13
			// is 1, so this runs, while 1&12 and 1&14 are 0, so listeners and row ten are skipped.
			dirtyFlagsBool=(localDirtyFlags&13);
			if(dirtyFlagsBool!=0){
				if(settings!=null){
					settingsC=settings.timerVisibility;
				}else{
					settingsC=null;
				}
				// Re-registers slot 0 on the current model's ObservableInt, or on null when there
				// is no model, so later changes to it call onFirstCountChanged.
				updateRegistration(0,settingsC);
				if((settingsC)!=null){
					// A null ObservableInt leaves 0, which is View.VISIBLE, so the footer shows
					// when there is no model.
					settingsTimerVisibilityGet=settingsC.get();
				}

			}
			dirtyFlagsBool=(localDirtyFlags&12);
			// With no model both listeners stay null, and the setOnClickListener calls below
			// remove any earlier listener.
			if((dirtyFlagsBool!=0)&&(settings!=null)){
				settingsDOnClickListenerImpl1=settings.resetTimerClick;
				settingsCOnClickListenerImpl1=settings.muteOptionClick;
			}

			dirtyFlagsBool=(localDirtyFlags&14);
			if(dirtyFlagsBool!=0){
				if(settings!=null){
					// settingsC is reused here for the second observable; the timer value was
					// already read into its own int.
					settingsC=settings.optionsVisibility;
				}else{
					settingsC=null;
				}
				updateRegistration(1,settingsC);
				if((settingsC)!=null){
					settingsOptionsVisibilityGet=settingsC.get();
				}

			}

		}
		dirtyFlagsBool=(localDirtyFlags&12);
		if(dirtyFlagsBool!=0){
			this.rowOneLayout.setOnClickListener(settingsCOnClickListenerImpl1);
			MuteTimerViewModel.bindTypeface(this.rowOneText,settings);
			this.rowTwoLayout.setOnClickListener(settingsCOnClickListenerImpl1);
			MuteTimerViewModel.bindTypeface(this.rowTwoText,settings);
			this.rowThreeLayout.setOnClickListener(settingsCOnClickListenerImpl1);
			MuteTimerViewModel.bindTypeface(this.rowThreeText,settings);
			this.rowFourLayout.setOnClickListener(settingsCOnClickListenerImpl1);
			MuteTimerViewModel.bindTypeface(this.rowFourText,settings);
			this.rowFiveLayout.setOnClickListener(settingsCOnClickListenerImpl1);
			MuteTimerViewModel.bindTypeface(this.rowFiveText,settings);
			this.rowSixLayout.setOnClickListener(settingsCOnClickListenerImpl1);
			MuteTimerViewModel.bindTypeface(this.rowSixText,settings);
			this.rowSevenLayout.setOnClickListener(settingsCOnClickListenerImpl1);
			MuteTimerViewModel.bindTypeface(this.rowSevenText,settings);
			this.rowEightLayout.setOnClickListener(settingsCOnClickListenerImpl1);
			MuteTimerViewModel.bindTypeface(this.rowEightText,settings);
			this.rowNineLayout.setOnClickListener(settingsCOnClickListenerImpl1);
			MuteTimerViewModel.bindTypeface(this.rowNineText,settings);
			// Row ten and the footer get the model through bindTouchListener instead of a click
			// listener, and the footer has no typeface binding.
			MuteTimerViewModel.bindTouchListener(this.rowTenLayout,settings);
			MuteTimerViewModel.bindTypeface(this.rowTenText,settings);
			this.confirmButton.setOnClickListener(settingsDOnClickListenerImpl1);
			MuteTimerViewModel.bindTouchListener(this.footerLayout,settings);
		}

		dirtyFlagsBool=(localDirtyFlags&14);
		if(dirtyFlagsBool!=0){
			// The int goes straight to setVisibility, so optionsVisibility must hold View.VISIBLE,
			// INVISIBLE or GONE.
			this.rowTenLayout.setVisibility(settingsOptionsVisibilityGet);
		}

		dirtyFlagsBool=(localDirtyFlags&13);
		if(dirtyFlagsBool!=0){
			this.footerLayout.setVisibility(settingsTimerVisibilityGet);
		}

	}
	public void invalidateAll(){
		synchronized (this){
			// Bit 8 alone is enough because masks 12, 13, 14 and 15 all include it.
			this.dirtyFlags=8;
		}
		super.requestRebind();
	}
	public boolean hasPendingBindings(){
		synchronized (this){
			if(dirtyFlags!=0){
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean setVariable(int variableId,@Nullable Object variable){
		boolean variableSet=true;
		// Only 51 is accepted; false tells the caller this layout has no such variable.
		if(51==variableId){
			setSettings((MuteTimerViewModel)variable);
		}else{
			variableSet=false;
		}

		return variableSet;
	}
}
