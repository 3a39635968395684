/*
 * Streams a URL to a file on disk with OkHttp and reports progress, success or failure to a
 * listener. download only queues the request. OkHttp then runs the callback on its own worker
 * thread, which creates the directory, copies the body in 2048-byte chunks and calls
 * onDownloading, then either onDownloadSuccess or onDownloadFailed. Listeners therefore run off
 * the main thread.
 */
package com.st.rewardsdk.onlineinstall;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownloadFile {
	private final okhttp3.OkHttpClient okHttpClient;

	public DownloadFile() {
		okHttpClient = new okhttp3.OkHttpClient();
	}

	/**
	 * @param destFileDir  下载目录
	 * @param destFileName 文件名称
	 */
	public void download(final String url, final String destFileDir, final String destFileName, final OnDownloadListener listener) {
		okhttp3.Request request = new okhttp3.Request.Builder().url(url).build();
		new okhttp3.OkHttpClient();
		okhttp3.Call call = okHttpClient.newCall(request);
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				listener.onDownloadFailed(e);
			}

			@Override
			public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
				InputStream is = null;
				byte[] buf = new byte[2048];
				int len = 0;
				FileOutputStream fos = null;
				// 储存下载文件的目录
				File dir = new File(destFileDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File file = new File(dir, destFileName);
				try {
					// A non-2xx status is turned into an IOException, for example "HTTP 404", so
					// the catch below reports it through onDownloadFailed like a network error.
					if (!response.isSuccessful()) {
						response.close();
						throw new IOException("HTTP " + response.code());
					}
					is = response.body().byteStream();
					long total = response.body().contentLength();
					fos = new FileOutputStream(file);
					long sum = 0;
					while ((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
						sum += len;
						// contentLength is -1 when the length is unknown, so progress is reported
						// only for a positive total; e.g. 512 of 2048 bytes gives 25.
						if (total > 0) {
							int progress = (int) (sum * 1.0f / total * 100);
							// 下载中
							listener.onDownloading(progress);
						}
					}
					fos.flush();
					// 下载完成
					listener.onDownloadSuccess(file);
				} catch (Exception e) {
					listener.onDownloadFailed(e);
				} finally {
					try {
						if (is != null)
							is.close();
						if (fos != null)
							fos.close();
					} catch (IOException e) {
					}
				}
			}
		});
	}

	public interface OnDownloadListener {
		/**
		 * 下载成功
		 */
		void onDownloadSuccess(File file);

		/**
		 * @param progress
		 * 下载进度
		 */
		void onDownloading(int progress);

		/**
		 * 下载失败
		 */
		void onDownloadFailed(Exception e);
	}

}
