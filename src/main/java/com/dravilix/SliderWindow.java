/*
 * Singleton that puts one ad view into a system overlay window through WindowManager, either
 * fullscreen (showFullscreen) or as a wrap-content floating view the user can drag (show). Either
 * path adds the view only while isShowing is false, plays the record's animation, marks the record
 * through RecordStore and LoadLauncher, and starts a DismissTimer. A tap, or the timer running
 * out, leads to dismiss, which removes the view and fires AdLoader's callback. From construction
 * on, a Timer set up by InitThread repositions and refreshes the view every second.
 */
package com.dravilix;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.ywscpa.cn.device.TaskRecord;
import com.ywscpa.cn.service.LoadLauncher;
import com.ywscpa.cn.storage.DisplayUtils;
import com.ywscpa.cn.storage.RecordStore;
import com.ywscpa.cn.storage.StringTable;
import com.ywscpa.cn.ui.SliderView;
import com.ywscpa.cn.ui.TouchListener;

import java.util.Timer;

public class SliderWindow implements View.OnClickListener ,TouchListener{
	private static SliderWindow instance = null;
	private float rawY;
	private float rawX;
	private int screenWidth;
	private int screenHeight;
	/**
	 * -1 means not yet computed. It holds the gap between raw screen Y and the window's y plus the
	 * event's local Y; subtracting it puts rawY in the same space as layoutParams.y.
	 */
	private int touchOffsetY = -1;
	WindowManager.LayoutParams layoutParams;
	private CountDownTimer dismissTimer;
	private float downX;
	private float downY;
	private ScaleAnimation scaleInAnim;
	private AlphaAnimation fadeInAnim;
	private TranslateAnimation slideLeftAnim;
	private TranslateAnimation slideRightAnim;
	private TranslateAnimation slideUpAnim;
	private TranslateAnimation slideDownAnim;
	SliderView floatingView;
	private boolean isShowing = false;
	private boolean isClick = false;
	private TaskRecord currentAd = null;
	/**
	 * -1 on an axis means updatePosition centers the view on it; setPosition sets real values.
	 */
	private int fixedX = -1;
	private int fixedY = -1;
	/**
	 * Measured in show and used to keep a drag inside the screen vertically; showFullscreen never
	 * sets it.
	 */
	private int viewHeight = 0;
	private boolean isPortrait = true;
	private InitThread updateThread = null;
	
	protected Timer timer = null;
	Handler uiHandler = new Handler();
	private Context context;
	WindowManager windowManager;
	private float pressRawX;
	private float pressRawY;

	/**
	 * TYPE_PHONE places the view above other apps. FLAG_NOT_FOCUSABLE with FLAG_NOT_TOUCH_MODAL
	 * lets touches outside the view reach the windows beneath. Top-left gravity makes x and y
	 * offsets from the screen's top-left corner. The update thread starts here, before anything is
	 * shown.
	 */
	public SliderWindow(Context context) {
		super();
		this.context = context.getApplicationContext();
		this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		this.layoutParams = new WindowManager.LayoutParams();
		this.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		this.layoutParams.format = PixelFormat.RGBA_8888;
		this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		this.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
	
		this.initAnimations();
		this.startUpdater(context);
	}

	/**
	 * Maps record.animation to a prepared animation; unknown values fall back to the scale-in.
	 */
	private Animation getAnimation(int type) {
		Animation animation;
		switch(type) {
		case 0: {
			animation = this.scaleInAnim;
			break;
		}
		case 1: {
			animation = this.fadeInAnim;
			break;
		}
		case 2: {
			animation = this.slideLeftAnim;
			break;
		}
		case 3: {
			animation = this.slideRightAnim;
			break;
		}
		case 4: {
			animation = this.slideUpAnim;
			break;
		}
		case 5: {
			animation = this.slideDownAnim;
			break;
		}
		default: {
			animation = this.scaleInAnim;
		}
		}

		return animation;
	}

	/**
	 * Lazily created and not synchronized; the first context's application context is kept.
	 */
	public static SliderWindow getInstance(Context context) {
		if(SliderWindow.instance == null) {
			SliderWindow.instance = new SliderWindow(context);
		}

		return SliderWindow.instance;
	}

	private void playAnimation(int type, SliderView view) {
		Animation animation = this.getAnimation(type);
		view.applyAnimation(animation);
	}

	/**
	 * A duration of 0 is replaced by 120 and written back to the record. Duration is in seconds,
	 * e.g. 5 gives a 5000 ms count-down with 1 s ticks.
	 */
	private void startDismissTimer(TaskRecord record, int mode) {
		if(record.duration == 0) {
			record.duration = 120;
		}

		this.dismissTimer = new DismissTimer(this, record.duration * 1000, 1000);
		this.dismissTimer.start();
	}
	/**
	 * measure(0, 0) uses UNSPECIFIED specs, so the measured size is the view's natural size.
	 * Example: screen width 1080 and view width 400 give x = 540 - 200 = 340, unless fixedX pins
	 * it.
	 */
	void updatePosition(SliderView view){
		int screenWidth = DisplayUtils.getScreenWidth(this.context);
		int screenHeight = DisplayUtils.getScreenHeight(this.context);
		
		if(screenWidth > screenHeight) {
			this.isPortrait = false;
		}

		view.measure(0, 0);
		int cx;
		int halfWidth;
		int halfHeight;
		int cy;
		if(this.fixedX != -1) {
			this.layoutParams.x = this.fixedX;
		}
		else {
			halfWidth = view.getMeasuredWidth() / 2;
			cx = screenWidth / 2 - halfWidth;
			this.layoutParams.x = cx;
		}

		if(this.fixedY != -1) {
			this.layoutParams.y = this.fixedY;
		}
		else {
			halfHeight = view.getMeasuredHeight() / 2;
			cy = screenHeight / 2 - halfHeight;
			this.layoutParams.y = cy;
		}
	}

	/**
	 * The scale-in grows from the view's centre over 500 ms and the fade takes 700 ms. Each
	 * translation starts one full view width or height away and ends in place.
	 */
	private void initAnimations() {
		this.scaleInAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		this.scaleInAnim.setDuration(500);
		this.fadeInAnim = new AlphaAnimation(0, 1);
		this.fadeInAnim.setDuration(700);
		this.slideLeftAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		this.slideLeftAnim.setDuration(500);
		this.slideRightAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		this.slideRightAnim.setDuration(500);
		this.slideUpAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
		this.slideUpAnim.setDuration(500);
		this.slideDownAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		this.slideDownAnim.setDuration(500);
	}

	/**
	 * Sets state 0 and saves the record before LoadLauncher starts in mode 1.
	 */
	private void markShown(TaskRecord record) {
		record.state = 0;
		RecordStore.saveRecordDefault(this.context, record);
		new LoadLauncher().startLoad(this.context, 1);
	}

	/**
	 * Subtracting the press point inside the view keeps the grabbed spot under the finger.
	 * Example: rawX 500 and downX 100 give x 400. A coordinate out of range on an axis leaves the
	 * old value; y must also leave room for viewHeight.
	 */
	private void updateWindowPosition() {
		int x = (int)(this.rawX - this.downX);
		if(x > 0 && x < this.screenWidth) {
			this.layoutParams.x = x;
		}

		int y = (int)(this.rawY - this.downY);
		if(y > 0 && y < this.screenHeight - this.viewHeight) {
			this.layoutParams.y = y;
		}

		try {
			this.windowManager.updateViewLayout(this.floatingView, this.layoutParams);
		}
		catch(Exception e) {
		}
	}

	/**
	 * Every branch ends in dismiss. A package already marked shown only clears that mark.
	 * directDownload 1 sets state 2, saves, starts LoadLauncher and records the click. Any other
	 * value opens the detail activity.
	 */
	private void handleClick(TaskRecord record) {
		if(DisplayUtils.isAdShown(this.context, record.packageName)) {
			DisplayUtils.clearAdShown(this.context, record.packageName);
			this.dismiss();
		}
		else {
			if(record.directDownload == 1) {
				record.state = 2;
				RecordStore.saveRecordDefault(this.context, record);
				new LoadLauncher().startLoad(this.context, 1);
				DisplayUtils.recordAdClick(this.context, record);
				this.dismiss();
			}
			else {
				this.openDetailActivity(record);
				this.dismiss();
			}
		}
	}

	/**
	 * Relies on SliderSdk.registerComponents having set mainActivityClass; the record travels as
	 * its delimited string form.
	 */
	private void openDetailActivity(TaskRecord taskRecord) {
		Intent i = new Intent();
		i.setClass(this.context, SliderSdk.mainActivityClass);
		i.putExtra(StringTable.get(36), taskRecord.toDelimitedString());
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.context.startActivity(i);
	}

	public WindowManager.LayoutParams getLayoutParams() {
		return this.layoutParams;
	}

	/**
	 * The values are kept in fixedX and fixedY, so each timer-driven updatePosition reapplies them
	 * instead of centering.
	 */
	public void setPosition(int x, int y) {
		this.fixedX = x;
		this.fixedY = y;
		this.layoutParams.x = x;
		this.layoutParams.y = y;
		if(this.floatingView != null) {
			try {
				this.windowManager.updateViewLayout(this.floatingView, this.layoutParams);
			} catch(Exception e) {
			}
		}
	}

	public void show(TaskRecord record) {
		this.currentAd = record;
		if(!this.isShowing) {
			this.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			this.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			this.floatingView = new SliderView(this.context, record, 1);
			this.floatingView.measure(0, 0);
			// The height is measured before setup and kept as the bottom bound for dragging.
			this.viewHeight = this.floatingView.getMeasuredHeight();
			this.floatingView.setup();
			this.floatingView.setTouchListener(this);
			this.updatePosition(this.floatingView);
			this.windowManager.addView(this.floatingView, this.layoutParams);
			this.floatingView.postInvalidate();
			this.isShowing = true;
			this.playAnimation(record.animation, this.floatingView);
			this.markShown(record);
			this.startDismissTimer(record, 1);
		}
	}

	
	
	/**
	 * A gesture counts as a tap only if it never moved more than 40 dp horizontally or 13 dp
	 * vertically from the press point. Example: a 30 dp sideways drift with 5 dp vertical still
	 * taps the ad. Every event is consumed.
	 */
	@Override
	public boolean onTouch(MotionEvent event, int mode) {
		if(touchOffsetY == -1) {
			this.touchOffsetY = (int)(event.getRawY() - (this.layoutParams.y + event.getY()));
		}

		this.rawX = event.getRawX();
		this.rawY = event.getRawY() - this.touchOffsetY;

		
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.isClick = true;
			// The offset is recomputed for each new press, but rawY above was already taken with
			// the previous offset.
			this.touchOffsetY = -1;
			if(this.touchOffsetY == -1) {
				this.touchOffsetY = (int)(event.getRawY() - (this.layoutParams.y + event.getY()));
			}

			this.downX = event.getX();
			this.downY = event.getY();
			this.pressRawX = this.rawX;
			this.pressRawY = this.rawY;
			this.screenWidth = this.windowManager.getDefaultDisplay().getWidth();
			this.screenHeight = this.windowManager.getDefaultDisplay().getHeight();
			break;
		case MotionEvent.ACTION_UP: {
			this.updateWindowPosition();
			float deltaX = Math.abs(this.rawX - this.pressRawX);
			float deltaY = Math.abs(this.rawY - this.pressRawY);
			if(this.isClick && deltaX < DisplayUtils.dp(this.context, 40) && 
					deltaY < DisplayUtils.dp(this.context, 13)) {
				this.handleClick(this.floatingView.getAd());
			}

			this.downX = 0;
			this.downY = 0;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			this.updateWindowPosition();
			float deltaX =  Math.abs(this.rawX - this.pressRawX);
			float deltaY =  Math.abs(this.rawY - this.pressRawY);
			if(deltaX > DisplayUtils.dp(this.context, 40) || 
					deltaY > DisplayUtils.dp(this.context, 13)) {
				this.isClick = false;
			}
			break;
		}
		}
		return true;
	}
	/**
	 * removeView runs first, so an exception from it skips the remaining steps. The callback fires
	 * on every call that gets that far, even when no view was attached.
	 */
	public void dismiss() {
		try {
			if(floatingView != null) {
				windowManager.removeView(floatingView);
			}

			isShowing = false;
			if(dismissTimer != null) {
				dismissTimer.cancel();
			}
			AdLoader.getInstance(this.context).invokeCallback();
			floatingView = null;
		} catch(Exception exception) {
		}
	}
	protected void startUpdater(Context context) {
		this.updateThread = new InitThread(this, context);
		this.updateThread.start();
	}

	/**
	 * Covers the whole screen from 0,0. Taps arrive through onClick rather than onTouch, so this
	 * view cannot be dragged.
	 */
	public void showFullscreen(TaskRecord record) {
		this.currentAd = record;
		
		
		if(!this.isShowing) {
			this.layoutParams.x = 0;
			this.layoutParams.y = 0;
			this.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			this.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			this.floatingView = new SliderView(this.context, record, 0);
			this.floatingView.setup();
			this.floatingView.setOnClickListener(this);
			this.windowManager.addView(this.floatingView, this.layoutParams);
			this.isShowing = true;
			this.playAnimation(record.animation, this.floatingView);
			this.markShown(record);
			this.startDismissTimer(record, 0);
		}
	}

	@Override
	public void onClick(View v) {
		this.handleClick(this.floatingView.getAd());
	}
}
