/*
 * Binds device archive documents to list rows and tracks their downloads. getView caches each
 * row's views in a DocViewHolder. For a non-image suffix it stores the document's task tag in the
 * holder and attaches a DownloadTaskListener to the document. startDownload hands a document to
 * the shared download manager, and the listener callbacks then drive the row's progress bar and
 * the document's finished percentage. Call setArchivesType before rows are drawn, because getView
 * reads it to decide whether the plan grid is filled.
 */
package com.calratro.iot.maintenance.activity.home.device.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import blq.ssnb.upanddownload.listener.DownloadListener;
import blq.ssnb.upanddownload.manager.DownloadManager;
import blq.ssnb.upanddownload.manager.FileUpAndDownManager;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.PagingListAdapter;
import com.calratro.iot.maintenance.util.toast.ToastUtils;
import com.calratro.iot.maintenance.vo.DeviceDocsVO;
import com.calratro.iot.maintenance.vo.enums.ArchivesType;

import java.util.Locale;

/**
 * 设备档案列表适配器，使用了文件下载
 */
public class DeviceDocsAdapter extends PagingListAdapter<DeviceDocsVO> {
	
	/**
	 * Taken from the FileUpAndDownManager singleton, so tasks are shared with the rest of the app;
	 * startDownload adds tasks to it and onFinish removes completed ones by tag.
	 */
	private DownloadManager downloadManager;
	
	/**
	 * 档案类型
	 */
	private ArchivesType archivesType;

	public DeviceDocsAdapter(Context context) {
		super(context);
		downloadManager = FileUpAndDownManager.singleton().getDownloadManager();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DocViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_device_doc_list, parent, false);
			holder = new DocViewHolder();
			holder.titleView = convertView.findViewById(R.id.tvTitle);
			holder.progressBar = convertView.findViewById(R.id.progressBarDownload);
			holder.planGrid = convertView.findViewById(R.id.glReserverPlan);
			holder.deviceNameView = convertView.findViewById(R.id.tvDeviceName);
			holder.planTypeView = convertView.findViewById(R.id.tvReservePlanType);
			convertView.setTag(holder);
		} else {
			holder = (DocViewHolder) convertView.getTag();
		}

		final DeviceDocsVO doc = getItem(position);
		
		// Only the planning type shows the plan grid and fills the device name and plan type; for
		// other types getView does not touch these views.
		if (archivesType == ArchivesType.PLANING) {
			holder.planGrid.setVisibility(View.VISIBLE);
			holder.deviceNameView.setText(doc.getDeviceName());
			holder.planTypeView.setText(doc.getReservePlanTypeName());
		}

		holder.titleView.setText(doc.getName());
		holder.progressBar.setMax(100);
		// The document URL is stored on the progress bar as its tag.
		holder.progressBar.setTag(doc.getUrl());
		
		// The suffix is lowercased and searched for in the image list. ".PNG" becomes ".png" and
		// is found, so the bar is hidden and the tag is cleared. ".pdf" is not found, so the row
		// gets the task tag and a listener.
		if (".jpg|.gif|.png|.bmp|.jpeg|".contains(doc.getSuffix().toLowerCase(Locale.CHINA))) {
			holder.progressBar.setVisibility(View.GONE);
			holder.setTaskTag(null);
		} else {
			holder.setTaskTag(doc.getTaskTag());
			holder.bindDownloadListener(doc);
		}
		return convertView;
	}
	
	public class DocViewHolder {
		TextView titleView;
		ProgressBar progressBar;
		GridLayout planGrid;
		TextView deviceNameView;
		TextView planTypeView;
		
		/**
		 * Tag of the download task this row shows now. Every callback compares its tag with it, so
		 * a recycled holder ignores events for the document it showed before.
		 */
		String taskTag;
		
		public String getTaskTag() {
			return taskTag;
		}
		public void setTaskTag(String taskTag) {
			this.taskTag = taskTag;
		}
		public ProgressBar getProgressBar() {
			return progressBar;
		}
		private void bindDownloadListener(DeviceDocsVO doc) {
			doc.setDownloadListener(new DownloadTaskListener(doc));
		}
		
		/**
		 * Reads taskTag and progressBar from the enclosing holder when a callback fires, not when
		 * the listener is created, so updates follow the document the row currently shows.
		 */
		class DownloadTaskListener extends DownloadListener {
			
			DeviceDocsVO doc;
			
			public DownloadTaskListener(DeviceDocsVO doc) {
				this.doc = doc;
			}

			/**
			 * Cancel, fail, start and waiting all do the same thing: the bar goes to 0 and is
			 * hidden, and the document's finished value goes to 0.
			 */
			@Override
			public void onCancel(String tag) {
				if (tag.equals(taskTag)) {
					progressBar.setProgress(0);
					progressBar.setVisibility(View.GONE);
					doc.setFinished(0);
				}
			}

			@Override
			public void onFail(String tag, String msg) {
				if (tag.equals(taskTag)) {
					Log.e("fail", "msg:" + msg);
					progressBar.setProgress(0);
					progressBar.setVisibility(View.GONE);
					doc.setFinished(0);
				}
			}

			@Override
			public void onFinish(String tag) {
				// On completion the row shows a toast, the document's finished value becomes 100,
				// and the task is removed from the manager by its tag.
				if (tag.equals(taskTag)) {
					ToastUtils.showToast(getContext(), "下载完成");
					progressBar.setProgress(100);
					progressBar.setVisibility(View.GONE);
					doc.setFinished(100);
					downloadManager.deleteTask(tag, false);
				}
			}

			/**
			 * Pause leaves the bar and the finished value as they were.
			 */
			@Override
			public void onPause(String tag) {
				if (tag.equals(taskTag)) {
				}
			}

			@Override
			public void onProgress(String tag, int progress) {
				if (tag.equals(taskTag)) {
					// The bar's max is set to 100 in getView, so progress is a percentage, e.g. 42
					// fills 42%. This is the only callback that makes the bar visible.
					progressBar.setProgress(progress);
					progressBar.setVisibility(View.VISIBLE);
					doc.setFinished(progress);
				}
			}

			@Override
			public void onStart(String tag) {
				if (tag.equals(taskTag)) {
					progressBar.setProgress(0);
					progressBar.setVisibility(View.GONE);
					doc.setFinished(0);
				}
			}

			@Override
			public void onWaiting(String tag) {
				if (tag.equals(taskTag)) {
					progressBar.setProgress(0);
					progressBar.setVisibility(View.GONE);
					doc.setFinished(0);
				}
			}
			
		}
	}
	
	/**
	 * 设置档案类型
	 * @param archivesType
	 */
	public void setArchivesType(ArchivesType archivesType) {
		this.archivesType = archivesType;
	}
	
	/**
	 * Queues the document as a download task, then refreshes the list so getView re-binds the tags
	 * and listeners of the visible rows.
	 */
	public void startDownload(DeviceDocsVO doc) {
		downloadManager.addTask(doc);
		notifyDataSetChanged();
	}
}
