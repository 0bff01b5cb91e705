/*
 * Keeps one floating overlay ImageView per process. getInstance returns the shared manager, start
 * adds the ball to the window manager, and stop removes it. A tap hands off to SliderSdk. The
 * manager holds the application context, so it can outlive the activity that created it.
 */
package com.ywscpa.cn.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dravilix.SliderSdk;

/**
 * The floating ball; a tap on it opens the SDK's activity on the ad wall.
 */
public class OverlayManager implements View.OnClickListener {
	private static OverlayManager instance;
	private final Context context;
	private final WindowManager windowManager;
	private ImageView ball;

	private OverlayManager(Context context) {
		this.context = context.getApplicationContext();
		this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
	}

	public static synchronized OverlayManager getInstance(Context context) {
		if (instance == null) {
			instance = new OverlayManager(context);
		}
		return instance;
	}

	public void start(int flag) {
		// A repeated start adds no second ball.
		if (ball == null) {
			ball = new ImageView(context);
			ball.setImageResource(android.R.drawable.presence_online);
			ball.setOnClickListener(this);
			// TYPE_PHONE puts the ball above other apps. With the two flags, touches outside the
			// ball reach the windows below, and the ball never takes focus.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.RGBA_8888);
			params.gravity = Gravity.LEFT | Gravity.TOP;
			windowManager.addView(ball, params);
		}
	}

	public void stop() {
		if (ball != null) {
			windowManager.removeView(ball);
			// Clearing the field lets a later start add a new ball.
			ball = null;
		}
	}

	@Override
	public void onClick(View v) {
		SliderSdk.instance.openMainActivity();
	}
}
