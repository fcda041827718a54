/*
 * Base view that shows a celestial object with a name header, an optional image and a button box
 * that hides itself. initialize stores the object, model and controller and registers this view as
 * a full-screen observer. It must run before unregisterListeners or any full-screen callback.
 * Subclasses assign the name text views and llButtons, and every use of them here checks for null
 * first. The image accessors and setters here do nothing or return null, so subclasses override
 * them.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.FullScreenObserver;
import com.belvidor.astroid.opengl.PlanetOpenGLView;

public class AbstractObjectImageView extends RelativeLayout implements FullScreenObserver {

    protected TextView tvObjectName;
    protected TextView tvObjectAdditionalNames;
    protected ImageView ivFullScreen;

    protected LinearLayout llButtons;

    protected Context context;

    protected CelestialObject celestialObject;
    protected DatePositionModel model;
    protected DatePositionController controller;

    protected boolean showImage = true;
    protected boolean showName = true;
    protected boolean enableFullScreenObserver = true;
    protected String preferenceSize;

    private Handler handler = new Handler();

    /**
     * preferenceSize is only stored here for subclasses; this class never reads it.
     */
    public AbstractObjectImageView(Context context, AttributeSet attrs, String preferenceSize) {
        super(context, attrs);

        this.context = context;
        this.preferenceSize = preferenceSize;

        // Clearing the will-not-draw flag lets onDraw run for this layout, which Android otherwise
        // skips for a ViewGroup.
        setWillNotDraw(false);
    }

    public void initialize(CelestialObject celestialObject,
                           DatePositionModel model, DatePositionController controller) {
        this.celestialObject = celestialObject;
        this.model = model;
        this.controller = controller;

        // The model keeps this view as an observer until unregisterListeners removes it.
        model.registerFullScreenObserver(this);
    }

    public void setShowName(boolean value) {
        this.showName = value;

        // The names container is looked up in whatever layout a subclass inflated. If that layout
        // has no such id, the value is only recorded in showName.
        LinearLayout linearLayoutNames = (LinearLayout) findViewById(R.id.linearLayoutNames);
        if (linearLayoutNames != null) {
            if (!value) {
                linearLayoutNames.setVisibility(View.GONE);
            } else {
                linearLayoutNames.setVisibility(View.VISIBLE);
            }
        }
    }

    public void unregisterListeners() {
        model.unregisterFullScreenObserver(this);
    }

    public void setObjectName(String name) {
        if (tvObjectName != null) {
            tvObjectName.setText(name);
        }
    }

    public void setObjectAdditionalNames(String names) {
        if (tvObjectAdditionalNames != null) {
            tvObjectAdditionalNames.setText(names);
        }
    }

    public void setEnableFullScreenObserver(boolean enable) {
        this.enableFullScreenObserver = enable;
    }

    /**
     * A null object leaves both name fields unchanged rather than clearing them.
     */
    public void setObjectName(CelestialObject co) {
        if (co == null) {
            return;
        }

        setObjectName(co.getShortName(context));
        setObjectAdditionalNames(co.getDesignations());
    }

    public void hideText() {
        LinearLayout linearLayoutNames = (LinearLayout) findViewById(R.id.linearLayoutNames);
        if (linearLayoutNames != null) {
            linearLayoutNames.setVisibility(View.GONE);
        }
    }

    /**
     * When enabled, entering full-screen mode removes the whole view from the layout (GONE), and
     * leaving it restores VISIBLE.
     */
    @Override
    public void onFullScreenModeChanged(boolean fullScreenMode) {
        if (!enableFullScreenObserver)
            return;

        if (fullScreenMode) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * The box's current width serves as its visibility state: a box wider than 0 collapses to 0x0
     * layout params, otherwise it expands to wrap content. Any pending auto-hide is cancelled and
     * a new one is scheduled 2500 ms later, even after collapsing.
     */
    protected void toggleButtonBoxVisibility() {
        if (llButtons == null) {
            return;
        }

        handler.removeCallbacks(hideButtonBoxRunnable);

        if (llButtons.getWidth() > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llButtons.getLayoutParams();
            params.width = 0;
            params.height = 0;
            llButtons.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llButtons.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            llButtons.setLayoutParams(params);
        }

        handler.postDelayed(hideButtonBoxRunnable, 2500);
    }

    /**
     * Each call restarts the countdown. For example, calls at t=0 and t=2 s collapse the box at
     * 4.5 s, not at 2.5 s.
     */
    protected void setButtonBoxVisible() {
        if (llButtons == null) {
            return;
        }

        handler.removeCallbacks(hideButtonBoxRunnable);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llButtons.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        llButtons.setLayoutParams(params);

        handler.postDelayed(hideButtonBoxRunnable, 2500);
    }

    /**
     * Hides the box by shrinking its layout params to zero instead of changing its visibility,
     * which is the width state toggleButtonBoxVisibility tests.
     */
    private final Runnable hideButtonBoxRunnable = new Runnable() {
        public void run() {
            if (llButtons == null) {
                return;
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llButtons.getLayoutParams();
            params.width = 0;
            params.height = 0;
            llButtons.setLayoutParams(params);

            handler.removeCallbacks(hideButtonBoxRunnable);
        }
    };

    /**
     * Returns null by default, so callers must allow for null unless a subclass provides a view.
     */
    public PlanetOpenGLView getGlsvObject() {
        return null;
    }

    public ImageView getIvObject() {
        return null;
    }

    public void setImageResource(int resId) {
    }

    public void setImageDrawable(Drawable drawable) {
    }

    public void setShowImage(boolean value) {
        this.showImage = value;
    }

}
