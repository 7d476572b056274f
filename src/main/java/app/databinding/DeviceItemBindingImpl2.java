/*
 * Concrete binding that copies a DeviceItem onto a row's icon and title views. setItem stores the
 * item, raises dirty bit 2 and requests a rebind. executeBindings later takes and clears the dirty
 * bits under the lock. When bit 2 or 4 is set, it writes the item's device and layoutIndex as view
 * tags, its iconResId through the view model's image adapter and its description as the title
 * text. The constructor ends with invalidateAll, so the first pass always runs.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import telvelia.ivewer.app.devicelist.DeviceItem;
import telvelia.ivewer.app.devicelist.DeviceListViewModel;
import telvelia.ivewer.app.devicelist.DeviceListItemFactory2;

public class DeviceItemBindingImpl2 extends DeviceItemBinding3 {
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes=null;

	@Nullable
	private static final SparseIntArray sViewsWithIds=null;


	@NonNull
	private final LinearLayout rootLayout;
	/**
	 * Bit 1 marks a status change, 2 a new item and 4 a full invalidation; the constructor's
	 * invalidateAll replaces -1 with 4.
	 */
	private long dirtyFlags=-1;

	public DeviceItemBindingImpl2(@Nullable DataBindingComponent bindingComponent,@NonNull View root){
		// Three slots: index 0 is the root layout, 1 the icon and 2 the title, as the private
		// constructor reads them.
		this(bindingComponent,root,mapBindings(bindingComponent,root,3,sIncludes,sViewsWithIds));
	}
	private DeviceItemBindingImpl2(DataBindingComponent bindingComponent,View root,Object[] bindings){
		super(bindingComponent,root,1,(android.widget.ImageView)bindings[1],(android.widget.TextView)bindings[2]);
		this.icon.setTag((Object)null);
		this.rootLayout=(LinearLayout)bindings[0];
		this.rootLayout.setTag((Object)null);
		this.title.setTag((Object)null);
		setRootTag(root);
		invalidateAll();
	}
	@Override protected boolean onFieldChange(int localFieldId,Object object,int fieldId){
		switch (localFieldId){
			case 0:{
				return onStatusChanged((DeviceListItemFactory2)object,fieldId);
			}
		}
		return false;
	}
	private boolean onStatusChanged(DeviceListItemFactory2 Status,int fieldId){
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
	public void setItem(@Nullable DeviceItem Item){
		this.item=Item;
		synchronized (this){
			this.dirtyFlags|=2;
		}
		notifyPropertyChanged(17);
		super.requestRebind();
	}
	@Override
	public void setStatus(@Nullable DeviceListItemFactory2 Status){
	}
	@Override
	protected void executeBindings(){
		long localDirtyFlags=0L;
		Object itemIc=null;
		synchronized (this){
			localDirtyFlags=this.dirtyFlags;
			this.dirtyFlags=(long)0;
		}
		DeviceItem item=this.item;
		String itemTitle=null;
		Object itemC=null;
		int itemA=0;
		long dirtyFlagsBool=((long)0);
		// Mask 6 covers bits 2 and 4: after setItem the flags are 2, and 2&6 is 2, so the views
		// are rewritten.
		dirtyFlagsBool=(localDirtyFlags&6);
		// With a null item the defaults stay, so the pass clears both tags, passes 0 as the icon
		// resource and sets null text.
		if(dirtyFlagsBool!=0&&(item!=null)){
			itemIc=item.layoutIndex;
			itemTitle=item.description;
			itemC=item.device;
			itemA=item.iconResId;
		}

		if(dirtyFlagsBool!=0){
			this.icon.setTag(itemC);
			DeviceListViewModel.bindImageResource(this.icon,itemA);
			this.title.setTag(itemIc);
			TextViewBindingAdapter.setText(this.title,itemTitle);
		}
	}
	public void invalidateAll(){
		synchronized (this){
			this.dirtyFlags=4;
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
		// Ids 17 and 18 name the item and status variables; any other id returns false.
		if(17==variableId){
			setItem((DeviceItem)variable);
		}else if(18==variableId){
			setStatus((DeviceListItemFactory2)variable);
		}else{
			variableSet=false;
		}

		return variableSet;
	}

}
