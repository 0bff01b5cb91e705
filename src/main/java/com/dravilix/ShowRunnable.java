package com.dravilix;

 class ShowRunnable implements Runnable {
	final ShowTask task;

	ShowRunnable(ShowTask arg1) {
		super();
		this.task = arg1;
	}

	private void refreshViews() {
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
