/*
 * Supplies one image page per walkthrough step to a ViewPager, picking from two parallel drawable
 * arrays according to the localized flag. In right-to-left layouts the constructor replaces both
 * arrays with reversed copies, so the first page sits at the last index. In the default launch
 * mode the first page's images are then swapped for other variants. Each adapter owns its arrays,
 * so these writes affect only that instance.
 */
package com.telvelia.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.telvelia.app.AppConfig;

import telvelia.ezconnect.app.R;

public class WalkthroughAdapter extends PagerAdapter {
    
    private Context context = null;
    private boolean localized = true;
    
    int mode = -1;
    
    private int[] icons = {
    	    R.drawable.walkthrough1_ez,
    	    R.drawable.walkthrough2,    
    	    R.drawable.walkthrough3,
    	    R.drawable.walkthrough4,
    	    R.drawable.walkthrough5
    	};
    
    /**
     * Must stay the same length as icons, because getCount uses icons.length while instantiateItem
     * may index this array.
     */
    private int[] localIcons = {
    	    R.drawable.walkthrough1_l_ez,
    	    R.drawable.walkthrough2_l,  
    	    R.drawable.walkthrough3_l,
    	    R.drawable.walkthrough4_l,
    	    R.drawable.walkthrough5_l 	    
    	};
    
    public WalkthroughAdapter (Context context, int streamMode) {
    	this.context = context;
    	this.mode = streamMode;
    	
    	//reverse page order for right-to-left layouts
		if (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
			
			//right-to-left
			icons = new int[]{    	    		
					R.drawable.walkthrough5,
					R.drawable.walkthrough4,
					R.drawable.walkthrough3,
					R.drawable.walkthrough2,
					R.drawable.walkthrough1_ez    	    		
				};
			localIcons = new int[]{
					R.drawable.walkthrough5_l,
					R.drawable.walkthrough4_l,  
					R.drawable.walkthrough3_l,
					R.drawable.walkthrough2_l,
					R.drawable.walkthrough1_l_ez  	    		
				};
		}
    	
    	// Runs after the RTL swap, so getCount() - 1 already points at the first-page entry of the
    	// reversed arrays.
    	if (this.mode == AppConfig.LAUNCH_MODE_DEFAULT) {
    		
    		if (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
        		//right-to-left: first page is the last entry
        		icons[getCount() - 1] = R.drawable.walkthrough1_iv;
            	localIcons[getCount() - 1] = R.drawable.walkthrough1_l_iv;	
        	} else {
        		//left-to-right       		            	
        		icons[0] = R.drawable.walkthrough1_iv;    		
        		localIcons[0] = R.drawable.walkthrough1_l_iv;  	    		    		
        	}    
    	}
    }
 
    /**
     * Does not call notifyDataSetChanged, so pages already created keep their image until the
     * pager rebuilds them.
     */
    public void setLocalized(boolean is) {
    	this.localized = is;
    }
 
    @Override
    public void destroyItem(ViewGroup container, int position, Object item) {
        if(item instanceof ImageView){
           container.removeView((ImageView) item);
        }
    }
 
    @Override
    public int getCount() {
    	return icons.length;
    }
    
    /**
     * POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, which is
     * how a change to localized reaches pages already shown.
     */
    @Override
    public int getItemPosition(Object object) {
    	return POSITION_NONE;
    }
 
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setImageResource(localized? localIcons[position]:icons[position]);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(image, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
 
        return image;
    }
 
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so comparing the view with
        // the key identifies the page.
        return view.equals(object);
    }
 
}
