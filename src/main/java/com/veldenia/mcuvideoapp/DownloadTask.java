/*
 * Downloads one video over HTTP into the app's folder on external storage while a progress dialog
 * and a partial wake lock are held. onPreExecute prepares directories and checks free space, and
 * may cancel before any transfer starts. doInBackground streams the body to the target file and
 * returns null on success or a message string on failure. onPostExecute then either records the
 * video in VideoDetailDb and notifies, or deletes the file. Each write or delete first checks that
 * the target resolves inside the download directory.
 */
package com.veldenia.mcuvideoapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class DownloadTask extends AsyncTask<String, Integer, String> {
	private Context context;
	private PowerManager.WakeLock mWakeLock;

	ProgressDialog mProgressDialog;
	McuVideo selectedvideo;
	/**
	 * Content-Length of the response, set in doInBackground; it is -1 when the server sends none,
	 * and then no progress is published.
	 */
	long fileLength = 0;
	String sdcard_path;
	String fname;
	/**
	 * Free bytes measured once in onPreExecute and compared with fileLength in onProgressUpdate.
	 */
	long disk_space = 0;

	public DownloadTask(Context context, McuVideo selectedvideo) {
		this.context = context;
		mProgressDialog = new ProgressDialog(this.context);
		this.selectedvideo = selectedvideo;
		sdcard_path = Environment.getExternalStorageDirectory()
				+ File.separator
				+ context.getResources().getString(R.string.sd_card_directory);
		// The target file is the download directory plus the video id plus the configured
		// extension.
		fname = sdcard_path
				+ File.separator
				+ this.selectedvideo.getVid()
				+ context.getResources().getString(R.string.video_extension);
		
	}

	@Override
	protected String doInBackground(String... sUrl) {
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(sUrl[0]);
			connection = (HttpURLConnection) url.openConnection();
			connection.connect();
			// expect HTTP 200 OK, so we don't mistakenly save error report
			// instead of the file
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return "Server returned HTTP " + connection.getResponseCode()
						+ " " + connection.getResponseMessage();

			// this will be useful to display download percentage
			// might be -1: server did not report the length
			fileLength = connection.getContentLength();

			// download the file
			if (!isInsideDownloadDir())
				return "error";
			// Reached only when the target path resolves inside the download directory; a vid that
			// escapes it returns "error" before any file is opened.
			input = connection.getInputStream();
			output = new FileOutputStream(fname);

			byte data[] = new byte[4096];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				// stop if the task was cancelled
				if (isCancelled()) {
					// After cancel(), AsyncTask calls onCancelled instead of onPostExecute, so
					// this value is never shown. onCancelled removes the partial file.
					return "cancel";
				}
				// The percentage is computed in long arithmetic before the cast, e.g. 2,048 of
				// 8,192 bytes gives 25.
				total += count;
				// publishing the progress....
				if (fileLength > 0)
					publishProgress((int) (total * 100 / fileLength));
				output.write(data, 0, count);
			}
		} catch (Exception e) {
			// Any failure yields a non-null result, which onPostExecute treats as an error and
			// answers by deleting the partial file.
			return "error";
		} finally {
			// Streams are closed before the connection is disconnected; errors while closing are
			// swallowed so they cannot replace the value already being returned.
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (IOException ignored) {
			}

			if (connection != null)
				connection.disconnect();
		}
		// Null is the success signal checked by onPostExecute.
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// A cancel(true) here happens before doInBackground runs, so onCancelled follows with
		// mWakeLock still null.
		if (!GlobalData.createDirectoryStructure(context)) {
			MyToast.makeToast(
					context,
					context.getResources().getString(
							R.string.sd_space_error), MyToast.ERROR, MyToast.DURATION_LONG).show();
			cancel(true);
		} else {
			disk_space = GlobalData.getStorageSpace();
			// require at least 20 MB of free space
			if (disk_space >= 20971520L) {
				PowerManager pm = (PowerManager) context
						.getSystemService(Context.POWER_SERVICE);
				// A partial wake lock keeps the CPU running with the screen off. It is released in
				// onPostExecute or onCancelled.
				mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
						getClass().getName());
				mWakeLock.acquire();
				mProgressDialog.setIndeterminate(false);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setMessage(context.getResources().getString(
						R.string.video_download)
						+ " \n"
						+ context.getResources()
								.getString(R.string.video_size)
						+ "="
						+ getFileSize(fileLength));
				mProgressDialog.setTitle(R.string.wait);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgressDialog.setCancelable(false);
				mProgressDialog.setIcon(R.drawable.dialog_icon);
				mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
						context.getResources().getString(R.string.btn_close),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancelling routes the task to onCancelled, which releases the
								// wake lock and deletes the file as well.
								cancel(true);
								if (isInsideDownloadDir())
									new File(fname).delete();
								dialog.dismiss();

							}
						});
				mProgressDialog.setMax(100);
				mProgressDialog.show();
			} else {
				MyToast.makeToast(
						context,
						context.getResources().getString(
								R.string.sd_space_error), MyToast.ERROR, MyToast.DURATION_LONG).show();
				cancel(true);
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		// A reported length larger than the free space measured at the start cancels the download
		// and closes the dialog.
		if (disk_space >= fileLength) {
			mProgressDialog.setMessage(context.getResources().getString(
							R.string.video_download)
							+ "\n"
							+ selectedvideo.getTitle()
							+ selectedvideo.getDescription()
							+ "\nSize=" + getFileSize(fileLength));
			mProgressDialog.setProgress(progress[0]);
		} else {
			MyToast.makeToast(
					context,
					context.getResources().getString(
							R.string.sd_space_error), MyToast.ERROR, MyToast.DURATION_SHORT).show();
			cancel(true);
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// onPostExecute runs only for a task that was never cancelled, which means onPreExecute
		// took the branch that acquired this lock.
		mWakeLock.release();
		mProgressDialog.dismiss();
		if (result != null) {
			MyToast.makeToast(context,
					context.getResources().getString(R.string.download_error),
					MyToast.ERROR, MyToast.DURATION_LONG).show();
			if (isInsideDownloadDir())
				new File(fname).delete();
		} else {
			// The duration is stored as a string; a SQLException shows an error but leaves the
			// downloaded file in place.
			try {
				VideoDetailDb vd = new VideoDetailDb(context);
				vd.insertVideo(selectedvideo.getVid(),
						selectedvideo.getTitle(),
						selectedvideo.getDescription(),
						String.valueOf(selectedvideo.getDuration()),
						selectedvideo.getCategory());
				MyToast.makeToast(
						context,
						context.getResources().getString(
								R.string.download_success), MyToast.INFO, MyToast.DURATION_SHORT).show();
				new MyNotification(context).createNotification(selectedvideo);
				Log.d("download", "completed");
			} catch (SQLException e) {
				MyToast.makeToast(
						context,
						context.getResources().getString(
								R.string.download_error), MyToast.ERROR, MyToast.DURATION_SHORT).show();
			}

		}
	}

	@Override
	protected void onCancelled(String result) {
		// Null when onPreExecute cancelled before acquiring the lock.
		if (mWakeLock != null)
			mWakeLock.release();
		if (isInsideDownloadDir())
			new File(fname).delete();
	}

	private boolean isInsideDownloadDir() {
		try {
			// The trailing separator stops a sibling such as ".../videos2/x" from matching the
			// base ".../videos"; a canonicalisation failure counts as outside, so nothing is
			// written or deleted.
			String base = new File(sdcard_path).getCanonicalPath()
					+ File.separator;
			return new File(fname).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private String getFileSize(long size) {
		if (size <= 0)
			return "0";
		final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		// digitGroups is the whole power of 1024 in size: 5,242,880 gives a log ratio of 2.23, so
		// 2, shown as "5 MB"; 1,536 gives 1 and "1.5 KB".
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(size
				/ Math.pow(1024, digitGroups))
				+ " " + units[digitGroups];
	}
}
