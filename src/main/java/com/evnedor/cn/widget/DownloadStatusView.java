package com.evnedor.cn.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnedor.cn.download.DownloadListener;
import com.evnedor.cn.download.DownloadManager;
import com.evnedor.cn.download.DownloadTask;
import com.evnedor.cn.download2.DownloadFiles;
import com.evnedor.cn.download2.DownloadTasks;
import com.evnedor.cn.model.AppInfo;
import com.evnedor.cn.model.Constants;
import com.evnedor.cn.packages.PackageChangeListener;
import com.evnedor.cn.packages.PackageTask;
import com.evnedor.cn.util.DensityUtil;
import com.evnedor.cn.util.ResourceStrings;

import java.io.File;
import java.util.Iterator;

/**
 * User interface of item download status. The status check is performed
 * in this order:
 * <ol>
 * <li>If the app has been installed, it shows the installed state.</li>
 * <li>Else if the downloaded file is complete, it shows the completed
 *     state.</li>
 * <li>Else if a download task exists for the app, it shows the task's
 *     progress, waiting, failed or completed state.</li>
 * </ol>
 * To notify the status changes to UI thread, an handler is used for
 * communication. The messages sent to the handler are defined in
 * {@link ProgressHandler}.
 */
public class DownloadStatusView extends LinearLayout implements View.OnClickListener, PackageChangeListener {
    private AppInfo app;
    private TextView titleView;
    private TextView percentView;
    private ImageView icon;
    private LinearLayout statusRow;
    private View divider;
    private LinearLayout.LayoutParams params;
    
    /**
     * Field initializers run after super(context), so getContext() is already valid here.
     */
    public int padding = DensityUtil.dip(getContext(), 5);

    /**
     * Creates the user interface.
     * @param context user interface context
     */
    public DownloadStatusView(Context context) {
        super(context);
        this.context = context;
        // Registers this view with PackageTask at construction; nothing shown here removes it.
        PackageTask.addListener(this);
        buildLayout();
    }
    
    final void showInstalled(){
        titleView.setText(ResourceStrings.getString(context, 406));
        icon.setVisibility(View.GONE);
        percentView.setVisibility(View.GONE);
    }
    
    DownloadListener downloadListener = new DownloadProgressListener(this);
    Handler handler = new ProgressHandler(this);
    private Context context;

    /**
     * Status check in the order described in class descriptor.
     */
    private void refreshStatus(){
        // Requires setApp to have been called with a non-null app first.
        if (DensityUtil.isPackageInstalled(context, app.packageName)) {
            showInstalled();
            return;
        }
        
        File destination = DownloadFiles.getFile(app);
        DownloadTask current = null;
        if (destination != null) {
            // Only a file whose path ends in the expected suffix counts as a finished download; a
            // partial file falls through to the task lookup.
            if (destination.isFile() && destination.getPath().endsWith(ResourceStrings.getString(context, 208))) {
                showCompleted();
                return;
            }else{
                // Matching is done on the download URL; the first task with that URL wins.
                for (Iterator<DownloadTask> iter = DownloadManager.getInstance().getTasks().iterator(); iter.hasNext(); ) {
                    DownloadTask task = iter.next();
                    if (task.getUrl().equals(app.downloadUrl)) {
                        current = task;
                        break;
                    }
                }
                if (current != null) {
                    // The listener is added every time the status refreshes; the task holds it once.
                    current.addListener(downloadListener);
                    int status = current.getStatus();
                    switch (status){
                    case 0 :
                    case 2 :
                        // Progress is a percentage, e.g. 512 of 1024 bytes gives 50; it is 0 while
                        // the total size is not known yet. A value above 100 is shown as 99, not
                        // 100, so that completion only comes from the status.
                        int progress = current.getTotalSize() <= 0 ? 0
                                : (int) (current.getDownloaded() * 100L / current.getTotalSize());
                        if (progress < 0) {
                            progress = 0;
                        } else if (progress > 100) {
                            progress = 99;
                        }
                        showProgress(progress);
                        return;
                    case 1 :
                        showWaiting();
                        return;
                    // Statuses 3 and 5 both count as failed, in line with
                    // DownloadProgressListener.
                    case 3 :
                    case 5 :
                        showFailed();
                        return;
                    case 4 :
                        showCompleted();
                        return;
                    }
                }
            }
        }
    }

    private void showWaiting() {
        titleView.setText(ResourceStrings.getString(context, 480));
        percentView.setVisibility(View.GONE);
        icon.setVisibility(View.GONE);
    }

    final void showFailed(){
        titleView.setText(ResourceStrings.getText(481));
        icon.setVisibility(View.GONE);
        percentView.setVisibility(View.GONE);
    }

    @SuppressWarnings("deprecation")
    public void buildLayout() {
        setOrientation(VERTICAL);

        divider = new View(this.context);
        params = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1);
        params.gravity = Gravity.CENTER_VERTICAL;
        divider.setBackgroundColor(0xffb9bcbd);
        addView(divider, params);

        LinearLayout actionLayout = new LinearLayout(this.context);
        actionLayout.setBackgroundColor(0xffdee2e5);
        actionLayout.setOrientation(LinearLayout.VERTICAL);
        params = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        actionLayout.setPadding(padding, padding, padding, padding);
        addView(actionLayout, params);

        statusRow = new LinearLayout(this.context);
        statusRow.setGravity(Gravity.CENTER_HORIZONTAL);
        statusRow.setOrientation(LinearLayout.HORIZONTAL);
        StateListDrawable indicator = new StateListDrawable();
        indicator.addState(new int[] { android.R.attr.state_pressed },
            ResourceStrings.getBackgroundDrawable(context, 41));
        indicator.addState(new int[] { android.R.attr.state_enabled },
            ResourceStrings.getBackgroundDrawable(context, 40));
        statusRow.setBackgroundDrawable(indicator);
        statusRow.setPadding(DensityUtil.dip(this.context, 5), DensityUtil.dip(this.context, 10), DensityUtil.dip(
                this.context, 5), DensityUtil.dip(this.context, 10));
        params = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        actionLayout.addView(statusRow, params);

        icon = new ImageView(this.context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Drawable downloadIcon = ResourceStrings.getDrawable(context, 43);
        icon.setBackgroundDrawable(downloadIcon);
        icon.setId(1);
        params = new LayoutParams(
                DensityUtil.dip(context, 18), DensityUtil.dip(context, 20));
        params.gravity = Gravity.CENTER;
        statusRow.addView(icon, params);

        titleView = new TextView(context);
        titleView.setText(ResourceStrings.getString(context, 410));
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(23);
        titleView.setSingleLine(true);
        params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = DensityUtil.dip(context, 5);
        params.leftMargin = DensityUtil.dip(context, 5);
        statusRow.addView(titleView, params);

        percentView = new TextView(context);
        percentView.setTextColor(Color.WHITE);
        percentView.setTextSize(20);
        percentView.setSingleLine(true);
        percentView.setVisibility(View.GONE);
        params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        statusRow.addView(percentView, params);
    }

    /**
     * Shows downloading progress.
     * @param progress percentage, from 0 to 100, inclusive.
     */
    public void showProgress(int progress){
        titleView.setText(ResourceStrings.getString(context, 409));
        percentView.setVisibility(View.VISIBLE);
        percentView.setText(String.valueOf(progress) + Constants.PERCENT_SUFFIX);
        icon.setVisibility(View.GONE);
    }
    
    @Override
    public void onPackageChanged(AppInfo app) {
        if (app != null) {
            // Compared by id rather than by equals; a view with no app yet ignores package events.
            if (this.app != null && app.id == this.app.id) {
                // Posted because package events may arrive off the UI thread.
                handler.post(new EmptyStateTask(this));
            }
        }
    }

    public void showCompleted() {
        titleView.setText(ResourceStrings.getString(context, 407));
        icon.setVisibility(View.GONE);
        percentView.setVisibility(View.GONE);
    }
    
    public void setApp(AppInfo app) {
        // A reused view stops following the previous app's download.
        for (DownloadTask task : DownloadManager.getInstance().getTasks()) {
            task.removeListener(downloadListener);
        }
        this.app = app;
        if (this.app != null) {
            statusRow.setOnClickListener(this);
            refreshStatus();
        } else {
            statusRow.setOnClickListener(null);
        }
    }
    
    public DownloadListener getDownloadListener() {
        return downloadListener;
    }
    
    @Override
    public void onClick(View v) {
    	// Installed apps are launched, otherwise a download is started; the check runs again at
    	// click time, not from cached state.
    	if (DensityUtil.isPackageInstalled(context, app.packageName)) {
    		DensityUtil.launchPackage(context, app.packageName);
    	} else {
    		DownloadTasks.startDownload(context, app);
    		// Shows the new download and listens to it.
    		refreshStatus();
    	}
    }
}
