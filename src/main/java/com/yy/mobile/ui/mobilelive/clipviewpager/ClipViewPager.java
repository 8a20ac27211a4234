/*
 * A ViewPager that, when a touch is lifted over a child page other than the current item, jumps to
 * that page and records the jump in a flag that callers read through getSwitching.
 * findTouchedChild locates the page under the finger.
 */
package com.yy.mobile.ui.mobilelive.clipviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ClipViewPager extends ViewPager {

    /**
     * Cleared at the start of every dispatched event, so it stays true only from a page-changing
     * ACTION_UP until the next event arrives.
     */
    private boolean switching = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switching=false;
        if(ev.getAction()==MotionEvent.ACTION_UP){
            View child = findTouchedChild(ev);
            if(child!=null){
                int item = indexOfChild(child);
                if(getCurrentItem()!=item){
                    switching=true;
                    setCurrentItem(indexOfChild(child));
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private View findTouchedChild(MotionEvent ev ){
        int count = getChildCount();
        for(int i=0;i<count;i++){
            View child = getChildAt(i);
            int[] position = new int[2];
            child.getLocationOnScreen(position);
            // X is tested against each child's on-screen span in raw screen coordinates, and Y
            // against this pager's top and bottom. The first child that matches is returned, and
            // null means no page was hit.
            if(ev.getRawX()>position[0]&&ev.getRawX()<(position[0]+child.getWidth())
                    && ev.getY()>getTop() && ev.getY()<getBottom()){
                return child;
            }

        }
        return null;
    }

    public ClipViewPager(Context context) {
        super(context);
    }

    public ClipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Boolean getSwitching(){
        return switching;
    }

}
