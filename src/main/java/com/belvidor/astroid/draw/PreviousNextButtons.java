/*
 * Compound view that inflates a bar of six arrow images and a label and pages through a
 * CelestialObjectListBasis in windows of numItemsPerPage items, with fromIndex inclusive and
 * toIndex exclusive. Each arrow moves the window, clamps it to the list size, calls the optional
 * OnButtonClickedListener, refreshes the label and stores fromIndex in the DatePositionModel.
 * setModelController must run before initialize, which does nothing without a model, and before
 * any click. setObjectList with a list must run before clicks, getCurrentList or setFromIndex,
 * because it attaches the click handlers and all of these read the list.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvidor.astroid.CelestialObjectListBasis;
import com.belvidor.astroid.R;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class PreviousNextButtons extends LinearLayout {
    /**
     * Kept for resolving the label's format string in setFromToText.
     */
    private Context context;

    /**
     * Start of the shown window, zero-based and inclusive; this is also the value persisted in the
     * model.
     */
    int fromIndex = 0;
    /**
     * End of the window, exclusive, so with 30 items per page the first page is 0 to 30; capped at
     * the list size once a list is set.
     */
    int toIndex;
    int numItemsPerPage = 30;
    /**
     * Number of pages the double arrows jump, so 30 items per page times 10 moves 300 items.
     */
    int fastForwardFactor = 10;

    ImageView previousButton;
    ImageView nextButton;
    ImageView fastForwardButton;
    ImageView fastBackwardButton;
    ImageView firstButton;
    ImageView lastButton;

    TextView tvFromTo;
    private CelestialObjectListBasis celestialObjectList;
    protected DatePositionModel model;
    protected DatePositionController controller;
    private OnButtonClickedListener onButtonClickedListener;

    public PreviousNextButtons(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater infl = LayoutInflater.from(context);
        infl.inflate(R.layout.previous_next_buttons, this);

        previousButton = (ImageView) this.findViewById(R.id.imageViewTriangleLeft);
        nextButton = (ImageView) this.findViewById(R.id.imageViewTriangleRight);

        fastForwardButton = (ImageView) this.findViewById(R.id.imageViewTriangle2Right);
        fastBackwardButton = (ImageView) this.findViewById(R.id.imageViewTriangle2Left);
        firstButton = (ImageView) this.findViewById(R.id.imageViewTriangleEndLeft);
        lastButton = (ImageView) this.findViewById(R.id.imageViewTriangleEndRight);

        tvFromTo = (TextView) this.findViewById(R.id.textViewFromTo);

        fromIndex = 0;
        // Not capped here because no list exists yet; setObjectList caps it.
        toIndex = fromIndex + numItemsPerPage;
    }

    public void setObjectList(CelestialObjectListBasis objects) {
        if (objects == null) {
            return;
        }
        this.celestialObjectList = objects;

        setObjectList();
    }

    /**
     * Recomputes the window from the current fromIndex, redraws the label and attaches all six
     * click handlers; setting a handler replaces the previous one, so repeated calls don't stack
     * them.
     */
    public void setObjectList() {
        toIndex = fromIndex + numItemsPerPage;
        if (fromIndex < 0) {
            fromIndex = 0;
        }
        else
        if (fromIndex >= celestialObjectList.size()) {
            // A start past the end jumps to the start of the last page: with 95 items and 30 per
            // page, 94 % 30 is 4, so fromIndex becomes 90 and the window is 90 to 95. With an
            // empty list, -1 % 30 is -1 in Java, so fromIndex comes out 0 and the window is 0 to
            // 0.
            toIndex = celestialObjectList.size();
            fromIndex = toIndex - 1 - ((toIndex - 1) % numItemsPerPage);
        }
        if (toIndex > celestialObjectList.size()) {
            toIndex = celestialObjectList.size();
        }

        setFromToText();

        firstButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Already on the first page, so there is no listener call and no model write.
                if (fromIndex == 0) {
                    return;
                }

                fromIndex = 0;
                toIndex = fromIndex + numItemsPerPage;

                if (toIndex > celestialObjectList.size()) {
                    toIndex = celestialObjectList.size();
                }
                if (onButtonClickedListener != null) {
                    onButtonClickedListener.onButtonClicked();
                }

                setFromToText();

                // Persists the new start so a later initialize can restore this page.
                model.setInitialTableFromIndex(fromIndex);
            }
        });

        fastBackwardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromIndex == 0) {
                    return;
                }

                // Jumps back numItemsPerPage * fastForwardFactor items, e.g. from 450 to 150 with
                // 30 and 10; from 120 the result would be -180, which is clamped to the first page
                // below.
                fromIndex = fromIndex - numItemsPerPage * fastForwardFactor;
                toIndex = fromIndex + numItemsPerPage;

                if (fromIndex < 0) {
                    fromIndex = 0;
                    toIndex = fromIndex + numItemsPerPage;
                }
                if (toIndex > celestialObjectList.size()) {
                    toIndex = celestialObjectList.size();
                }
                if (onButtonClickedListener != null) {
                    onButtonClickedListener.onButtonClicked();
                }

                setFromToText();

                model.setInitialTableFromIndex(fromIndex);
            }
        });

        previousButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPreviousClicked();
            }
        });

        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked();
            }
        });

        fastForwardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window already ends at the last item, so there is nothing further to jump
                // to.
                if (toIndex == celestialObjectList.size()) {
                    return;
                }

                fromIndex = fromIndex + numItemsPerPage * fastForwardFactor;
                toIndex = fromIndex + numItemsPerPage;
                // Overshooting the end lands on the last page: with 310 items, a jump from 0 gives
                // 300 to 330, which is capped to 310 with a start of 309 - 9 = 300.
                if (toIndex > celestialObjectList.size()) {
                    toIndex = celestialObjectList.size();
                    fromIndex = toIndex - 1 - ((toIndex - 1) % numItemsPerPage);
                }
                if (onButtonClickedListener != null) {
                    onButtonClickedListener.onButtonClicked();
                }

                setFromToText();

                model.setInitialTableFromIndex(fromIndex);
            }
        });

        lastButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toIndex == celestialObjectList.size()) {
                    return;
                }

                toIndex = celestialObjectList.size();
                // Start of the last page, found by the same remainder rule used when the list is
                // set.
                fromIndex = toIndex - 1 - ((toIndex - 1) % numItemsPerPage);
                if (toIndex > celestialObjectList.size()) {
                    toIndex = celestialObjectList.size();
                }
                if (onButtonClickedListener != null) {
                    onButtonClickedListener.onButtonClicked();
                }

                setFromToText();

                model.setInitialTableFromIndex(fromIndex);
            }
        });
    }

    /**
     * Must be called before initialize and before any click, since both use the model.
     */
    public void setModelController(DatePositionModel model, DatePositionController controller) {
        this.model = model;
        this.controller = controller;
    }

    /**
     * Note: this does NOT call setObjectList()
     * @param numItemsPerPage how many items shall be displayed per page ?
     * @param fastForwardFactor how many pages do you want to jump ?
     */
    public void initialize(int numItemsPerPage, int fastForwardFactor) {
        if (model == null) {
            return;
        }

        this.numItemsPerPage = numItemsPerPage;
        this.fastForwardFactor = fastForwardFactor;

        // Restores the page saved by the buttons; toIndex stays uncapped until setObjectList runs.
        fromIndex = model.getInitialTableFromIndex();
        toIndex = fromIndex + numItemsPerPage;
    }

    /**
     * Returns the shown window; relies on fromIndex and toIndex already being capped to the list,
     * as setObjectList and the buttons leave them.
     */
    public CelestialObjectListBasis getCurrentList() {
        return celestialObjectList.subList(fromIndex, toIndex);
    }

    public void setOnButtonClickedListener(OnButtonClickedListener listener) {
        this.onButtonClickedListener = listener;
    }

    /**
     * The label shows one-based bounds: window 0 to 30 of 95 appears as 1, 30 and 95, because an
     * exclusive zero-based end equals the inclusive one-based last item. An empty list shows zeros
     * instead of 1 and 0.
     */
    private void setFromToText() {
        if (celestialObjectList.size() > 0) {
            tvFromTo.setText(context.getString(R.string.FromPageToPageOfPage, fromIndex + 1, toIndex, celestialObjectList.size()));
        }
        else {
            tvFromTo.setText(context.getString(R.string.FromPageToPageOfPage, 0, 0,0));
        }
    }

    /**
     * Advances one page; with 95 items and 30 per page, a start of 60 gives 90 to 120, which is
     * capped to 95 with start 90. The next arrow only delegates here, and it can also be called
     * directly.
     */
    public void onNextClicked() {
        if (toIndex == celestialObjectList.size()) {
            return;
        }

        fromIndex = fromIndex + numItemsPerPage;
        toIndex = fromIndex + numItemsPerPage;
        if (toIndex > celestialObjectList.size()) {
            toIndex = celestialObjectList.size();
            fromIndex = toIndex - 1 - ((toIndex - 1) % numItemsPerPage);
        }
        // The listener runs after both indexes change but before the label and model update, so it
        // can read the new window through the getters.
        if (onButtonClickedListener != null) {
            onButtonClickedListener.onButtonClicked();
        }

        setFromToText();

        model.setInitialTableFromIndex(fromIndex);
    }

    public void onPreviousClicked() {
        if (fromIndex == 0) {
            return;
        }

        // Steps back one page; a start below zero, such as 10 - 30, is clamped to the first page.
        fromIndex = fromIndex - numItemsPerPage;
        toIndex = fromIndex + numItemsPerPage;

        if (fromIndex < 0) {
            fromIndex = 0;
            toIndex = fromIndex + numItemsPerPage;
        }
        if (toIndex > celestialObjectList.size()) {
            toIndex = celestialObjectList.size();
        }
        if (onButtonClickedListener != null) {
            onButtonClickedListener.onButtonClicked();
        }

        setFromToText();

        model.setInitialTableFromIndex(fromIndex);
    }

    public int getFromIndex() {
        return fromIndex;
    }

    public int getToIndex() {
        return toIndex;
    }

    public int getNumItems() {
        return celestialObjectList.size();
    }

    /**
     * Sets the start and reruns setObjectList, which clamps it and reattaches the handlers; a list
     * must already be set.
     */
    public void setFromIndex(int fromIndex) {
        this.fromIndex = fromIndex;
        setObjectList();
    }

    /**
     * Notified after an arrow, onNextClicked or onPreviousClicked actually moves the window, not
     * when a move is refused at either end.
     */
    public interface OnButtonClickedListener {
        public void onButtonClicked();
    }
}
