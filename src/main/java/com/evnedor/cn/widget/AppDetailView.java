/*
 * Builds the detail screen for one app. From top to bottom it holds a carousel, a description that
 * can be expanded, a header row with a reload button, and a ViewFlipper that switches between a
 * two-column grid of related apps, a loading view and an empty view. The constructor builds the
 * views and then binds the app, which starts loadItems. A LoadTask on the shared ThreadPool
 * queries the related apps, and ResultHandler applies the result back on the view's thread.
 * Selecting a carousel page opens a full-screen gallery inside the OverlayHost, so setCallback
 * must be called first; picking an image in the gallery removes it and refreshes the grid and the
 * carousel.
 */
package com.evnedor.cn.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evnedor.core.ActivityHelper;
import com.evnedor.core.CoreManager;
import com.evnedor.cn.adapter.AppGalleryAdapter;
import com.evnedor.cn.adapter.AppGridAdapter;
import com.evnedor.cn.model.AppInfo;
import com.evnedor.cn.model.Constants;
import com.evnedor.cn.model.DownloadRecord;
import com.evnedor.cn.report.TaskReporter;
import com.evnedor.cn.async.ThreadPool;
import com.evnedor.cn.util.DensityUtil;
import com.evnedor.cn.util.ResourceStrings;
import com.evnedor.cn.util.SizeUtil;
import com.evnedor.cn.ui.CarouselView;
import com.evnedor.cn.ui.OverlayHost;
import com.evnedor.cn.ui.PageSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents user interface of the game item detailed information.
 */
public class AppDetailView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, PageSelectListener{
  /** Detail information host. */
  private OverlayHost callback;
    
  /**
   * Backs the grid page; showItems passes it each list of loaded apps.
   */
  private AppGridAdapter gridAdapter;
  /**
   * Created the first time showGallery runs and reused by every later gallery.
   */
  private AppGalleryAdapter galleryAdapter;  
  /**
   * Scratch params that buildLayout replaces before most addView calls; the loading view and the
   * empty view share one instance.
   */
  private LayoutParams layoutParams;
  private ViewFlipper viewFlipper;
  private TextView emptyView;
  private CarouselView carousel;
  /**
   * The gallery currently shown in the overlay; showGallery creates a new one on each call and
   * removeGallery detaches it.
   */
  private IndicatorGallery gallery;
  /**
   * Loaded once in buildLayout and handed to every gallery as its dot bitmaps.
   */
  private Bitmap leftEdge, rightEdge;
  /**
   * True from showGallery until removeGallery runs.
   */
  public boolean galleryShown = false;
  /**
   * Related apps from the last non-empty result. ResultHandler replaces this list, and
   * joinPackageNames reads it on a pool thread to build the next query.
   */
  List items = new ArrayList();
  TextView descriptionView;
  ImageView expandButton;
  /**
   * Set by loadItems and cleared by ResultHandler when the result arrives; onClick skips a reload
   * while it is set.
   */
  boolean loading;
  /**
   * True while the description is limited to five lines; ExpandClickListener reads and flips it on
   * each click.
   */
  boolean descriptionExpanded = true;
  private ExpandedGridView gridView;
  private AppInfo app;
  Context context;
    
  public AppDetailView(Context context, AppInfo app) {
    super(context);
    this.context = context;
    this.app = app;

    // buildLayout must come first, because bindApp writes into descriptionView and carousel, which
    // only buildLayout creates.
    buildLayout();
    bindApp();
  }

  /**
   * Replaces each ASCII space with U+3000, the full-width ideographic space, and leaves every
   * other character as it is. For example "a b" becomes "a", U+3000, "b". A null content throws
   * when toCharArray is called.
   */
  public static String toIdeographicSpaces(String content) {
    char[] array = content.toCharArray();

    for (int i = 0; i < array.length; ++i) {
      if (array[i]== ' ') {
        array[i] = '\u3000';
      } else  if (array[i]== '\u3000') {        
      }
    }

    return new String(array);
  }
    
  private void showGallery(int position) {
    // Each call builds a new gallery. The host must already be set through setCallback, or the
    // addView call on it fails on null.
    gallery = new IndicatorGallery(context, -1);
    gallery.setSpacing(10);
    gallery.setUnselectedAlpha(1.1f);
    gallery.setBackgroundColor(0xd0000000);
    gallery.setPadding(0, DensityUtil.dip(context, 10), 0, DensityUtil.dip(context, 20));
    gallery.setDotBitmaps(leftEdge, rightEdge);
        
    // The gallery fills the host from top to bottom, over whatever the host already shows.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    callback.addView(gallery, params);
        
    gallery.setFadingEdgeLength(0);
    // Picking any image closes the gallery through removeGallery.
    gallery.setOnItemClickListener(new GalleryDismissListener(this));
    if (galleryAdapter == null) galleryAdapter = new AppGalleryAdapter(app, context);
    gallery.setAdapter(galleryAdapter);
    // Opens on the image at the carousel page the user selected.
    gallery.setSelection(position);
    galleryShown = true;
  }

  final void removeGallery() {
    callback.removeView(gallery);
    galleryShown = false;
    // Redraws the grid and the carousel once the overlay is gone.
    refreshItems();
  }
    
  private void bindApp() {
    // The description is shown with its spaces turned into full-width spaces.
    descriptionView.setText(toIdeographicSpaces(this.app.description));
    loadItems();
    carousel.refresh();
  }
    
  /** Query game items async. */
  private void loadItems() {
    // Shows flipper child 1, the loading view, until the result arrives.
    showLoading();
    // Set before the task is queued, so a click on reload during the query is ignored and only one
    // query runs at a time.
    loading = true;
    ThreadPool.getInstance().execute(new LoadTask(this));
  }

  /**
   * Builds the id list for the query: the detail app's id first, then the id of each loaded item,
   * each one followed by Constants.SEPARATOR. The final character is then removed. With a
   * one-character separator S, app 3 and loaded items 7 and 9 give "3S7S9". On the first load
   * items is empty, so only the app id is sent.
   */
  final String joinPackageNames() {
    StringBuilder builder = new StringBuilder();
        
    builder.append(app.id).append(Constants.SEPARATOR);
    
    if (items != null) {
      @SuppressWarnings("unchecked")
      List<AppInfo> items = this.items;
        
      for (AppInfo info : items) {
        builder.append(info.id).append(Constants.SEPARATOR);
      }
    }
        
    builder.deleteCharAt(builder.length() - 1);
        
    return builder.toString();
  }
        
  /** Handles query result. */
  Handler resultHandler = new ResultHandler(this);
    
  @SuppressWarnings("deprecation")
  public void buildLayout(){        
    // Children are stacked in this order: top shadow, carousel row, bottom shadow, description
    // section, divider, header row, line, and flipper.
    setOrientation(VERTICAL);

    ImageView shadow1 = new ImageView(context);
    shadow1.setBackgroundDrawable(ResourceStrings.getDrawable(context, 47));
    this.layoutParams = new LayoutParams(
        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    this.layoutParams.topMargin = DensityUtil.dip(context, 5);
    this.addView(shadow1, this.layoutParams);
        
    LinearLayout linear = new LinearLayout(context);
        
    this.layoutParams = new LayoutParams(
        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    this.addView(linear, this.layoutParams);
        
    leftEdge = ResourceStrings.getBitmap(context, 11);
    rightEdge = ResourceStrings.getBitmap(context, 12);
    // Marks the edge bitmaps as high-density, so they are scaled as high-density images when
    // drawn.
    leftEdge.setDensity(DisplayMetrics.DENSITY_HIGH);
    rightEdge.setDensity(DisplayMetrics.DENSITY_HIGH);
    carousel = new CarouselView(context, this.app);
    carousel.setBackgroundColor(0xffe5e5e5);
        
    layoutParams = new LayoutParams(
        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    linear.addView(carousel, layoutParams);

    ImageView shadow2 = new ImageView(context);
    shadow2.setBackgroundDrawable(ResourceStrings.getDrawable(context, 48));
    this.layoutParams = new LayoutParams(
        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    this.layoutParams.bottomMargin = DensityUtil.dip(context, 15);
    this.addView(shadow2, this.layoutParams);

    // A page selection calls onPageSelected, which opens the gallery at that page.
    carousel.setPageSelectListener(this);

    LinearLayout vertical = new LinearLayout(context);
    vertical.setOrientation(LinearLayout.VERTICAL);
    this.layoutParams = new LayoutParams(
        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    this.addView(vertical, this.layoutParams);
        
    LinearLayout horizontal = new LinearLayout(context);
    this.layoutParams = new LinearLayout.LayoutParams(
        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    this.layoutParams.topMargin = DensityUtil.dip(context, 2);
    this.layoutParams.bottomMargin = DensityUtil.dip(context, 2);
    vertical.addView(horizontal, this.layoutParams);
        
    TextView descriptionLabel = new TextView(context);
    descriptionLabel.setText(ResourceStrings.getString(context, 433));
    descriptionLabel.setTextColor(0xff747778);
    descriptionLabel.setPadding(DensityUtil.dip(context, 10), 0, 0, 0);
    horizontal.addView(descriptionLabel);
        
    LinearLayout line = new LinearLayout(context);
    LayoutParams childParams = new LinearLayout.LayoutParams(
        LayoutParams.FILL_PARENT, 1);
    childParams.gravity = Gravity.CENTER_VERTICAL;
    childParams.leftMargin = childParams.rightMargin = DensityUtil.dip(context, 8);
    line.setBackgroundColor(0xffb9bcbd);
    horizontal.addView(line, childParams);
        
    descriptionView = new TextView(context);
    // Starts limited to five lines, which matches the initial true value of descriptionExpanded.
    descriptionView.setMaxLines(5);
    descriptionView.setTextSize(16);
    descriptionView.setTextColor(Color.BLACK);
    descriptionView.setPadding(DensityUtil.dip(context, 10), 0, DensityUtil.dip(context, 5), DensityUtil.dip(context, 5));
    descriptionView.setLineSpacing(DensityUtil.dip(context, 5), 1.0f);
    vertical.addView(descriptionView);
        
    expandButton = new ImageView(context);
    expandButton.setImageDrawable(ResourceStrings.getDrawable(context, 56));
    childParams = new LinearLayout.LayoutParams(
        DensityUtil.dip(context, 70), DensityUtil.dip(context, 30));
    childParams.rightMargin = DensityUtil.dip(context, 5);
    childParams.bottomMargin = DensityUtil.dip(context, 10);
    childParams.gravity = Gravity.RIGHT;
    vertical.addView(expandButton, childParams);        
    // The button and the text share one listener, so tapping either one toggles. expandListener is
    // set by a field initializer, which runs before the constructor body, so it is not null here.
    expandButton.setOnClickListener(expandListener);
    descriptionView.setOnClickListener(expandListener);
        
    LinearLayout divider = new LinearLayout(context);
    childParams = new LayoutParams(LayoutParams.FILL_PARENT, 1);
    
    childParams.gravity = Gravity.CENTER_VERTICAL;
    divider.setBackgroundColor(0xffb9bcbd);
    this.addView(divider, childParams);
        
    RelativeLayout relative = new RelativeLayout(context);
    this.layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    relative.setPadding(
        DensityUtil.dip(context, 2), DensityUtil.dip(context, 2), 
        DensityUtil.dip(context, 2), DensityUtil.dip(context, 2));
    this.addView(relative, layoutParams);
        
    TextView text = new TextView(context);
    text.setText(ResourceStrings.getString(context, 479));
    text.setTextColor(Color.BLACK);
    text.setTextSize(16);
        
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    relative.addView(text, params);
        
    ImageView close  = new ImageView(context);

    StateListDrawable stateListDrawable = new StateListDrawable();
    stateListDrawable.addState(new int[] {android.R.attr.state_pressed},
        ResourceStrings.getDrawable(context, 6));
    stateListDrawable.addState(new int[] {android.R.attr.state_enabled},
        ResourceStrings.getDrawable(context, 7));
    close.setBackgroundDrawable(stateListDrawable);
    params = new RelativeLayout.LayoutParams(DensityUtil.dip(context, 38), DensityUtil.dip(context, 24));
    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    params.rightMargin = DensityUtil.dip(context, 8);
    // Shares id 101 with emptyView, so both go to the same onClick case and start a reload.
    close.setId(101);
    close.setOnClickListener(this);
    relative.addView(close, params);
        
    LinearLayout hline = new LinearLayout(context);
    childParams = new LayoutParams(LayoutParams.FILL_PARENT, 1);
    childParams.gravity = Gravity.CENTER_VERTICAL;
    hline.setBackgroundColor(0xffb9bcbd);
    this.addView(hline, childParams);
        
    // The order in which children are added sets the indices that showResults (0, grid),
    // showLoading (1) and showEmpty (2) rely on; reordering the children breaks those methods.
    viewFlipper = new ViewFlipper(context);
    this.layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    this.layoutParams.gravity = Gravity.CENTER;
    this.addView(viewFlipper, this.layoutParams);
        
    gridView = new ExpandedGridView(context);
    gridView.setOnItemClickListener(this);
    gridView.setVisibility(View.VISIBLE);
    gridView.setNumColumns(2);
    
    gridView.setFocusableInTouchMode(true);
    gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    gridAdapter = new AppGridAdapter(context);
    gridView.setAdapter(gridAdapter);
    // Child 0: the grid of related apps.
    viewFlipper.addView(gridView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

    int padding = SizeUtil.toPixels(context, 50);
    LinearLayout loadingLayout = new LinearLayout(context);
    loadingLayout.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    ProgressBar bar = new ProgressBar(this.context);
    TextView loadingText = new TextView(this.context);
    loadingText.setText(ResourceStrings.getString(context, 412));
    linearParams.gravity = Gravity.CENTER;
    loadingLayout.addView(bar, linearParams);
    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
    textParams.gravity = Gravity.CENTER_HORIZONTAL;
    loadingLayout.addView(loadingText, textParams);
    loadingLayout.setPadding(padding, padding, padding, padding);
    this.layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    this.layoutParams.setMargins(padding, padding, padding, padding);
    this.layoutParams.gravity = Gravity.CENTER;
    // Child 1: the loading view, with a progress bar above its text.
    viewFlipper.addView(loadingLayout, this.layoutParams);

    emptyView = new TextView(getContext());
    emptyView.setText(ResourceStrings.getString(getContext(), 7));
    emptyView.setGravity(Gravity.CENTER);
    emptyView.setTextColor(Color.BLACK);
    emptyView.setTextSize(18);
    emptyView.setOnClickListener(this);
    emptyView.setVisibility(View.INVISIBLE);
    // Clicking the empty message reloads the items, through the same id 101 case as the close
    // button.
    emptyView.setId(101);
    // Child 2: the empty view, which reuses the loading view's params.
    viewFlipper.addView(emptyView, this.layoutParams);
  }

  View.OnClickListener expandListener = new ExpandClickListener(this);

  @Override
  public void onPageSelected(int position) {
    // Each selected carousel page opens a new gallery at that position.
    showGallery(position);
  }

  public void setCallback(OverlayHost host) {
    this.callback = host;
  }
    
  public void showItems(List items) {
    showResults();
    // The adapter gets the list that ResultHandler just stored in items.
    gridAdapter.setItems(items);
    this.viewFlipper.setDisplayedChild(0);
  }

  public void showResults() {
    this.viewFlipper.setDisplayedChild(0);
  }

  public void showLoading() {
    this.viewFlipper.setDisplayedChild(1);
  }

  public void showEmpty() {
    this.viewFlipper.setDisplayedChild(2);
  }
    
  public void refreshCarousel(){
    // Updates the carousel only when an app is bound.
    if (app != null) {
      carousel.update();
    }
  }

  public boolean isGalleryShown() {
    return galleryShown;
  }

  public void dismissGallery() {
    removeGallery();
  }

  public void refreshItems() {
    gridAdapter.notifyDataSetChanged();
    carousel.refresh();
  }
    
  /** Handles the events occurred when user clicks the button. */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case 101:
      // Ignores clicks while a query is pending.
      if (!loading) {
        loadItems();
      }
      break;
    }
  }

  @Override
  public void onItemClick(AdapterView av, View v, int position, long id) {
    // Takes the item from the adapter at the clicked position.
    AppInfo item = (AppInfo) av.getAdapter().getItem(position);
    // The context must be an Activity, or this cast throws.
    ActivityHelper.showItem((Activity) context, item);        
    // Action 1 is reported once per item id. The item is marked before the report, so later clicks
    // on the same item skip reporting.
    if (!CoreManager.settingsStore.hasAction(item.id, 1)) {
      CoreManager.settingsStore.markAction(item.id, 1);
      DownloadRecord record = new DownloadRecord();
      record.appId = item.id;
      record.statKey = item.statKey;
      record.action = 1;
      TaskReporter.report(record);
    }
  }
}
