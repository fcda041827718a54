package com.belvidor.astroid.draw;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvidor.astroid.R;
import com.belvidor.astroid.tools.HelpButton;
import com.belvidor.astroid.tools.LanguageSetting;

/***
 * This class implements an Astronomy Events or Ephemeris section. It draws a section with 
 * a title and a content layout to which a view can be attached.
 *
 */
public class EphemerisInformationSectionView extends LinearLayout {
	private Context context;
	private LinearLayout llContent;
    private AttributeSet attrs;
    private RelativeLayout rlTitleBar;
    private TextView tvTitle;
    private ProgressBar progressBar;
    private Animation animation;
    private HelpButton helpButton;
    
	
	public EphemerisInformationSectionView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		// Kept so that callers can build further sections with the same attributes through
		// getAttributeSet.
		this.attrs = attrs;
		
		this.setWillNotDraw(false);
		
		
        // Inflate the specified layout.
		LayoutInflater.from(context).inflate(R.layout.ephemeris_information_section, this);
		
		// Retrieve references to the view objects.
		rlTitleBar = (RelativeLayout) findViewById(R.id.relativeLayoutTitleBar); 
		tvTitle = (TextView) findViewById(R.id.textViewTitle);
		llContent = (LinearLayout) findViewById(R.id.linearLayoutContent);
		helpButton = (HelpButton) findViewById(R.id.helpButton);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
        // The refresh, collapse and expand flags below can only show their view. When a flag is
        // unset, the view keeps its layout visibility.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SectionTitleView);
        String value = a.getString(11);
        if (value != null)
        	tvTitle.setText(value.toUpperCase(LanguageSetting.getCurrentLocale()));
        if (a.getBoolean(8, false))
        	findViewById(R.id.imageViewRefresh).setVisibility(View.VISIBLE);
        if (a.getBoolean(0, false))
        	findViewById(R.id.imageViewCollapse).setVisibility(View.VISIBLE);
        if (a.getBoolean(2, false))
        	findViewById(R.id.imageViewExpand).setVisibility(View.VISIBLE);
        if (a.getBoolean(7, false))
    		findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        else
        	findViewById(R.id.progressBar).setVisibility(View.GONE);

        // The help button is visible when the attribute is not given.
        if (a.getBoolean(3, true))
        	findViewById(R.id.helpButton).setVisibility(View.VISIBLE);
        else
          	findViewById(R.id.helpButton).setVisibility(View.GONE);        	

		// Prepare loading progress indicator animation.
		animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setDuration(2000);
        
        // Recycled only after every attribute has been read.
        a.recycle();
	}	
	
	/***
	 * Call this method to show a refresh button and set its OnClickListener.
	 * @param onClickListener
	 */
	public void showRefreshButton(OnClickListener onClickListener) {
		
		findViewById(R.id.imageViewRefresh).setVisibility(View.VISIBLE);
    	findViewById(R.id.imageViewRefresh).setOnClickListener(onClickListener);
	}
	
	
	/***
	 * Returns the collapse ImageView.
	 * @return
	 */
	public ImageView getCollapseButton() {
		
		return (ImageView) findViewById(R.id.imageViewCollapse);
	}
	
	
	public ImageView getExpandButton() {
		
		return (ImageView) findViewById(R.id.imageViewExpand);
	}
	
	/***
	 * 
	 * @param context
	 * @param attrs
	 * @param titleId Specify a string resource here.
	 * @param view
	 * The view to show in this section.
	 * @param showTitle
	 * Specifies, whether a title section should be shown.
	 * @param helpId 
	 * Help resource; if not positive, the help button is hidden.
	 * @param showButtonRefresh
	 * Ignored.
	 */
	public EphemerisInformationSectionView(Context context, AttributeSet attrs, int titleId, View view, boolean showTitle, int helpId, boolean showButtonRefresh) {
		
		// The two-argument constructor inflates the layout and applies the attributes first, so
		// initialize can then override them.
		this(context, attrs);
		
		// titleId must be a string resource, because context.getString resolves it.
		initialize(context.getString(titleId), showTitle, helpId, showButtonRefresh);
		
		// Adds the underlying view if the section is visible.
		attachView(view);
	}
	
	public AttributeSet getAttributeSet() {
		
		return attrs;
	}
	
	/***
	 * 
	 * @param context
	 * @param attrs
	 * @param title
	 * @param view
	 * The view to show in this section.
	 * @param showTitle
	 * Specifies, whether a title section should be shown.
	 * @param helpId 
	 * Help resource; if not positive, the help button is hidden.
	 * @param showButtonRefresh
	 * Ignored.
	 */
	public EphemerisInformationSectionView(Context context, AttributeSet attrs, String title, View view, boolean showTitle, int helpId, boolean showButtonRefresh) {
		
		this(context, attrs);
		initialize(title, showTitle, helpId, showButtonRefresh);
		
		// Adds the underlying view if the section is visible.
		attachView(view);
	}
	
	
	/***
	 * 
	 * @param context
	 * @param attrs
	 * @param stringResourceId
	 * String resource of the title.
	 * @param view
	 * The view to show in this section.
	 * @param showTitle
	 * Specifies, whether a title section should be shown.
	 * @param onHelpButtonClickedListener
	 * Is null, if the help button should be hidden.
	 * @param showButtonRefresh
	 * Ignored.
	 */
	public EphemerisInformationSectionView(Context context, AttributeSet attrs, int stringResourceId, View view, boolean showTitle, HelpButton.OnHelpButtonClickedListener onHelpButtonClickedListener, boolean showButtonRefresh) {
		
		this(context, attrs);
		initialize(stringResourceId, showTitle, onHelpButtonClickedListener);
		
		// Adds the underlying view if the section is visible.
		attachView(view);
	}
	
	/**
	 * Sets the click listener associated with the <b>Refresh</b> button.
	 * @param onClickListener
	 */
	public void setOnClickRefreshListener(OnClickListener onClickListener) {
		
		findViewById(R.id.imageViewRefresh).setOnClickListener(onClickListener);
	}
	
	
	/**
	 * Enables or disables the loading indicator in the refresh button.
	 * Refer to {@link #findViewById(int)} R.id.imageViewRefresh to get 
	 * the refresh button itself.
	 * 
	 * @param loading
	 */
	public void setRefreshButtonLoading(boolean loading) {
		
		ImageView imageViewRefresh = (ImageView)findViewById(R.id.imageViewRefresh); 
		
		if (loading) {
			imageViewRefresh.startAnimation(animation);
		} else {
			imageViewRefresh.clearAnimation();
		}
	}
	
	/***
	 * 
	 * @param title
	 * The title of the section.
	 * @param showTitle
	 * @param noHelp If a value that is not positive is passed here, the help button
	 * will be hidden.
	 * @param showButtonRefresh
	 * Ignored.
	 */
	public void initialize(String title, boolean showTitle, int noHelp, boolean showButtonRefresh) {
		

        // Can only hide the button, so one hidden by the attribute stays hidden even for a
        // positive id.
        if (noHelp > 0)
        	helpButton.setHelpResourceId(noHelp);
        else        	
        	helpButton.setVisibility(View.GONE);
		
		// The title is only read when shown, so a null title is acceptable when showTitle is
		// false.
		if (!showTitle)
			rlTitleBar.setVisibility(View.GONE);
		else
			tvTitle.setText(title.toUpperCase(LanguageSetting.getCurrentLocale()));
		
	}
	
	
	/***
	 * 
	 * @param label
	 * The string resource ID of the section label.
	 * @param showTitle
	 * @param onHelpButtonClickedListener Is null, if the help button should be hidden.
	 */
	public void initialize(int label, boolean showTitle, HelpButton.OnHelpButtonClickedListener onHelpButtonClickedListener) {
		
		// Can only hide the button; a button hidden by the attribute is not shown again.
		if (onHelpButtonClickedListener != null)
        	helpButton.setOnHelpButtonClickedListener(onHelpButtonClickedListener);
        else        	
        	helpButton.setVisibility(View.GONE);
		
		if (!showTitle)
			rlTitleBar.setVisibility(View.GONE);
		else
			tvTitle.setText(context.getString(label).toUpperCase(LanguageSetting.getCurrentLocale()));
		
	}

	
	/***
	 * Updates the section title with the specified text.
	 * @param title
	 */
	public void setTitle(String title)
	{
		// The title must be non-null. It is upper-cased with LanguageSetting's current locale, as
		// in the constructor.
		tvTitle.setText(title.toUpperCase(LanguageSetting.getCurrentLocale()));
	}
	
	
	
	public void initialize(int label, boolean showTitle, int noHelp, boolean showButtonRefresh)
	{
		initialize(context.getString(label), showTitle, noHelp, showButtonRefresh);
	}
	
	
	/***
	 * Get a reference to the progress bar (only works, if it has been added to the layout!). 
	 * @return
	 */
	public ProgressBar getProgressBar()
	{
		// Holds the view found at construction; null if the layout has no R.id.progressBar.
		return progressBar;
	}	
	
	/***
	 * Adds the underlying view if the section is visible. 
	 * @param view
	 */
	public void attachView(View view) {

		// A null or GONE view hides the whole section rather than leaving it empty. An INVISIBLE
		// view is still added.
		if (view == null || view.getVisibility() == View.GONE)
			setVisibility(GONE);
		else
			llContent.addView(view);
	}
}
