/*
 * Large menu tile that shows one upper-cased title twice: once in a font-fitting label over a mask
 * layout and once in a small label. setLabelVisibility chooses which of the two is on screen. The
 * constructor inflates menu_item_large and binds the three children. The setContent overloads pass
 * the title on to setTitleResource or setTitle, and the grid overload reads one index's drawable,
 * title and subtitle from a MenuItemGrid. onSizeChanged makes the tile's height follow its width.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvidor.astroid.R;
import com.belvidor.astroid.tools.FontFitTextView;

import java.util.Locale;

public class MenuItemWebView extends RelativeLayout{

    protected FontFitTextView tvTitle;
    protected TextView tvTitleSmall;
    protected LinearLayout llMask;

    protected Context context;

    public MenuItemWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context=context;
        inflateLayout(R.layout.menu_item_large);
    }

    protected void inflateLayout(int layout)
    {
        LayoutInflater.from(context).inflate(layout, this);

        tvTitle=(FontFitTextView) findViewById(R.id.textViewTitle);
        tvTitleSmall=(TextView) findViewById(R.id.textViewTitleSmall);
        llMask=(LinearLayout) findViewById(R.id.linearLayoutMask);
    }

    public void setContent(MenuItemGrid menuItemGrid, int index)
    {
        setContent(menuItemGrid.getImageDrawable(index), menuItemGrid.getTitle(index), menuItemGrid.getSubTitle(index));
    }

    public void setContent(Drawable drawable, int title, int subTitle)
    {
        setTitleResource(title);
    }

    public void setContent(Drawable drawable, String title, String subTitle)
    {
        setTitle(title);
    }



    /**
     * Both labels get identical text, upper-cased with the device default locale, so switching
     * labels never changes the wording.
     */
    public void setTitleResource(int resId)
    {
        String title = context.getString(resId);
        tvTitle.setText(title.toUpperCase(Locale.getDefault()));
        tvTitleSmall.setText(title.toUpperCase(Locale.getDefault()));
    }

    public void setTitle(String title)
    {
        tvTitle.setText(title.toUpperCase(Locale.getDefault()));
        tvTitleSmall.setText(title.toUpperCase(Locale.getDefault()));
    }

    /**
     * True shows the large title and its mask and hides the small title; false does the reverse,
     * so after this call only one title is visible.
     */
    public void setLabelVisibility(boolean isVisible)
    {
        int visible = View.VISIBLE;
        int gone = View.GONE;
        if(!isVisible)
        {
            visible = View.GONE;
            gone = View.VISIBLE;
        }
        tvTitle.setVisibility(visible);
        llMask.setVisibility(visible);

        tvTitleSmall.setVisibility(gone);
    }

    public TextView getTvTitle()
    {
        return tvTitle;
    }

    public TextView getTvTitleSmall()
    {
        return tvTitleSmall;
    }

    public LinearLayout getMask()
    {
        return llMask;
    }

    /**
     * By the Android contract the first two arguments are the new size, whatever their names. When
     * they differ the height is set to the width, and requestLayout is posted so the new height
     * takes effect in a later layout pass.
     */
    @Override
    protected void onSizeChanged(int width, int height, int newWidth, int newHeight)
    {
        super.onSizeChanged(width, height, newWidth, newHeight);
        // keep the item square
        if(getLayoutParams()!=null && width!=height)
        {
            getLayoutParams().height=width;
            setLayoutParams(getLayoutParams());
        }
        this.post(new Runnable() {
            @Override
            public void run() {
                MenuItemWebView.this.requestLayout();
            }
        });

    }
}
