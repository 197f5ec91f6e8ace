/*
 * Caches ad images in two levels: a URL-keyed map of soft references, and files in cacheDir named
 * by an MD5 key of the URL. downloadBitmap streams a response to a temporary file, records its
 * byte length in timestamps, renames it and decodes it through loadFromFile. loadFromFile decodes
 * a file only while its length still equals that record. Decoding downsamples with
 * calculateSampleSize. setCacheDir must be called before any disk step, because every path is
 * built from cacheDir.
 */
package com.altavel.adsdk.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.altavel.adsdk.utils.SdkLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class BitmapCache {
	// Memroy cahce, 用软引用保存Bitmap，GC不定时的时候会回收
	private Map<String, SoftReference<Bitmap>> memoryCache;
	// 缓存文件的大小
	private Map<String, Long> timestamps;
	
	private String cacheDir;
	
	/**
	 * Gates only the disk read in getBitmap; downloadBitmap writes and reads files either way.
	 */
	private boolean diskCacheEnabled = false;
	
	
	public BitmapCache(Map<String, SoftReference<Bitmap>> memoryCache,Map<String, Long> timestamps){
		this.memoryCache = memoryCache;
		this.timestamps = timestamps;
	}
	
	/**
	 * Returns "i_" plus 32 lowercase hex digits of the MD5 of the URL's UTF-8 bytes, so the same
	 * URL always yields the same file name. Returns null if MD5 or UTF-8 is unavailable.
	 */
	private String md5Key(String url){
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(url.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		byte[] result = md5.digest();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < result.length; i++) {
			// Pads single-digit bytes so each byte gives two characters; for example, 0x0a becomes
			// "0a" rather than "a".
			if(Integer.toHexString(0xFF & result[i]).length() == 1)
				sb.append("0").append(
						Integer.toHexString(0xFF & result[i]));
			else
				sb.append(Integer.toHexString(0xFF & result[i]));
		}
		SdkLog.e(this.getClass().getName(),"lpic url:"+url+"  MD5:i_"+sb.toString());
		return "i_"+sb.toString();
	}
	
	/**
	 * Returns 1 when the image fits the request. Otherwise it starts at the smaller rounded side
	 * ratio and raises it by one until the decoded pixels are at most twice the requested area.
	 * Example: a 4000x3000 image with a 1000x500 request gives ratios of 4 and 6, so 4 is taken;
	 * 12,000,000/16 = 750,000 ≤ 1,000,000, so the result is 4.
	 */
	public int calculateSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight)
	{
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		
		if (height > reqHeight || width > reqWidth)
		{
			
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// The smaller ratio downsamples less, so neither decoded side falls far below its
			// request before the pixel cap applies.
			inSampleSize = heightRatio >= widthRatio ? widthRatio : heightRatio;
			final float totalPixels = width * height;

			// 给定允许的最大内存为两倍的容器大小
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;

			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap)
			{
				inSampleSize++;
			}
		}
		return inSampleSize;
	}
	
	/**
	 * The stream is read once into memory, so the bounds pass and the decode both see all of it.
	 */
	public Bitmap decodeStream(InputStream ins, int reqWidth, int reqHeight)
	{
		// The first pass, with inJustDecodeBounds set, only fills outWidth and outHeight. Returns
		// null if the stream cannot be read; the stream is left open.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		byte[] bytes;
		try {
			bytes = readStream(ins);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		
		options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
		// Clearing the flag makes the second pass return pixels at the sample size chosen from the
		// bounds.
		options.inJustDecodeBounds = false;
		
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}
	
	
	/**
	 * Looks in memory first, then in the disk file, but only when diskCacheEnabled; a decoded disk
	 * result is stored back in memory. Returns null when neither level yields a bitmap and never
	 * starts a network request.
	 */
	public Bitmap getBitmap(String imageUrl, int viewWidth, int viewHeight){
		/*
		 * 1：首先判断Bitmap是否在内存中, key:url, value:bitmap
		 * 2: 判断要加载的文件是否存在, key: url, value:文件大小
		 * 3：从磁盘文件中获取Bitmap
		 */
		SdkLog.e(this.getClass().getName(),"lpic imageCache.size:"+memoryCache.size());
		Bitmap bitmap = null;
		if (memoryCache.containsKey(imageUrl))
		{			
			synchronized (memoryCache) {
				SoftReference<Bitmap> bitmapReference = memoryCache.get(imageUrl);
				if (bitmapReference != null)
				{
					return bitmapReference.get();
				}
			}						
		}
		if(diskCacheEnabled){
			SdkLog.e(this.getClass().getName(),"lpic 外部缓存文件读取:"+ md5Key(imageUrl));
			bitmap =  loadFromFile(imageUrl,viewWidth,viewHeight);
			if(bitmap != null){
				memoryCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
			}
		}
		return bitmap;
	}
	
	/**
	 * 该方法只执行网络请求文件，如果发生异常，表示文件没有获取到
	 * @param url
	 * @param needRefresh
	 * @return
	 */
	public Bitmap downloadBitmap(String url, boolean needRefresh, int viewWidth, int viewHeight)
	{

		// Writes the body to "<key>.tmp", records its length, renames the file to "<key>" and
		// decodes it via loadFromFile. The bitmap enters memory only when needRefresh is true. An
		// empty body deletes the temporary file and yields null, and an IOException returns null.
		Bitmap bitmap = null;
		InputStream inputStream = null;
		FileOutputStream fileOutput = null;
		File tmpFile = null;
		try
		{
			
			URL imgUrl = new URL(url);
			SdkLog.e(this.getClass().getName(), "lpic_网络请求时保存到本地fileName:"+md5Key(url));
			HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
			SdkLog.e(this.getClass().getName(), "lpic_ conn.getContentLength()网络请求时获取到文件的大小:"+conn.getContentLength());
			conn.setConnectTimeout(25 * 1000);
			conn.setReadTimeout(25*1000);
			inputStream = conn.getInputStream();
			if (inputStream == null)
			{
				throw new RuntimeException("stream is null");
			}
			//从网络端获取图片后，将其作为文件缓存到缓存目录
			String fileName = md5Key(url);
			String path = this.cacheDir;
			if(!new File(path).exists()){
				new File(path).mkdirs();
			}
			// A partial download never carries the name that loadFromFile opens.
			String tmpFileName = fileName + ".tmp";
			fileOutput = new FileOutputStream(path+"/"+tmpFileName);
			byte[] buffer = new byte[1024];
			int bytesRead = 0;					
			while ((bytesRead = inputStream.read(buffer)) != -1)
			{
				fileOutput.write(buffer, 0, bytesRead);
			}
			// This is the byte count written through this stream. It is recorded before the rename
			// so loadFromFile can compare it with the final file's length.
			long size = fileOutput.getChannel().size();
			timestamps.put(url, size);
			SdkLog.e(this.getClass().getName(), "lpic_网络缓存到本地getChannel:"+size);
			String tmp = path+"/"+fileName+".tmp";
			tmpFile = new File(tmp);
			if (size <= 0)
			{
				if (tmpFile.exists())
				{
					tmpFile.delete();
				}
			}
			else if (tmpFile.exists())
			{
				File file = new File(path+"/"+fileName);
				tmpFile.renameTo(file);
				SdkLog.e(this.getClass().getName(), "lpic_网络缓存到本地成功:"+size);
				// Reads back the file just written, whether or not the disk cache is enabled.
				bitmap =  loadFromFile(url,viewWidth,viewHeight);
				if(needRefresh){
					memoryCache.put(url, new SoftReference<Bitmap>(bitmap));
				}
			}
			inputStream.close();
			conn.disconnect();
			fileOutput.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			if (tmpFile != null && tmpFile.exists())
			{
				tmpFile.delete();
			}
			return null;
		}
		finally {
			if (bitmap != null)
			{
				System.gc(); 
			}
			try {
				if (inputStream != null)
				{
					inputStream.close();
				}		
				if (fileOutput != null)
				{
					fileOutput.close();
				}					
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	/**
	 * Uses the smaller view size as the target width and derives the height from the image's
	 * aspect ratio. Example: a 540x960 view and a 1200x600 image (ratio 2.0) give a 540x270
	 * target; both side ratios round to 2, and 180,000 ≤ 291,600 pixels, so inSampleSize is 2.
	 */
	public Bitmap decodeBytes(byte[] imgbytes, int view_width, int view_height){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(imgbytes, 0, imgbytes.length, options);
		int bitmap_width = options.outWidth;
		int bitmap_height = options.outHeight;
		if (view_width > view_height) {
			view_width = view_height;
		}
		float ratio = (float)bitmap_width/(float)bitmap_height;
		view_height = (int) (view_width / ratio);
		Log.e(this.getClass().getName(), "lpic view_w"+ ":" + view_width+"  view_h:"+view_height);
		options.inSampleSize = calculateSampleSize(options, view_width,view_height);
        Log.e(this.getClass().getName(), "lpic 缩放比:" + options.inSampleSize);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(imgbytes, 0, imgbytes.length, options);
	}
	
	public void setCacheDir(String dir){
		this.cacheDir = dir;
	}
	
	public void setDiskCacheEnabled(boolean cache){
		this.diskCacheEnabled = cache;
	}
	
	/**
	 * Copies the stream into memory one byte at a time until end of stream. The caller keeps the
	 * stream and must close it.
	 */
	public byte[] readStream(InputStream is) throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int ch;
		while ((ch = is.read()) != -1)
		{
			baos.write(ch);
		}

		byte[] bytes = baos.toByteArray();
		baos.close();
		return bytes;
	}
	
	/**
	 * 该方法通过解码文件，获取到Bitmap。
	 * @param url
	 * @param viewWidth
	 * @param viewHeight
	 * @return
	 */
	Bitmap loadFromFile(String url, int viewWidth, int viewHeight)
	{
		// Returns null when the key cannot be built, the file is absent, its length differs from
		// the recorded one, or any exception occurs; otherwise decodes the whole file with
		// decodeBytes.
		Bitmap bitmap = null;
		String base = cacheDir;
	
		String fileName = md5Key(url);
		if(fileName == null){
			return null;
		}
		String filePath = base + "/" + fileName;
		
		File f = new File(filePath);
		
		try
		{
			if (!f.exists())
			{ 
				SdkLog.e(this.getClass().getName(), "lpic getBitmapFromFile-外部缓存文件不存在:"+f.getPath());
				return null;
			}	
				
			FileInputStream fin = new FileInputStream(filePath);
			SdkLog.e(this.getClass().getName(), "lpic getBitmapFromFile-getChannel().size()缓存文件的大小:"+fin.getChannel().size());
			// Example: a download recorded 20480 bytes. A file now 20000 bytes long, or a URL with
			// no record, is skipped rather than decoded.
			if(timestamps.containsKey(url) && timestamps.get(url).longValue() == fin.getChannel().size()){
				SdkLog.e(this.getClass().getName(), "lpic getBitmapFromFile-从外部文件缓存中获取bitmap");
				byte[] imgbytes = readStream(fin);
				bitmap = decodeBytes(imgbytes, viewWidth,viewHeight);
			}else{
				SdkLog.e(this.getClass().getName(), "lpic getBitmapFromFile-文件长度不一致");
			}
			fin.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;	
	}
	
	
}
