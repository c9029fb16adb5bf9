/*
 * Fetches message-center data in a background AsyncTask tracked by the inherited task stack, with
 * at most one request per loader. load registers and starts a MessageTask. The task queries using
 * the cached user's organisation id, retries once on some failure codes, and writes a list marker
 * or reminder count into the response's transParam before passing it to the ResultListener. The
 * task removes itself from the stack when it completes or is cancelled.
 */
package com.calratro.iot.maintenance.util.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.util.NetworkUtils;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.async.store.TaskStack;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.params.BaseParams;

public class MessageLoader extends TaskStack {

	private Context context;
	private ResultListener callback;

	public MessageLoader(Context context, ResultListener callback) {
		this.context = context;
		this.callback = callback;
	}

	/**
	 * 加载消息数据，只有在堆栈为空时才能执行
	 */
	public void load() {
		// A non-empty stack means a request is already in flight, so this call is ignored.
		if (!this.isEmpty()) {
			return;
		}
		synchronized (this) {
			int currentapiVersion = Build.VERSION.SDK_INT;
			AsyncTask<Void, Integer, ResData> getTask = new MessageTask(context,
					callback);
			this.addTask(getTask);
			if (currentapiVersion < 11) {
				getTask.execute();
			} else {
				getTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	public void setCallback(ResultListener callback) {
		this.callback = callback;
	}

	private class MessageTask extends AsyncTask<Void, Integer, ResData> {
		private Context context;
		private ResultListener callback;

		public MessageTask(Context context, ResultListener callback) {
			this.context = context;
			this.callback = callback;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected ResData doInBackground(Void... params) {
			if (!NetworkUtils.isNetworkAvailable(context)) {
				return new ResData(10001,
						"没有检测到可用网络，请检查网络是否开启！");
			}
			UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
			// When there is no cached user, the request is sent with null query parameters.
			String queryParams = null;
			if(user != null) {
				BaseParams params2 = new BaseParams(user.getOrgId());
				queryParams = params2.toString();
			}
			ResData resData = HttpClientUtil.getAuthWithParams(
					context,
					"http://maintenance.example/api/message_center/message_display", queryParams);
			// Codes -9 and -7 trigger one identical retry, and the second result is used whatever
			// it is.
			if (resData.getCode() == -9
					|| resData.getCode() == -7) {
				resData = HttpClientUtil.getAuthWithParams(
						context,
						"http://maintenance.example/api/message_center/message_display", queryParams);
			}
			if(resData.getCode() != ResData.CODE_SUCCESS){
			    return resData;
			}
			// A positive total count marks list data with transParam -1; otherwise the data is
			// read as a number, for example "5" gives 5, while blank or non-numeric data gives 0.
			if(resData.getTotalCount() > 0){//列表数据
			    resData.setTransParam(Long.valueOf("-1"));
			}else{//提醒数
			    if(StringUtils.isNotBlank(resData.getData())){
	                try{
	                    resData.setTransParam(Long.valueOf(resData.getData()));
	                }catch(Exception e){
	                    e.printStackTrace();
	                    resData.setTransParam(0L);
	                }
	            }else{
	                resData.setTransParam(0L);
	            }
			}
			return resData;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Cancellation only frees the stack; the listener is never called.
			MessageLoader.this.removeTask(this);
		}

		@Override
		protected void onPostExecute(ResData resData) {
			// The task is removed before notifying, so the listener can call load again from
			// onResult.
			MessageLoader.this.removeTask(this);
			callback.onResult(resData);
		}
	}

}
