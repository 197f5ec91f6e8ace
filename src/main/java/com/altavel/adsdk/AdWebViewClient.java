/*
 * Watches ad web views and treats the start of any real page load as a click on the current ad.
 * shouldOverrideUrlLoading lets the WebView follow every link itself, so onPageStarted sees each
 * navigation and fires the ad's click trackers. For http or https URLs it then either records and
 * starts an APK download through DownloadService or opens AdActivity with the URL and ad details.
 * setAd must be called before navigation, since these steps read currentAd; when it is null the
 * exception is caught and only a stack trace is printed.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altavel.adsdk.track.TrackSender;
import com.altavel.adsdk.utils.AdUtils;
import com.altavel.adsdk.utils.DownloadRecord;
import com.altavel.adsdk.utils.PrefStore;
import com.altavel.adsdk.utils.RecordDao;
import com.altavel.adsdk.utils.SdkLog;

/**
 * 重写该类，以便可以控制webview展示网页时的一些行为
 */
public class AdWebViewClient extends WebViewClient{
	private Context context;
	private AdEntity currentAd;

	public WebViewListener pageListener;

	public AdWebViewClient(Context context){
		this.context = context;
	}

	/**
	 * Builds a DownloadRecord from the ad, joining its list fields with AdUtils.joinWithSeparator.
	 * It returns the id from RecordDao.saveRecord, which is handed to the download service.
	 */
	public long startDownload(Context context,AdEntity ad){
		DownloadRecord record = new DownloadRecord();
		record.setUrl(ad.landingPage);
		record.setPkgName(ad.pkgName);
		record.setCname(AdUtils.joinWithSeparator(ad.cnameList));
		record.setIaction(ad.installAction);
		record.setDownsucc(AdUtils.joinWithSeparator(ad.downloadSuccUrls));
        try
        {
            // Install and app-active tracker lists are also stored in PrefStore, keyed by the
            // landing page URL. Empty lists are skipped, and any failure here is ignored, so the
            // record is still saved.
            if (!AdUtils.isEmptyOrNull(AdUtils.joinWithSeparator(ad.installSuccUrls)))
            {
                PrefStore.getInstance(context)
						.setInstallSucc(record.getUrl(), AdUtils.joinWithSeparator(ad.installSuccUrls));
				record.setInstallsucc(AdUtils.joinWithSeparator(ad.installSuccUrls));
            }
            if(!AdUtils.isEmptyOrNull(AdUtils.joinWithSeparator(ad.appActiveUrls)))
            {
                PrefStore.getInstance(context)
                        .setAppActive(record.getUrl(), AdUtils.joinWithSeparator(ad.appActiveUrls));
				record.setAppActive(AdUtils.joinWithSeparator(ad.appActiveUrls));
            }
        }
        catch (Throwable t){}
		record.setApkMd5(ad.md5);
		record.setSin(ad.sinType);
		record.setRpt(ad.reportType);
		record.setAppName(ad.appName);
		record.setAppIcon(ad.appIcon);
		return RecordDao.saveRecord(context, record);
	}

	public void setContext(Context context){
		this.context = context;
	}

	public void setAd(AdEntity ad){
		this.currentAd = ad;
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);		
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the WebView load every URL itself, which is what makes
		// onPageStarted fire for clicks.
		return false;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if(pageListener!=null)
			pageListener.onPageLoaded(view);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view,url,favicon);


		SdkLog.e("AdWebClient onPageStarted", " "+url);
		// The blank page is not a click, so it fires nothing.
		if(url.equals("about:blank"))
			return;
		if(pageListener!=null)
			pageListener.onReady(); 

		try{
			new TrackSender.Builder()
			.setUrlList(currentAd.clickUrls)
			.setSendType(TrackSender.SEND_TYPE_CLICK)
			.build()
			.sendAll();

			// Stored in a static field, overwritten on every click.
			AdConstants.lastClickUrls = currentAd.clickUrls;

			Uri uri = Uri.parse(url);
			SdkLog.e("AdWebClient onPageStarted "+uri.getPath(), uri.getScheme() +" "+ url);
			// A URL without a scheme makes getScheme return null, and the NullPointerException is
			// caught below. Other schemes fire the click trackers only and open nothing.
			String sch = uri.getScheme().toLowerCase();
			boolean isHttpPrefix = 	sch.equals("http")||sch.equals("https");
			if(isHttpPrefix){
				// A path ending in .apk, in any letter case, or a URL that
				// AdUtils.isApkDownloadUrl accepts counts as a download.
				if(uri.getPath().toLowerCase().endsWith(".apk")||AdUtils.isApkDownloadUrl(url)){
					long downloadId = startDownload(context, currentAd);
					Intent downloader = new Intent(context.getApplicationContext(),
							DownloadService.class);
					downloader.putExtra("action", "b");
					downloader.putExtra("id", downloadId);
                    downloader.putExtra("dtimes",currentAd.displayTimes);
					context.getApplicationContext().startService(downloader);



					try {
						// If the service is not seen running right after startService, the same
						// request is sent once more. Failures of this check are logged and
						// ignored.
						if (!AdUtils.isServiceRunning(context, DownloadService.class.getName())) {//如果DownloadService没有运行，则再启动一次

							Intent retry = new Intent(context.getApplicationContext(),
									DownloadService.class);
							retry.putExtra("action", "b");
							retry.putExtra("id", downloadId);
							retry.putExtra("dtimes",currentAd.displayTimes);
							context.getApplicationContext().startService(retry);
						}
					} catch (Throwable t) {
						Log.d(getClass().getName(), "start download err.", t);
					}


					AdUtils.showToast(context, "正在下载中...请稍候!");
				}else{
					// Every other http or https page opens in AdActivity with the URL, status,
					// trackers and display count. The optional extras are added only when
					// non-empty.
					Intent intent = new Intent(context,
							AdActivity.class);
					intent.putExtra("st", currentAd.status);
					intent.putExtra("url", url);
					if(!TextUtils.isEmpty(currentAd.deeplink))
						intent.putExtra("dplink", currentAd.deeplink);
					if(!currentAd.downloadSuccUrls.isEmpty())
						intent.putExtra("downsucc ", currentAd.downloadSuccUrls);
					if(!currentAd.installSuccUrls.isEmpty())
						intent.putExtra("installsucc", currentAd.installSuccUrls);
                    if(!currentAd.appActiveUrls.isEmpty())
                        intent.putExtra("appactive", currentAd.appActiveUrls);

					if(currentAd.keywords.size()>0)
						intent.putExtra("kt",currentAd.keywords);
                    if(!AdUtils.isEmptyOrNull(currentAd.extraData))
                        intent.putExtra(AdKeys.adType,currentAd.extraData);
                    intent.putExtra("dtimes",currentAd.displayTimes);
					context.startActivity(intent);
				}
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
