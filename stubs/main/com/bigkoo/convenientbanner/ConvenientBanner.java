// Stand-in for the ConvenientBanner library; not its code.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {

    private final ViewPager pager;
    private final LinearLayout dots;
    private int[] indicator;
    private long turningTime;
    private final Runnable turning = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = pager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount());
            }
            postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager);
        dots = new LinearLayout(context);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots();
            }
        });
    }

    public ConvenientBanner setPages(final CBViewHolderCreator holderCreator, final List<T> datas) {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The count is just the data size, so swiping stops at the first and last page,
                // whereas the ConvenientBanner library loops its pager by default and wraps
                // around.
                return datas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, int position) {
                Holder<T> holder = (Holder<T>) holderCreator.createHolder();
                View view = holder.createView(getContext());
                holder.UpdateUI(getContext(), position, datas.get(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (indicator != null) {
            setPageIndicator(indicator);
        }
        if (turningTime > 0) {
            startTurning(turningTime);
        }
        return this;
    }

    public ConvenientBanner setPageIndicator(int[] page_indicatorId) {
        indicator = page_indicatorId;
        dots.removeAllViews();
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(pad, 0, pad, 2 * pad);
            dots.addView(dot);
        }
        updateDots();
        return this;
    }

    /**
     * In this stub turning keeps going while the banner is touched, unlike the ConvenientBanner
     * library, which stops turning on touch-down and resumes it on release.
     */
    public ConvenientBanner startTurning(long autoTurningTime) {
        turningTime = autoTurningTime;
        removeCallbacks(turning);
        postDelayed(turning, autoTurningTime);
        return this;
    }

    private void updateDots() {
        for (int i = 0; i < dots.getChildCount() && indicator != null; i++) {
            ((ImageView) dots.getChildAt(i)).setImageResource(indicator[i == pager.getCurrentItem() ? 1 : 0]);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turning);
        super.onDetachedFromWindow();
    }
}
