/*
 * Singleton front end that serves images from a BitmapCache or downloads them with a DownloadTask,
 * reporting each through an ImageCallback. init must run before loadImage, prefetch,
 * setUseDiskCache or setCacheDir, since these use cache and downloading; before init, getBitmap
 * just returns null. loadImage skips a URL that is already downloading, then tries memory and
 * disk, and otherwise starts a download. A cache hit calls back on the calling thread, and a
 * download calls back on the main thread.
 */
package com.altavel.adsdk.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.WindowManager;

import com.altavel.adsdk.utils.SdkLog;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Executors;

/*
 * 用softreference做缓存，在系统需要时才会gc
 * 开启一个线程池做图片下载，下载完成通过callback回调模式通知调用方
 * 二级磁盘存储缓存
 * 只有初始化以后才能加载图片
*/
public class ImageLoader2 {
	private Context context;
	
	
	private static ImageLoader2 instance;
	/**
	 * Static, so memory entries and recorded file lengths survive repeated init calls and are
	 * shared by every BitmapCache it creates.
	 */
	private static Map<String, SoftReference<Bitmap>> bitmapCache;
	private static Map<String, Long> timestampCache;
	BitmapCache cache;
	HashSet<String> downloading; 
	/**
	 * Half the display size, set by init, and used as the decode target for every image.
	 */
	int viewWidth,viewHeight;
	private ImageLoader2(){
		
	}
	
	public static ImageLoader2 getInstance(){
		if(instance == null){
			synchronized(ImageLoader2.class){
				if(instance == null){
					instance = new ImageLoader2();
				}
			}
		}
		return instance;
	}
	
	/*
	 * 图片加载完成后的回调，返回图片和对应的url
	 */
	public static interface ImageCallback
	{
		public void onImageLoaded(Bitmap image, String url);
	}
	
	private void downloadImage(final String url, boolean loadImage, ImageCallback listener)
	{
		SdkLog.e("AsyncImageLoader","lpic downloadImage");
		// A URL is marked when its download task is started, so a second call starts none.
		if (downloading.contains(url))
		{
			SdkLog.e("AsyncImageLoader","lpic ###该图片正在下载，不能重复下载！");
			return;
		}
		// A hit goes to the listener immediately; with a null listener, as in prefetch, nothing
		// more happens.
		Bitmap image =  cache.getBitmap(url,viewWidth,viewHeight);		
		if (image != null)
		{
			SdkLog.e("AsyncImageLoader","lpic 缓存或sd卡获取文件成功");
			if (listener != null)
			{
				listener.onImageLoaded(image, url);
				downloading.remove(url);
			}
			
		}
		else
		{
			SdkLog.e("AsyncImageLoader","lpic 从网络端下载图片");
			DownloadTask task = new DownloadTask(this, url, listener);
			// Each download gets a new cached thread pool.
			task.executeOnExecutor(Executors.newCachedThreadPool(), url);
		}
	}
	
	public Bitmap getBitmap(String url)
	{
		if (cache == null)
		{
			return null;
		}
		return cache.getBitmap(url,viewWidth,viewHeight);
	}
	
	
	/**
	 * 在使用ImageLoader获取图片之前，需先调用初始化
	 * @param context
	 */
	public ImageLoader2 init(Context context){
		this.context = context;
		downloading = new HashSet<String>();
		if(bitmapCache == null){
			bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
		}
		if(timestampCache == null){
			timestampCache = new HashMap<String,Long>();
		}
		WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Example: a 1080x1920 display gives 540x960.
		viewWidth = display.getWidth()/2;
		viewHeight = display.getHeight()/2;
		// A new BitmapCache starts with disk reads disabled, so setUseDiskCache must follow each
		// init.
		cache = new BitmapCache(bitmapCache,timestampCache);
		setCacheDir(context.getCacheDir().getAbsolutePath());
		return this;
	}
	
	public ImageLoader2 setUseDiskCache(boolean value){
		 cache.setDiskCacheEnabled(value);
		 return this;
	}
	
	public ImageLoader2 setCacheDir(String dir){
		cache.setCacheDir(dir);
		return this;
	}
	
	public void loadImage(String url,ImageCallback callBack){
		downloadImage(url,true,callBack);
	}
	
	public void prefetch(String url) {
		loadImage(url, null);
	}

}
