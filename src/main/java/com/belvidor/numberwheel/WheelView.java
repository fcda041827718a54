/*
 * Draws a scrolling list of adapter texts, keeping a current item index plus a pixel offset. A
 * drag calls scrollByPixels. A fling or an animated setCurrentItem starts the Scroller, whose
 * position computeScroll feeds into scrollByPixels frame by frame. scrollByPixels moves the offset
 * and hands the current item to changeCurrentItem whenever the middle passes half an item, and
 * that tells the changing listeners. When no finger is down and the Scroller has stopped, justify
 * scrolls the remaining offset back to zero.
 */
package com.belvidor.numberwheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel that shows the current item of its adapter in the middle, between two lines, and
 * a few items above and below it. Dragging or flinging scrolls the items; tapping an item scrolls
 * it to the middle. Every change of the current item is passed to the changing listeners, every
 * tap to the clicking listeners.
 */
public class WheelView extends View {

    /**
     * What a wheel shows: a number of items, the text of each item and the text the wheel is
     * made wide enough for.
     */
    public interface WheelAdapter {

        int getItemsCount();

        CharSequence getItemText(int index);

        CharSequence getWidestText();
    }

    /**
     * Milliseconds for an animated setCurrentItem and for justify.
     */
    private static final int SCROLL_DURATION = 300;

    private WheelAdapter adapter;

    /**
     * Sets the height in onMeasure; onDraw draws one more item on each side, so 5 gives items -3
     * to +3.
     */
    private int visibleItems = 5;

    private int currentItem = 0;

    /**
     * Pixels the items are moved from their rest position; positive moves them down, towards
     * the earlier items. Kept within half an item around the current item.
     */
    private float offset = 0;

    /**
     * Row height, 1.8 times the text size; every conversion between pixels and items multiplies or
     * divides by it.
     */
    private final float itemHeight;

    private final Paint textPaint;
    private final Paint linePaint;

    private final Scroller scroller;
    /**
     * The Scroller's y at the last computeScroll. Every scroll starts at 0, so this is reset to 0
     * before each start, and the difference from it is one frame's movement.
     */
    private int lastScrollY;
    /**
     * True between ACTION_DOWN and ACTION_UP or CANCEL; while it is true, a finished Scroller does
     * not justify.
     */
    private boolean touching;

    private final GestureDetector gestureDetector;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        int textColor = a.getColor(0, Color.BLACK);
        a.recycle();

        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                context.getResources().getDisplayMetrics());
        // For example, 20sp at a density of 2 is 40px, so a row is 72px.
        itemHeight = textSize * 1.8f;

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(textColor);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(textColor);
        // The centre lines use the text colour at about half opacity and are at least 1px thick.
        linePaint.setAlpha(120);
        linePaint.setStrokeWidth(Math.max(1f, textSize / 16f));

        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling or animation, so the finger catches the wheel
                // where it is.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the last position minus the new one, so its negation is the
                // finger's downward movement.
                scrollByPixels(-distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The fling may run from the current item to either end of the list.
                int count = adapter.getItemsCount();
                lastScrollY = 0;
                // The bounds are pixels of scrolling from here: maxY brings item 0 to the middle
                // and minY brings the last item. For example, item 2 of 10 with rows of 50px and
                // offset 0 gives maxY 100 and minY -350.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0,
                        Math.round((currentItem - count + 1) * itemHeight - offset),
                        Math.round(currentItem * itemHeight - offset));
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Counts rows from the middle to the tap, including the current offset. With rows
                // of 50px, the centre at 125, offset 0 and a tap at y 180, this gives round(1.1) =
                // 1, the next item.
                int shift = Math.round((e.getY() - getCenterY() - offset) / itemHeight);
                int item = currentItem + shift;
                if (item >= 0 && item < adapter.getItemsCount()) {
                    for (OnWheelClickedListener listener : clickingListeners) {
                        listener.onItemClicked(WheelView.this, item);
                    }
                    // The click listeners are called before the animated scroll starts and so
                    // before any change is reported.
                    setCurrentItem(item, true);
                }
                return true;
            }
        });
    }

    public void setViewAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // A running scroll is stopped and the offset dropped, because both were counted in rows of
        // the old adapter.
        scroller.forceFinished(true);
        offset = 0;
        // A shorter list (fewer days in the month) moves the current item to its last item.
        int count = adapter.getItemsCount();
        // This move bypasses changeCurrentItem, so the changing listeners are not told of it.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Indexes outside the adapter are moved to its first or last item. Animated, the wheel
     * scrolls to the item and the listeners hear of every item passed on the way.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // For example, -3 becomes 0, and 40 with 31 items becomes 30.
        index = Math.max(0, Math.min(adapter.getItemsCount() - 1, index));
        scroller.forceFinished(true);
        if (animated) {
            lastScrollY = 0;
            // dy is the movement that leaves the target item in the middle with no offset; from
            // item 5 to 2 with rows of 50px and offset 10, it is 140px down.
            int dy = Math.round((currentItem - index) * itemHeight - offset);
            scroller.startScroll(0, 0, 0, dy, SCROLL_DURATION);
        } else {
            // Without animation the offset is dropped and the index is set at once, so the
            // listeners hear of one change.
            offset = 0;
            changeCurrentItem(index);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private void changeCurrentItem(int index) {
        // An unchanged index calls no listener, so moving back and forth within half a row reports
        // nothing.
        if (index == currentItem) {
            return;
        }
        int oldItem = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldItem, currentItem);
        }
    }

    /**
     * Moves the items by dy pixels (positive is down). Each time the middle of the view passes
     * half an item, the neighbouring item becomes the current one. At either end of the list the
     * items can be pulled by at most half an item.
     */
    private void scrollByPixels(float dy) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        offset += dy;
        // round turns the offset into whole rows. With rows of 50px, offset 20 and dy 10 give
        // offset 30 and shift 1, so the previous item becomes current and the offset becomes -20.
        // A step of more than one row shifts by several rows at once.
        int shift = Math.round(offset / itemHeight);
        if (shift != 0) {
            // Clamped at the ends, where the offset keeps the part that was not spent; the
            // half-row limit below then caps it.
            int newItem = Math.max(0, Math.min(count - 1, currentItem - shift));
            offset -= (currentItem - newItem) * itemHeight;
            changeCurrentItem(newItem);
        }
        float half = itemHeight / 2f;
        if (currentItem == 0 && offset > half) {
            offset = half;
        }
        if (currentItem == count - 1 && offset < -half) {
            offset = -half;
        }
        invalidate();
    }

    /**
     * Scrolls the current item back into the middle once dragging or flinging has ended.
     */
    private void justify() {
        // Below one pixel nothing is animated. justify's own scroll is rounded, so its leftover is
        // under half a pixel and the next justify clears it.
        if (Math.abs(offset) < 1f) {
            offset = 0;
            return;
        }
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, Math.round(-offset), SCROLL_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // Applies only this frame's movement, through the same path as a drag, so items are
            // passed and listeners told just as when dragging.
            scrollByPixels(y - lastScrollY);
            lastScrollY = y;
            if (scroller.isFinished()) {
                // justify may start another scroll, which ends up back here when it finishes.
                if (!touching) {
                    justify();
                }
            } else {
                invalidate();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true even when disabled or empty, so the touch is consumed and not passed to the
        // views beneath.
        if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0) {
            return true;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            // Keeps a scrolling parent from taking over the vertical drag.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        gestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            // A fling started by this same up event keeps running, and computeScroll justifies
            // when it ends.
            if (scroller.isFinished()) {
                justify();
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        if (adapter != null) {
            textWidth = textPaint.measureText(adapter.getWidestText().toString());
        }
        // The width is the widest text plus one row height of margin, and the height is
        // visibleItems rows, each plus padding; resolveSize then fits them to the parent's specs.
        int width = (int) Math.ceil(textWidth + itemHeight) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(visibleItems * itemHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    private float getCenterY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemsCount();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getCenterY();
        float halfHeight = getHeight() / 2f;
        // Moves the baseline so that the text is centred on its row.
        float textShift = -(textPaint.ascent() + textPaint.descent()) / 2f;
        // The text colour's own alpha, restored after the loop because the fade changes it for
        // each row.
        int baseAlpha = Color.alpha(textPaint.getColor());
        // One extra row is drawn on each side so that rows sliding in at the edges appear partly.
        int range = visibleItems / 2 + 1;

        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        for (int i = -range; i <= range; i++) {
            int item = currentItem + i;
            if (item < 0 || item >= count) {
                continue;
            }
            float y = centerY + i * itemHeight + offset;
            // Items fade towards the top and bottom edges.
            float fade = 1f - Math.min(1f, Math.abs(y - centerY) / halfHeight);
            // Opacity goes from full at the centre to a quarter at half the view height away; with
            // base 255, a row gets 255 in the middle and 63 at the edge.
            textPaint.setAlpha((int) (baseAlpha * (0.25f + 0.75f * fade)));
            canvas.drawText(adapter.getItemText(item).toString(), centerX, y + textShift, textPaint);
        }
        textPaint.setAlpha(baseAlpha);
        canvas.restore();

        // The two lines mark one row height around the centre, where the current item rests, and
        // they are drawn after restore, so the padding clip does not apply.
        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        canvas.drawLine(getPaddingLeft(), top, getWidth() - getPaddingRight(), top, linePaint);
        canvas.drawLine(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom, linePaint);
    }
}
