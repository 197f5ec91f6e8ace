/*
 * Downloads one image off the main thread through the owner's BitmapCache. onPreExecute adds the
 * URL to owner.downloading. After the background download, onPostExecute hands the bitmap,
 * possibly null, to the listener and then removes the URL, so a later load can try it again.
 */
package com.altavel.adsdk.imageloader;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.altavel.adsdk.utils.SdkLog;

class DownloadTask  extends AsyncTask<String, Integer, Bitmap>
{
	final ImageLoader2.ImageCallback listener;
	final String url;
	final ImageLoader2 owner;
	DownloadTask(ImageLoader2 owner, String url, ImageLoader2.ImageCallback listener)
	{
		this.owner = owner;
		this.url = url;
		this.listener = listener;
	}
	
	@Override
	protected void onPreExecute()
	{
		// Marked on the main thread before the download starts, where downloadImage checks it.
		owner.downloading.add(url);
	}

	protected Bitmap loadBitmap(String ...params)
	{
		SdkLog.e("AsyncImageLoader","lpic 网络获取图片成功");
		// needRefresh is true, so a decoded image also enters the memory cache.
		return owner.cache.downloadBitmap(params[0],true,owner.viewWidth,owner.viewHeight);
	}
	
	protected void onBitmapLoaded(Bitmap result)
	{
		super.onPostExecute(result);		
		if (listener != null)
		{
			listener.onImageLoaded(result, url);					
		}
		owner.downloading.remove(url);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return loadBitmap(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		 onBitmapLoaded(result);
	}
}
