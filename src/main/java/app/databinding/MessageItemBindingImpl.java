/*
 * Binds a FragmentNavigator to two clickable views: a click on primaryView calls showSelectCamera
 * and a click on secondaryView calls showRestoreCamera, each passed the clicked view. setItem
 * raises dirty bit 1 and requests a rebind. executeBindings takes and clears the bits under the
 * lock and, if bit 1 or 2 is set, rebinds the two reusable listener objects to the item and
 * installs them. A null item installs no listeners.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telvelia.app.wifisetup.FragmentNavigator;

import telvelia.ezconnect.app.R;

public class MessageItemBindingImpl extends CameraNotDetectBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes=null;

  @Nullable
  private static final SparseIntArray sViewsWithIds=new SparseIntArray();
static {
    // Views with ids but no binding expression go to slots 3 to 6, after the root at 0 and the two
    // tagged views at 1 and 2.
    sViewsWithIds.put(R.id.container, 3);
    sViewsWithIds.put(androidx.media.R.id.icon, 4);
    sViewsWithIds.put(R.id.message, 5);
    sViewsWithIds.put(R.id.message2, 6);
}

	@NonNull
	private final LinearLayout rootLayout;
	private OnClickListenerImpl primaryListener;
	private OnClickListenerImpl1 secondaryListener;
	/**
	 * Bit 1 marks a new item and bit 2 a full invalidation; the constructor's invalidateAll
	 * replaces -1 with 2.
	 */
	private long dirtyFlags=-1;

	public MessageItemBindingImpl(@Nullable DataBindingComponent bindingComponent,@NonNull View root){
		this(bindingComponent,root,mapBindings(bindingComponent,root,7,sIncludes,sViewsWithIds));
	}
	private MessageItemBindingImpl(DataBindingComponent bindingComponent,View root,Object[] bindings){
		// No observable slots are reserved, which is why onFieldChange has nothing to handle.
		super(bindingComponent,root,0,(android.widget.TextView)bindings[1],(android.widget.LinearLayout)bindings[3],(android.widget.ImageView)bindings[4],(android.widget.TextView)bindings[2],(android.widget.TextView)bindings[5],(android.widget.TextView)bindings[6]);
		this.primaryView.setTag((Object)null);
		this.secondaryView.setTag((Object)null);
		this.rootLayout=(LinearLayout)bindings[0];
		this.rootLayout.setTag((Object)null);
		setRootTag(root);
		invalidateAll();
	}
	@Override protected boolean onFieldChange(int localFieldId,Object object,int fieldId){
		return false;
	}
	@Override
	public void setItem(@Nullable FragmentNavigator Item){
		this.item=Item;
		synchronized (this){
			this.dirtyFlags|=1;
		}
		// 31 is the id that setVariable maps to setItem.
		notifyPropertyChanged(31);
		super.requestRebind();
	}
	@Override
	protected void executeBindings(){
		long localDirtyFlags=0L;
		synchronized (this){
			localDirtyFlags=this.dirtyFlags;
			this.dirtyFlags=(long)0;
		}
		FragmentNavigator item=this.item;
		OnClickListenerImpl primaryListenerBindItem1=null;
		long dirtyFlagsBool=((long)0);
		OnClickListenerImpl1 secondaryListenerBindItem1=null;
		// Mask 3 covers both bits: setItem alone gives 1 and invalidateAll gives 2, and either one
		// rebinds the listeners.
		dirtyFlagsBool=(localDirtyFlags&3);
		if(dirtyFlagsBool!=0&&(item!=null)){
			// listeners are created once and rebound to the current item
			if(primaryListener==null){
				primaryListener=new OnClickListenerImpl();
			}
			primaryListenerBindItem1=primaryListener.bind(item);
			if(secondaryListener==null){
				secondaryListener=new OnClickListenerImpl1();
			}
			secondaryListenerBindItem1=secondaryListener.bind(item);
		}

		// Runs even for a null item, passing null listeners so both views lose any earlier click
		// handler.
		if(dirtyFlagsBool!=0){
			this.primaryView.setOnClickListener(primaryListenerBindItem1);
			this.secondaryView.setOnClickListener(secondaryListenerBindItem1);
		}
	}
	public void invalidateAll(){
		synchronized (this){
			this.dirtyFlags=2;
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
		if(31==variableId){
			setItem((FragmentNavigator)variable);
		}else{
			variableSet=false;
		}

		return variableSet;
	}

	/**
	 * bind returns itself only for a non-null item, so a listener installed by executeBindings
	 * always has an item for onClick to call.
	 */
	public static class OnClickListenerImpl implements View.OnClickListener{
		private FragmentNavigator item;

		public OnClickListenerImpl bind(FragmentNavigator item){
			this.item=item;
			return (item)==null?null:this;
		}
		@Override
		public void onClick(View view){
			this.item.showSelectCamera(view);
		}

	}
	/**
	 * Same pattern as OnClickListenerImpl, but forwards the click to showRestoreCamera.
	 */
	public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
		private FragmentNavigator item;

		public OnClickListenerImpl1 bind(FragmentNavigator item){
			this.item=item;
			return (item)==null?null:this;
		}
		@Override
		public void onClick(View arg0){
			this.item.showRestoreCamera(arg0);
		}

	}
}
