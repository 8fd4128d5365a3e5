/*
 * Downloads an APK from a URL into a folder on external storage and reports progress in an ongoing
 * notification, then offers the finished file for install. The caller sets the name, URL, folder,
 * file name, icon, notification id and optional activity class, then calls Start. Start builds the
 * notification and launches a background thread that runs downloadFile. That thread's only report
 * back is one Message to downloadHandler, which finishes the notification on the handler's thread.
 * A static Vector holds the modules whose download is in progress.
 */
package com.nd.android.fengshui.view;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.nd.android.fengshui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

public class DownloadModule
{
	private Context mContext;				// 用来创建通知栏
	private String softName = null;				// 软件名	
	private String softUrl;						// 软件地址
	private String downloadDirPath = null;  		// 下载的目录
	private String downloadFileName;		// 下载保存到本地的文件名
	private int	   downloadIco = 0;			// 下载的ICO
	/**
	 * Used as the id for every notify call, so two modules given the same id share one
	 * notification entry.
	 */
	private int    notificationId = 0;          // 通知栏的uid
	private File   downloadDir = null;			// 下载目录
	private File   downloadFile = null;			// 下载后的文件对象
	
	private NotificationManager notificationManager = null;
	private Notification notification = null;
	private Intent   downloadIntent = null;
	private PendingIntent downloadPendingIntent = null;
	/**
	 * When null, Start builds an empty Intent, so tapping the progress notification opens no
	 * particular screen.
	 */
	private Class<?> className;				// 当前按钮所在界面，用于点击下载后出现界面
		
	public static final String NOTIFY_CHANNEL_ID_DOWNLOAD = "download";

	public DownloadModule( Context c)
	{
		super();
		mContext =c;
	}
	
	public void setSoftName( String softName )
	{
		this.softName =softName;
	}
	
	public void setSoftUrl( String softUrl )
	{
		this.softUrl = softUrl;
	}
	
	public void setDownloadDirPath( String downloadDirPath  )
	{
		this.downloadDirPath = downloadDirPath ;
	}
	
	public void setDownloadFileName( String downloadFileName )
	{
		this.downloadFileName =downloadFileName;
	}
	
	public void setDownloadIco( int icoId )
	{
		this.downloadIco = icoId;
	}
	
	public void setSoftUid( int uid )
	{
		this.notificationId = uid;
	}
	
	public void setIntentClassName( Class<?> className )
	{
		this.className =  className;
	}
	
	/**
	 * Counts modules added by Start and not yet removed by the handler's complete or fail branch;
	 * 0 before any Start.
	 */
	public static int getDownTaskCount()
	{
		if ( mDownTasks!=null )
		{
			return mDownTasks.size(); 
		}
	
		return 0;
	}
	
	private static void deleteDownTask( DownloadModule o )
	{
		if ( mDownTasks!=null )
		{
			mDownTasks.remove(o); 
		}	
	}
	
	private static void addDownTask( DownloadModule o )
	{
		if ( mDownTasks==null )
		{
			mDownTasks = new Vector<>();
		}
		mDownTasks.add(o); 
	}
	
	/**
	 * Shared by all instances and created lazily on first add; Vector synchronizes each add and
	 * remove.
	 */
	private static Vector<DownloadModule> mDownTasks=null;
	
	/**
	 * Returns "" when storage is not mounted; Start treats a zero length as no storage.
	 */
	public static String getSDPath()
	{
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) 
		{ 
	        File sdDir = Environment.getExternalStorageDirectory();//获取根目录  
	        return sdDir.toString();  
	    } 
		else
		{
			return "";
		}
	}
	
	/**
	 * Reads the values given to the setters, so they must be set before this call. Without mounted
	 * storage it only shows a toast, and no thread or task entry is created.
	 */
	public void Start()
	{
		String sdCard = DownloadModule.getSDPath();
		
		if ( sdCard.length()>0 ) 
		{
			downloadDir = new File(sdCard, downloadDirPath);
			// The file name gets ".apk" appended here; for example "tool" becomes
			// "<sd>/<dir>/tool.apk".
			downloadFile = new File(downloadDir.getPath(), downloadFileName + ".apk");
			
			if ( className==null )
			{
				downloadIntent = new Intent();
			}
			else
			{
				downloadIntent = new Intent(mContext, className);
				downloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			
			// FLAG_UPDATE_CURRENT with request code 1 makes repeated Starts reuse one
			// PendingIntent slot with the newest extras.
			downloadPendingIntent = PendingIntent.getActivity(mContext, 1, downloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

	        //create a notification
	        int icon = R.drawable.icon_sys_bar_download;

	        //定义Notification的各种属性
	        Resources resources = mContext.getResources();
	        String tickerText = softName + resources.getString(R.string.download_start);
			// From API 26 a notification must name a channel, so the channel is registered before
			// the builder uses its id.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).
						createNotificationChannel(getNotifyChannel(
								NOTIFY_CHANNEL_ID_DOWNLOAD,
								resources.getString(R.string.notification_channel_download),
								NotificationManager.IMPORTANCE_DEFAULT));

				notification = new Notification.Builder(mContext, NOTIFY_CHANNEL_ID_DOWNLOAD)
						.setSmallIcon(icon)
						.setContentTitle(tickerText)
						.setWhen(System.currentTimeMillis()).build();
			}else {
				notification = new NotificationCompat.Builder(mContext)
						.setSmallIcon(icon)
						.setContentTitle(tickerText)
						.setWhen(System.currentTimeMillis()).build();
			}
	        
	        // The custom layout replaces the builder's default view; InitNotificationView fills
	        // its progress bar, text and icon.
	        notification.contentView = new RemoteViews( mContext.getPackageName(), R.layout.notification);
	        
	        InitNotificationView();
	        
			new Thread(
					new downloadRunnable()
					).start();
			
			// Added only after the thread starts; the handler removes this module on either
			// outcome.
			addDownTask( this );
		} 
		else 
		{
			Toast.makeText(mContext, "未检测到SD存储卡，无法下载", Toast.LENGTH_LONG).show();		
		} 
	}


	/**
	 * Only called behind the SDK_INT >= O check, since NotificationChannel exists from API 26.
	 */
	@TargetApi(26)
	public static NotificationChannel getNotifyChannel(String ID, String name, int importanceLevel) {
		NotificationChannel notificationChannel = new NotificationChannel(ID, name, importanceLevel);
		notificationChannel.setShowBadge(true);
		notificationChannel.enableLights(true);
		notificationChannel.setBypassDnd(true);
		return notificationChannel;
	}

	/**
	 * 初始化通知栏
	 */
	void InitNotificationView()
	{
		// Resets the bar to 0 of 100 and the text to "0%"; it runs in Start and again at the start
		// of downloadFile.
		notification.contentView.setProgressBar(R.id.download_notification_down_progress_bar, 100, 0, false);	// 设置进度条
		notification.contentView.setTextViewText(R.id.download_notification_down_progress, "0%");   			// 进度百分比
		notification.contentView.setTextViewText(R.id.download_notification_soft, softName);					// 软件名
		notification.contentView.setViewVisibility(R.id.download_notification_progressblock, View.VISIBLE);  	// 设置可见
		notification.contentView.setImageViewResource(R.id.imgV_ico, downloadIco);								// 设置ICO
		notification.contentIntent = downloadPendingIntent;																// 设置PedingIntent
		
		notificationManager.cancel(1);
		notificationManager.notify( notificationId, notification);
	}
	
	/**
	 * 下载结果处理
	 */
	private Handler downloadHandler = new Handler()
	{
		// The no-argument Handler is bound to the looper of the thread that constructs this
		// module, so this runs there and not on the download thread.
		@Override
		public void handleMessage(Message msg)
		{
			// Hides the progress block for both outcomes, leaving only the status text.
			notification.contentView.setViewVisibility(R.id.download_notification_progressblock, View.GONE);
		
			switch (msg.what)
			{
				case DOWNLOAD_COMPLETE: 
					deleteDownTask( DownloadModule.this );
					Intent it = new Intent(android.content.Intent.ACTION_VIEW);
					Uri uri = null;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						// The authority is the package name, so a FileProvider must be declared
						// with that exact authority or this call throws.
						uri = FileProvider.getUriForFile(mContext, mContext.getPackageName(), downloadFile);
						it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}else{
						uri = Uri.fromFile(downloadFile);
					}
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					it.setDataAndType(uri,"application/vnd.android.package-archive");
					// Request code 0 keeps this install intent apart from the slot-1 intent used
					// while downloading.
					downloadPendingIntent = PendingIntent.getActivity(mContext, 0, it, 0);
			        notification.contentView.setTextViewText(R.id.download_notification_down_progress, "下载完成，点击安装。");
			        notification.contentIntent = downloadPendingIntent;
			        notification.tickerText = softName + " 下载完成";
			        notification.flags |= Notification.FLAG_AUTO_CANCEL; 			// 点击后自动清除
			        notificationManager.notify( notificationId, notification);
					// Opens the installer at once as well as making the notification tappable; the
					// NEW_TASK flag lets a non-activity Context start it.
					mContext.startActivity(it);
					break;

				// Reached for an empty download, an HTTP 404 or any exception in the thread; the
				// partial file stays on disk.
				case DOWNLOAD_FAIL:
					deleteDownTask( DownloadModule.this );
					notification.contentView.setTextViewText(R.id.download_notification_down_progress, "下载失败，请重新下载。");
					notificationManager.notify( notificationId, notification);
					break;
				default:
					break;	
			}
		}
	};
	
	protected static final int DOWNLOAD_COMPLETE = 0;
	protected static final int DOWNLOAD_FAIL = 1;
	
	/**
	 * 下载处理线程
	 */
	class downloadRunnable implements Runnable{
		
        /**
         * Obtained when the runnable is built, on the thread calling Start, and sent exactly once
         * from run.
         */
        Message message = downloadHandler.obtainMessage();

		@Override
		public void run() 
		{
			// Defaults to success and is switched to failure only by the two branches below.
			message.what = DOWNLOAD_COMPLETE;
	        try {
				if (!downloadDir.exists()) {
					downloadDir.mkdirs();
				}
				if (!downloadFile.exists()) {
					downloadFile.createNewFile();
				}			
				// The folder and file are created first so the output stream has a path; a result
				// of 0 bytes counts as failure.
				long downloadSize = downloadFile(softUrl,downloadFile);
				if (downloadSize > 0)
				{
					// 下载成功
					downloadHandler.sendMessage(message);
				}
				else
				{
					message.what = DOWNLOAD_FAIL;
					downloadHandler.sendMessage(message);
				}
	        } 
	        catch (Exception e)
	        {
	        	e.printStackTrace();			//软件安装包下载出错
	        	message.what = DOWNLOAD_FAIL;
	        	downloadHandler.sendMessage(message);
	        }
	    }
	}
	
	/**
	 * 下载文件
	 * @param httpUrl 网络文件路径
	 * @param saveFile 本地保存文件的文件名
	 * @return 文件大小
	 * @throws Exception 异常
	 */
	public long downloadFile(String httpUrl, File saveFile) throws Exception
	{
		// 更新通知栏
		InitNotificationView();
		
		// downloadPrgs is the current percent; tmpPrgs is the next 10 percent step that will
		// trigger a notification refresh.
		int downloadPrgs = 0;
		int tmpPrgs = 0;
		
		long downLoadFileSize = 0;
		
        //create a url object
        URL url = null;
        
        //create a urlconnection object
        URLConnection urlConnection;
        HttpURLConnection conn = null;
        
        //create a inputstream using the urlconnection
        InputStream inputStream = null;
        
        FileOutputStream outputStream = null;
        
        try
        {
        	url = new URL(httpUrl);
            
            Proxy proxy = GetProxy();
            if(proxy != null){
                // 如果用户设置了cnmnet接入点，则使用该接入点请求数据
            	urlConnection = url.openConnection(proxy);
            } 
            else
            {
                // 等同于 HttpURLConnection  urlConnection = (HttpURLConnection)url.openConnection()
            	urlConnection = url.openConnection();
            }
            
            conn = (HttpURLConnection)urlConnection;
            // 设置网络请求超时为10秒
            conn.setConnectTimeout(10*1000);
            // 设置从主机读取数据超时为20秒
            conn.setReadTimeout(20*1000);
            
            // Returns -1 when the server sends no length, which later gives 0 percent throughout.
            int fileSize = conn.getContentLength();

            // Only 404 is turned into an exception here; any other error surfaces when
            // getInputStream throws.
            if (conn.getResponseCode() == 404)
            {
            	throw new Exception("fail!");
            }
            
            inputStream = conn.getInputStream();
            // append is false, so an existing file of the same name is overwritten from the start.
            outputStream = new FileOutputStream(saveFile, false);
            
            byte buffer[] = new byte[4096];
            
            int readsize = 0;
            
            while((readsize = inputStream.read(buffer))>0)
            {
            	outputStream.write(buffer, 0, readsize);
            	
            	downLoadFileSize = downLoadFileSize + readsize;
            	
            	// Multiplies in long before dividing; for example 52000 of 104000 bytes gives
            	// 5200000 / 104000 = 50.
            	downloadPrgs = fileSize > 0 ? (int) (downLoadFileSize * 100 / fileSize) : 0;
            	
            	//每增加%10就更新一次状态条  
            	if (tmpPrgs == 0 || (downloadPrgs-10) >= tmpPrgs)
            	{
            		// The first chunk always refreshes and sets the step to 10. Later refreshes
            		// need percent >= step + 10, and each raises the step by 10. With an unknown
            		// size only the first chunk refreshes.
            		tmpPrgs = tmpPrgs + 10;
            		notification.contentView.setProgressBar(R.id.download_notification_down_progress_bar, 100, downloadPrgs, false);
            		notification.contentView.setTextViewText(R.id.download_notification_down_progress, downloadPrgs+"%");
            		notificationManager.notify( notificationId, notification);
            	}
            }   
        } 
        finally 
        {
        	if(conn != null)
            {
                conn.disconnect();
                
            }
        	if(inputStream != null)
            {
                inputStream.close();

            }
        	if(outputStream != null)
            {
            	outputStream.close();
            }
            
        }
        
        // Total bytes written, which the runnable compares with 0 to choose success or failure.
        return downLoadFileSize;
    }
    
    /**
     * 获取手机连接的接入点
     */   
    static Proxy GetProxy() {
        //获取手机连接的接入点
    	String proxyHost = android.net.Proxy.getDefaultHost();
    	
    	// A system default proxy host, when one is returned, is paired with the default port as an
    	// HTTP proxy; otherwise downloadFile connects directly.
    	if ( proxyHost != null )
    	{
    		 return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, android.net.Proxy.getDefaultPort()));
    	}
    	else
    	{
    		return null;
    	}
    }	
}
