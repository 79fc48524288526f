/*
 * Tabs are built once, in setViewPager, from the pager's adapter. A page-change listener stores
 * the current page and scroll fraction, and onDraw slides the indicator between that page's tab
 * and the next. Nothing is drawn until a colorizer is set. setDistributeEvenly must come before
 * setViewPager, because layout parameters are chosen while the tabs are built.
 */
package io.telvovo.utrudenieniapkp2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip over a ViewPager: one tab per page, titled with the adapter's page title. Tapping a tab
 * selects its page, and the indicator under the selected tab follows the pager.
 */
public class SlidingTabLayout extends LinearLayout {

    private final Paint indicatorPaint = new Paint();
    /**
     * Three density-independent pixels converted to pixels: at density 2 the indicator is 6 px
     * tall.
     */
    private final int indicatorHeight;
    private boolean distributeEvenly;
    private TabColorizer colorizer;
    /**
     * Index of the tab the indicator starts from, with offset (0 to 1) as the fraction of the way
     * to the next tab.
     */
    private int selected;
    private float offset;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default, so without this the indicator would never be
        // painted.
        setWillNotDraw(false);
        indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
    }

    /**
     * Only tabs built by a later setViewPager see this value.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        this.colorizer = colorizer;
        invalidate();
    }

    public void setViewPager(final ViewPager pager) {
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // The pager must already have its adapter; tabs reflect its count at this moment and are
        // not rebuilt if the adapter changes later.
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 shares the strip's width equally among all tabs; otherwise
            // each tab is as wide as its title.
            addView(tab, distributeEvenly ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        selected = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The pager reports the leftmost visible page and how far the next one has
                // scrolled in, so the indicator moves continuously during a swipe.
                selected = position;
                offset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                // A settled selection has offset 0, which puts the indicator fully under the
                // chosen tab.
                onPageScrolled(position, 0, 0);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        View tab = getChildAt(selected);
        // Skips drawing until a colorizer is set, or when the selected index has no tab, for
        // example before setViewPager.
        if (tab == null || colorizer == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = getChildAt(selected + 1);
        if (next != null) {
            // Interpolates both edges: with the tab at 0 to 100, the next at 100 to 180 and offset
            // 0.25, the indicator spans 25 to 120.
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        indicatorPaint.setColor(colorizer.getIndicatorColor(selected));
        // The bar sits along the strip's bottom edge.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
