/*
 * Posted on SliderWindow's UI handler each timer tick; it recomputes the floating view's position,
 * pushes layoutParams to the WindowManager, then refreshes the view.
 */
package com.dravilix;

 class ShowRunnable implements Runnable {
	final ShowTask task;

	ShowRunnable(ShowTask task) {
		super();
		this.task = task;
	}

	private void refreshViews() {
		// Any failure, such as no view being attached, is ignored, so run still refreshes a view
		// that exists.
		try {
			this.task.owner.updatePosition(this.task.owner.floatingView);
			this.task.owner.windowManager.updateViewLayout(this.task.owner.floatingView, this.task.owner.layoutParams);
		}
		catch(Exception e) {
		}
	}

	@Override
	public void run() {
		this.refreshViews();
		if(this.task.owner.floatingView != null) {
			this.task.owner.floatingView.refresh();
		}
	}
}
