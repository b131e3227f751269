/*
 * Makes ViewPager page vertically: each touch event has its x and y swapped before the horizontal
 * paging logic sees it, and a page transformer cancels each page's horizontal slide and moves the
 * page vertically instead. The swap is applied a second time after each call, which returns the
 * event to its original coordinates.
 */
package com.cyvoria.shareyes.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }



    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    // swaps the x and y coordinates so horizontal paging logic drives vertical swipes
    private MotionEvent flipXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();

        // Each axis is scaled to the other's length; for example, in a 1000 by 2000 view, (250,
        // 1000) becomes (500, 500), and a second call turns it back into (250, 1000).
        float x = (event.getY() / height) * width;
        float y = (event.getX() / width) * height;

        event.setLocation(x, y);
        return event;
    }

    private void init() {
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Reports the pager's horizontal scroll ability as vertical, because paging runs on the
        // swapped axis.
        return super.canScrollHorizontally(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(flipXY(event));
        flipXY(event);
        return intercepted;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean touched = super.onTouchEvent(flipXY(event));
        flipXY(event);
        return touched;
    }

    public static final class VerticalPageTransformer implements ViewPager.PageTransformer {

        private VerticalPageTransformer() {}

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) {
                view.setAlpha(0);

            } else if (position <= 1) {
                view.setAlpha(1);
                // Cancels ViewPager's own horizontal offset of the page and slides it by the same
                // fraction of its height; for example, position 0.5 shifts the page half a page
                // down.
                view.setTranslationX(pageWidth * -position);
                view.setTranslationY(position * pageHeight);

            } else {
                view.setAlpha(0);
            }
        }
    }

}
