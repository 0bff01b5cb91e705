/*
 * Builds one row of an app list in code: a fixed-size icon on the left, a text column with the
 * name, one line of two small texts and a star image, and a right-hand column holding a small
 * image above a button. bind fills the row from an AppInfo, loads the icon and shows the right
 * column only while connected, and the button then queues a download of that AppInfo. The icon's
 * view id ties the text column's placement to the icon. IconResetHandler reads the icon and
 * context fields to put the placeholder back.
 */
package com.evnedor.cn.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnedor.cn.download2.DownloadFiles;
import com.evnedor.cn.download2.DownloadTasks;
import com.evnedor.cn.image.ImageLoader;
import com.evnedor.cn.image.ImageType;
import com.evnedor.cn.model.AppInfo;
import com.evnedor.cn.model.Constants;
import com.evnedor.cn.net.NetworkState;
import com.evnedor.cn.util.DensityUtil;
import com.evnedor.cn.util.ResourceStrings;

import java.io.File;
import java.util.Random;

public class AppItemView extends RelativeLayout implements
		View.OnClickListener {

	/**
	 * Set by bind and read by loadIcon and onClick; it stays null until bind runs, so a click
	 * before then hands null to DownloadTasks.
	 */
	private AppInfo appInfo;
	/**
	 * Package-private because IconResetHandler reads it to fetch the placeholder drawable.
	 */
	Context context;
	/**
	 * Holds the icon's params first, then the right column's; it is only used while buildViews
	 * runs.
	 */
	private RelativeLayout.LayoutParams layoutParams;

	private ImageLoader imageLoader;
	private LinearLayout infoLayout;
	private TextView titleView;
	private TextView sizeView;
	private TextView dateView;
	/**
	 * Package-private so IconResetHandler can clear its bitmap.
	 */
	ImageView iconView;

	/**
	 * Field initializers run after super(context), so getContext() is already set here; each value
	 * is dp converted to pixels for the device density.
	 */
	private int padding = DensityUtil.dpToPx(getContext(), 10);
	private int iconSize = DensityUtil.dpToPx(getContext(), 56);
	private int innerPadding = DensityUtil.dpToPx(getContext(), 5);

	/**
	 * Any message posted here resets the icon to the placeholder background through
	 * IconResetHandler.
	 */
	Handler refreshHandler = new IconResetHandler(this);

	public AppItemView(Context context) {
		super(context);
		this.context = context;
		imageLoader = ImageLoader.getInstance(getContext());
		buildViews();
	}

	/**
	 * Above 1024 the value is divided by 1024 and cut to two decimals, so 1536 gives 150/100f =
	 * 1.5 followed by text 77; otherwise it is rounded up, so 300.2 gives 301 followed by text 75.
	 */
	private String formatSize(float size) {
		if (size > 1024) {
			return ((int) (100 * size / 1024f)) / 100f
					+ Constants.getText(77);
		} else {
			return (int) Math.ceil(size) + Constants.getText(75);
		}
	}

	/**
	 * The right-hand column with the button shows only while there is a network connection, since
	 * a download can't happen without one, and is hidden offline.
	 */
	private void updateVisibility() {
		boolean con = NetworkState.get(context).isConnected();
		if (con) {
			infoLayout.setVisibility(View.VISIBLE);
		} else {
			infoLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Passes both the remote icon URL and the file DownloadFiles maps to this AppInfo; it needs
	 * appInfo to be non-null, which bind checks first.
	 */
	private void loadIcon() {
		File icon = DownloadFiles.getDownloadFileForTask(appInfo);
		imageLoader.display(iconView, appInfo.iconUrl, icon, null,
				ImageType.Type_icon);
	}

	/**
	 * Runs once from the constructor; a second call would add another full set of children, since
	 * nothing is removed first.
	 */
	public void buildViews() {
		super.setPadding(padding, padding, padding, padding);
		iconView = new ImageView(context);
		iconView.setBackgroundDrawable(ResourceStrings.getDrawable(context, 16));
		layoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// RIGHT_OF 256 on vertParams below points at this id; change both together or the text
		// column loses its place beside the icon.
		iconView.setId(256);
		addView(iconView, layoutParams);

		infoLayout = new LinearLayout(context);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		infoLayout.setOrientation(LinearLayout.VERTICAL);
		infoLayout.setPadding(0, 0, DensityUtil.dpToPx(context, 15), 0);
		infoLayout.setLayoutParams(p);

		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		addView(infoLayout, layoutParams);
		p = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 24),
				DensityUtil.dpToPx(context, 16), 1);
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.CENTER);
		p.bottomMargin = DensityUtil.dpToPx(context, 5);
		iv.setBackgroundDrawable(ResourceStrings.getDrawable(context, 57));
		p.gravity = Gravity.CENTER_HORIZONTAL;

		infoLayout.addView(iv, p);
		p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1);
		Button btn = new Button(context);
		btn.setLayoutParams(p);
		// StateListDrawable shows the first entry whose states match, and a pressed button is also
		// enabled, so the pressed entry has to be added first to ever appear.
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed },
				ResourceStrings.getStateDrawable(context, 41));
		drawable.addState(new int[]{android.R.attr.state_enabled},
				ResourceStrings.getStateDrawable(context, 40));
		btn.setBackgroundDrawable(drawable);
		btn.setText(ResourceStrings.getString(context, 413));
		btn.setTextColor(Color.WHITE);
		btn.setTextSize(15);
		btn.setPadding(DensityUtil.dpToPx(context, 4), DensityUtil.dpToPx(
				context, 5), DensityUtil.dpToPx(context, 4), DensityUtil.dpToPx(
				context, 5));
		btn.setOnClickListener(this);
		infoLayout.addView(btn, p);

		LinearLayout vert_layout = new LinearLayout(context);
		vert_layout.setPadding(innerPadding, innerPadding, innerPadding,
				innerPadding);
		vert_layout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams vertParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		vertParams.addRule(RelativeLayout.RIGHT_OF, 256);
		addView(vert_layout, vertParams);
		// This one params object is shared by all three rows of vert_layout, each with weight 1,
		// so changing it changes every row.
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		rowParams.gravity = Gravity.CENTER_VERTICAL;

		titleView = new TextView(context);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setTextSize(16);
		titleView.setTextColor(0xff747778);
		titleView.setSingleLine();
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		LinearLayout tLayout = new LinearLayout(context);
		tLayout.setPadding(DensityUtil.dpToPx(getContext(), 2), 0, 0, 0);
		tLayout.addView(titleView);
		vert_layout.addView(tLayout, rowParams);

		LinearLayout info_layout = new LinearLayout(context);
		p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		info_layout.setPadding(0, DensityUtil.dpToPx(getContext(), 2),
				innerPadding, 0);
		info_layout.setOrientation(LinearLayout.HORIZONTAL);
		sizeView = new TextView(context);
		sizeView.setSingleLine();
		sizeView.setTextSize(12);
		sizeView.setTextColor(0xff888888);

		info_layout.addView(sizeView, p);
		dateView = new TextView(context);
		dateView.setSingleLine();
		dateView.setTextSize(12);
		// Only a placeholder: bind replaces dateView's text with the formatted size.
		String sep = ResourceStrings.getString(context, 207);
		dateView.setText(sep);
		dateView.setTextColor(0xff888888);
		dateView.setEllipsize(TextUtils.TruncateAt.END);
		p.leftMargin = DensityUtil.dpToPx(getContext(), 3);
		info_layout.addView(dateView, p);
		vert_layout.addView(info_layout, rowParams);

		float rating = 4.1f + new Random().nextFloat();
		if (rating > 5) {
			rating = 5;
		}
		if (rating < 4.3)
			rating = 4.0f;

		StarRatingDrawable d = new StarRatingDrawable(rating, context);
		iv = new ImageView(context);
		iv.setMinimumHeight(DensityUtil.dpToPx(context, 12));
		iv.setMinimumWidth(DensityUtil.dpToPx(context, 12));
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setBackgroundDrawable(d);
		LinearLayout ll = new LinearLayout(context);
		ll.setPadding(DensityUtil.dpToPx(getContext(), 1), DensityUtil.dpToPx(
				getContext(), 2), 0, 0);
		ll.addView(iv);
		vert_layout.addView(ll, rowParams);
	}

	/**
	 * With null info, appInfo is cleared but the text and icon from any earlier bind stay on
	 * screen. The version text goes into sizeView and the formatted size into dateView.
	 */
	public void bind(AppInfo info) {
		this.appInfo = info;
		if (info != null) {
			loadIcon();
			updateVisibility();
			titleView.setText(appInfo.name);
			sizeView.setText(appInfo.version);
			dateView.setText(formatSize(appInfo.size));
		}
	}

	/**
	 * Only the button registers this listener, so only its presses queue a download of the AppInfo
	 * bound at that moment.
	 */
	@Override
	public void onClick(View v) {
		DownloadTasks.queueDownload(context, appInfo);
	}

}
