/*
 * Title bar that inflates section_title_view and configures it from SectionTitleView attributes
 * read by index: a title string and flags that make the refresh, settings, search and edit icons
 * visible. When the edit flag is set, the edit icon and an OK text swap places through
 * showOkButton. The setter methods attach click listeners to the same child views.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvidor.astroid.R;

public class SectionTitleView extends LinearLayout {
	private Context context;
	private TextView tvTitle;

	public SectionTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	    this.context = context;
	    
	    LayoutInflater.from(context).inflate(R.layout.section_title_view, this);

	    tvTitle = (TextView)findViewById(R.id.textViewTitle);

	    TypedArray typedArrayAttributes = context.obtainStyledAttributes(attrs, R.styleable.SectionTitleView);
	    // getString returns null when the attribute is absent; the layout's own text then stays.
	    String title = typedArrayAttributes.getString(11);
	    
	    if (title != null)
	    	tvTitle.setText(title);

        // Each flag defaults to false, so an icon is made visible only when its attribute is true.
        if (typedArrayAttributes.getBoolean(8, false))
            findViewById(R.id.imageViewRefresh).setVisibility(View.VISIBLE);

        if (typedArrayAttributes.getBoolean(10, false))
            findViewById(R.id.imageViewSettings).setVisibility(View.VISIBLE);

	    if (typedArrayAttributes.getBoolean(9, false))
	    	findViewById(R.id.imageViewSearch).setVisibility(View.VISIBLE);
	    
	    // Edit mode is wired only when this flag is true; otherwise the edit icon and OK text get
	    // no built-in listeners.
	    if (typedArrayAttributes.getBoolean(1, false)) {
	    	findViewById(R.id.imageViewEdit).setVisibility(View.VISIBLE);
	    	
	    	((ImageView)findViewById(R.id.imageViewEdit)).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showOkButton(true);
				}
			});
	    	
	    	((TextView)findViewById(R.id.textViewOk)).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showOkButton(false);
				}
			});
	    }
	    
	    // The TypedArray is returned for reuse and must not be read after this call.
	    typedArrayAttributes.recycle();
	}

    public void setOnClickRefreshListener(View.OnClickListener onClickRefreshListener) {
        findViewById(R.id.imageViewRefresh).setOnClickListener(onClickRefreshListener);
    }

	public void setOnClickSearchListener(View.OnClickListener onClickSearchListener) {
		findViewById(R.id.imageViewSearch).setOnClickListener(onClickSearchListener);
	}

    /**
     * setOnClickListener keeps one listener per view, so this replaces the built-in switch to the
     * OK text; setOnClickOkListener likewise replaces the switch back.
     */
    public void setOnClickEditListener(View.OnClickListener onClickEditListener) {
		findViewById(R.id.imageViewEdit).setOnClickListener(onClickEditListener);
	}

    public void setOnClickSettingsListener(View.OnClickListener onClickEditListener) {
        findViewById(R.id.imageViewSettings).setOnClickListener(onClickEditListener);
    }

    public void setOnClickOkListener(View.OnClickListener onClickOkListener) {
		findViewById(R.id.textViewOk).setOnClickListener(onClickOkListener);
	}

    /**
     * Keeps exactly one of the OK text and the edit icon visible.
     */
    public void showOkButton(boolean show) {
    	if (show) {
    		findViewById(R.id.textViewOk).setVisibility(View.VISIBLE);
    		findViewById(R.id.imageViewEdit).setVisibility(View.GONE);
    	} else {
    		findViewById(R.id.textViewOk).setVisibility(View.GONE);
    		findViewById(R.id.imageViewEdit).setVisibility(View.VISIBLE);
    	}
    }
}
