/*
 * Fetches a JSON document from the URL passed to execute, turns its "videos" array into McuVideo
 * objects, saves them with SerializDeserializVideo and hands the list to the OnTaskCompleted
 * listener. A progress dialog with a close button is shown from onPreExecute and driven by
 * publishProgress, where 1000 and 2000 are markers that change the message rather than
 * percentages. Errors are reported by toasts posted to the main looper. The listener is called
 * only from onPostExecute, so a cancelled task never reaches it.
 */
package com.veldenia.mcuvideoapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetOnlineData extends
		AsyncTask<String, Integer, ArrayList<McuVideo>> {
	private Context context;
	private ProgressDialog pdialog;
	private OnTaskCompleted listener;
	private String sdcard_path;
	/**
	 * Number of videos in the array, not counting its first element; it is shown when the 1000
	 * marker arrives.
	 */
	private int itemcount = 0;
	/**
	 * Filled by doInBackground and passed to the listener; it is the same list that doInBackground
	 * returns.
	 */
	private ArrayList<McuVideo> arrayvid;

	public GetOnlineData(Context context, OnTaskCompleted listener) {
		this.context = context;
		this.listener = listener;
		this.sdcard_path = Environment.getExternalStorageDirectory()
				+ File.separator
				+ context.getResources().getString(R.string.sd_card_directory);
		arrayvid = new ArrayList<McuVideo>();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pdialog = new ProgressDialog(context);
		Log.d("pre", "pre");
		pdialog.setMessage(this.context.getResources().getString(
				R.string.searching));
		pdialog.setMax(100);
		pdialog.setTitle(this.context.getResources().getString(R.string.wait));
		pdialog.setIndeterminate(false);
		pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pdialog.setCancelable(false);
		pdialog.setCanceledOnTouchOutside(false);
		pdialog.setButton(DialogInterface.BUTTON_POSITIVE, context
				.getResources().getString(R.string.btn_close),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Cancelling stops the parse loop at its next item check, and
						// onPostExecute is then skipped.
						cancel(true);
					}
				});
		pdialog.show();
	}

	@Override
	protected void onPostExecute(ArrayList<McuVideo> result) {
		super.onPostExecute(result);
		if (pdialog.isShowing()) {
			pdialog.dismiss();
		}
		Log.d("post", "post");
		// Passes the field rather than result; both refer to the same list.
		listener.onTaskCompleted(arrayvid);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		// 1000 shows the found count, 2000 switches to the preparing message and resets the bar,
		// and any other value is a percentage.
		if (progress[0] == 1000) {
			pdialog.setMessage(itemcount
					+ " "
					+ context.getResources()
							.getString(R.string.video_found_count));
		} else if (progress[0] == 2000) {
			pdialog.setMessage(context.getString(R.string.preparing_list));
			pdialog.setMax(100);
			pdialog.setProgress(0);
		} else {
			pdialog.setProgress(progress[0]);
		}

	}

	@Override
	protected ArrayList<McuVideo> doInBackground(String... address) {
		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(address[0]);
		try {
			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			// Only a 200 response fills builder; otherwise builder stays empty and the parse step
			// below does nothing.
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
					Log.d("line length", line.length() + "");
				}
			} else {
				// A toast can only be shown from the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						MyToast.makeToast(
								context,
								context.getString(R.string.fail_loading),
								MyToast.ERROR, MyToast.DURATION_LONG).show();
					}
				});
				Log.e(MainActivity.class.toString(), "Failedet JSON object");
				// This marks the task cancelled but does not return; the parse step still runs, on
				// an empty builder.
				this.cancel(true);
			}
		} catch (final Exception e) {
			// A network error keeps whatever was read so far and still falls through to parsing.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
				}
			});
		}
		try {
			Log.d("builder", builder.length() + "");
			if (builder.length() > 15) {
				JSONObject jsonRootObject = new JSONObject(builder.toString());
				JSONArray jsonArray = jsonRootObject.optJSONArray("videos");
				Log.d("jsonarray", jsonArray.length() + "");
				itemcount = jsonArray.length() - 1;
				publishProgress(1000);
				// Iteration starts at index 1, so the first element never becomes a video; with 11
				// elements, 10 are added and the last progress published is 10*100/11 = 90.
				for (int i = 1; i < jsonArray.length(); i++) {
					if (isCancelled()) {
						return arrayvid;
					}
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String vid, title, description, duration, category;
					vid = jsonObject.optString("vid");
					title = jsonObject.optString("title");
					description = jsonObject.optString("description");
					// The upload_date field fills the duration slot of McuVideo.
					duration = jsonObject.optString("upload_date");
					category = jsonObject.optString("category");
					arrayvid.add(new McuVideo(vid, null, duration, title,
							description, category, null));
					publishProgress(i * 100 / jsonArray.length());
				}
				publishProgress(2000);
				Log.d("json process", "finished");
				// The list is saved only after the whole array is processed; a cancel mid-loop
				// returns before saving.
				new SerializDeserializVideo(context).saveObject(arrayvid);
				publishProgress(3000);
			}
		} catch (Exception e) {
			// Parse and save errors are only logged; the videos added before the failure are still
			// returned.
			Log.e(this.toString(), e.toString());
		}
		return arrayvid;
	}

}
