/*
 * Stand-in for com.smarteist.autoimageslider.SliderView (see SliderViewAdapter): shows the adapter's
 * pages one at a time, with a row of dots for the current page, and moves on by itself every
 * scrollTimeInSec seconds once startAutoCycle() was called.
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * There is no swiping here: pages change only through setCurrentPagePosition or the auto cycle,
 * while the library lets the user swipe between them.
 */
public class SliderView extends FrameLayout {

    public static final int AUTO_CYCLE_DIRECTION_RIGHT = 0;
    public static final int AUTO_CYCLE_DIRECTION_LEFT = 1;

    private SliderViewAdapter<SliderViewAdapter.ViewHolder> adapter;
    private SliderViewAdapter.ViewHolder holder;
    private int currentPage;
    private int autoCycleDirection = AUTO_CYCLE_DIRECTION_RIGHT;
    private int indicatorSelectedColor;
    private int indicatorUnselectedColor;
    private int scrollTimeInSec = 2;
    private boolean circularHandlerEnabled = true;
    private boolean autoCycling;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 0) {
                int step = autoCycleDirection == AUTO_CYCLE_DIRECTION_LEFT ? count - 1 : 1;
                setCurrentPagePosition((currentPage + step) % count);
            }
            handler.postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @SuppressWarnings("unchecked")
    public void setSliderAdapter(SliderViewAdapter<?> sliderAdapter) {
        adapter = (SliderViewAdapter<SliderViewAdapter.ViewHolder>) sliderAdapter;
        removeAllViews();
        holder = adapter.onCreateViewHolder(this);
        addView(holder.itemView);
        setCurrentPagePosition(0);
    }

    public void setCurrentPagePosition(int position) {
        currentPage = position;
        if (adapter != null && adapter.getCount() > 0) {
            adapter.onBindViewHolder(holder, position);
        }
        invalidate();
    }

    public int getCurrentPagePosition() {
        return currentPage;
    }

    public void startAutoCycle() {
        handler.removeCallbacks(cycle);
        autoCycling = true;
        handler.postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    public void stopAutoCycle() {
        autoCycling = false;
        handler.removeCallbacks(cycle);
    }

    public boolean isAutoCycle() {
        return autoCycling;
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = adapter == null ? 0 : adapter.getCount();
        float radius = 4 * getResources().getDisplayMetrics().density;
        float x = getWidth() / 2f - (count - 1) * 1.5f * radius;
        for (int i = 0; i < count; i++) {
            indicatorPaint.setColor(i == currentPage ? indicatorSelectedColor : indicatorUnselectedColor);
            canvas.drawCircle(x + i * 3 * radius, getHeight() - 2 * radius, radius, indicatorPaint);
        }
    }

    /**
     * Ignored in this stub, so the dots change with no animation, where the library animates them
     * as given.
     */
    public void setIndicatorAnimation(IndicatorAnimations animation) {
    }

    /**
     * Also ignored, so pages switch at once instead of with the library's page transformation.
     */
    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    public int getAutoCycleDirection() {
        return autoCycleDirection;
    }

    public void setAutoCycleDirection(int direction) {
        autoCycleDirection = direction;
    }

    public int getIndicatorSelectedColor() {
        return indicatorSelectedColor;
    }

    public void setIndicatorSelectedColor(int color) {
        indicatorSelectedColor = color;
    }

    public int getIndicatorUnselectedColor() {
        return indicatorUnselectedColor;
    }

    public void setIndicatorUnselectedColor(int color) {
        indicatorUnselectedColor = color;
    }

    public int getScrollTimeInSec() {
        return scrollTimeInSec;
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
    }

    public boolean isCircularHandlerEnabled() {
        return circularHandlerEnabled;
    }

    public void setCircularHandlerEnabled(boolean enabled) {
        circularHandlerEnabled = enabled;
    }
}
