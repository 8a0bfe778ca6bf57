package com.prirator.android.mt.parent.bridge.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import android.widget.RemoteViews;

import com.prirator.android.lib.ActivityManager;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.anbao.invited.InvitedRecordActivity;
import com.prirator.android.mt.parent.activity.anbao.leave.LeaveRecordActivity;
import com.prirator.android.mt.parent.activity.anbao.sign.SignRecordActivity;
import com.prirator.android.mt.parent.activity.commhtml.CommHtmlActivity;
import com.prirator.android.mt.parent.activity.main.MainActivity;
import com.prirator.android.mt.parent.bean.event.Event;
import com.prirator.android.mt.parent.bean.notification.NotificationBean;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefSetting;
import com.prirator.android.mt.parent.util.CheckProcessAsyTask;
import com.prirator.android.mt.parent.util.TimeHelper;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

public class NotificationManager {

    private NotificationManager(Context cxt){
        mContext = cxt;
        mNotificationMgr = (android.app.NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        
        try {
        	FTSharedPrefManager spManager = (FTSharedPrefManager) BridgeFactory.getBridge(
        			"com.prirator.android.mt.parent.goldapple.SHARED_PREFERENCE", MTApplication.getContext());
			if(spManager != null && spManager.getKDPreferenceSetting() != null){
				FTSharedPrefSetting ftSharedPrefSetting = spManager.getKDPreferenceSetting();
				mRecNewNotification = true;
		        mVibration = ftSharedPrefSetting.getVibrationReminder();
		        mSound = ftSharedPrefSetting.getSoundReminder();
			} else {
				FTSharedPrefSetting mFTSharedPrefSetting = new FTSharedPrefSetting(mContext,
						FTSharedPrefManager.getPrefNameSetting());
		        // 设置是否收到通知，是否声音和震动
		        mRecNewNotification = true;
		        mVibration = mFTSharedPrefSetting.getVibrationReminder();
		        mSound = mFTSharedPrefSetting.getSoundReminder();
			}
		}catch (Exception e) {
			FTSharedPrefSetting mFTSharedPrefSetting = new FTSharedPrefSetting(mContext,
					FTSharedPrefManager.getPrefNameSetting());
	        // 设置是否收到通知，是否声音和震动
	        mRecNewNotification = true;
	        mVibration = mFTSharedPrefSetting.getVibrationReminder();
	        mSound = mFTSharedPrefSetting.getSoundReminder();
			e.printStackTrace();
		}
    }

    public static NotificationManager getInstance(Context cxt){
    	if(INSTANCE== null){
    		INSTANCE = new NotificationManager(cxt);
    	}
    	return INSTANCE;
    }

    private boolean mRecNewNotification = false;// 是否提示新通知
    private boolean mVibration = false;// 是否震动提示
    private boolean mSound = false;// 是否声音提示

    private Context mContext;
    public static NotificationManager INSTANCE;
    public static AtomicLong lastRemindTime = new AtomicLong(0);

    private android.app.NotificationManager mNotificationMgr;



    public void setmVibration(boolean mVibration) {
        this.mVibration = mVibration;
    }

    public void setmSound(boolean mSound) {
        this.mSound = mSound;
    }

    public void setNotification(NotificationBean bean, boolean fromSDKcallback) {

        if (bean != null) {
            final String recId = bean.getmRecId();
            final String tickerText = bean.getmContent();
            final long timeStamp = bean.getmTimeStamp();
            final int type = bean.getmType();
            final Class mClass = bean.getmClass();
            if (!fromSDKcallback) {
                //服务推过来的消息，直接跳到首页
                Intent intent = new Intent(mContext, MainActivity.class);
                PendingIntent pd = PendingIntent.getActivity(mContext, recId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                setNotificationLayout(tickerText, pd, recId, timeStamp);
            } else {
            	//SDK回调的消息，按类型跳转
                final Intent intent = new Intent(mContext, mClass);
                switch (type){
                    case 1:
                        //通知
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        Bundle bundle = new Bundle();
                        bundle.putString("recId", recId);
                        bundle.putBoolean("read", false);
                        bundle.putInt("tag", 2);
                        bundle.putBoolean("join", false);
                        bundle.putBoolean("isFromNotification", true);
                        intent.putExtras(bundle);
                        break;
                    case 2:
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        Bundle bundleHomework = new Bundle();
                        bundleHomework.putString("recId", recId);
                        bundleHomework.putBoolean("read", false);
                        bundleHomework.putInt("tag", 1);
                        bundleHomework.putBoolean("isFromNotification", true);
                        intent.putExtras(bundleHomework);
                        break;
                    case 3:
                        Bundle bundleExam = new Bundle();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        bundleExam.putString("accessId", recId);
                        bundleExam.putBoolean("isFromNotification", true);
                        bundleExam.putInt("from", 259);
                        bundleExam.putInt("read", 0);
                        intent.putExtras(bundleExam);
                        break;
                    case 4:
                    case 5:
                    case 6:
                        Bundle bundlePush = new Bundle();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        bundlePush.putString("accessId", recId);
                        bundlePush.putInt("read", 0);
                        if(type == 4){
                            bundlePush.putInt("from", 257);
                        }else if(type == 5){
                            bundlePush.putInt("from", 258);
                        }else if(type == 6){
                            bundlePush.putInt("from", 3);
                        }
                        bundlePush.putBoolean("isFromNotification", true);
                        intent.putExtras(bundlePush);
                        break;

                    case 7:
                        Bundle bundleReplay = new Bundle();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        bundleReplay.putString("recId", recId);
                        bundleReplay.putBoolean("read", false);
                        bundleReplay.putInt("tag", 1);
                        bundleReplay.putBoolean("isFromNotification", true);
                        intent.putExtras(bundleReplay);

                        break;
                    case 8:
                        Bundle bundleMessage = new Bundle();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        bundleMessage.putString("recId", recId);
                        bundleMessage.putBoolean("read", false);
                        bundleMessage.putInt("tag", 2);
                        bundleMessage.putBoolean("isFromNotification", true);
                        intent.putExtras(bundleMessage);
                        break;
                    default:
                        break;
                }
                final CheckProcessAsyTask task = new CheckProcessAsyTask();
                task.setProcessCheckFinishedListener(new CheckProcessAsyTask.IProcessCheckFinishedListener() {
                    @Override
                    public void onProcessCheckFinished(boolean inBackground) {
                        PendingIntent pd = PendingIntent.getActivity(mContext, recId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        if (inBackground) {
                            setNotificationLayout(tickerText, pd, recId, timeStamp);
                        } else {
                            switch (type){
                                case 1:
                                    Activity topActivity ;
                                    topActivity = ActivityManager.getInstance().getLastActivity();
                                    if(topActivity == null){
                                        setNotificationLayout(tickerText, pd, recId, timeStamp);
                                        return;
                                    }
                                    if(topActivity.getClass().getSimpleName().equals(MainActivity.class.getSimpleName())){
                                        if(MainActivity.mCurrIndex == 1){
                                            break;
                                        }else{
                                            setNotificationLayout(tickerText, pd, recId, timeStamp);
                                            break;
                                        }
                                    }else{
                                        setNotificationLayout(tickerText, pd, recId, timeStamp);
                                    }
                                    break;
                                case 2:
                                    Activity homeworkTopActivity ;
                                    homeworkTopActivity = ActivityManager.getInstance().getLastActivity();
                                    if(homeworkTopActivity == null){
                                        setNotificationLayout(tickerText, pd, recId, timeStamp);
                                        return;
                                    }
                                    if(homeworkTopActivity.getClass().getSimpleName().equals(MainActivity.class.getSimpleName())){
                                        if(MainActivity.mCurrIndex == 0){
                                            break;
                                        }
                                    }
                                    setNotificationLayout(tickerText, pd, recId, timeStamp);
                                    break;
                                case 3:
                                    Activity examTopActivity ;
                                    examTopActivity = ActivityManager.getInstance().getLastActivity();
                                    if(examTopActivity == null){
                                        setNotificationLayout(tickerText, pd, recId, timeStamp);
                                        return;
                                    }
                                    if(examTopActivity.getClass().getSimpleName().equals(CommHtmlActivity.class.getSimpleName())){
                                        if(!recId.equals(((CommHtmlActivity) examTopActivity).accessId)){
                                            setNotificationLayout(tickerText, pd, recId, timeStamp);
                                        }
                                    }else{
                                        setNotificationLayout(tickerText, pd, recId, timeStamp);
                                    }
                                    break;
                                case 4:
                                case 5:
                                case 6:
                                    int from = 0;
                                    if(type == 4){
                                        from = 257;
                                    }else if(type == 5){
                                        from = 258;
                                    }else if(type == 6){
                                        from = 3;
                                    }

                                    Activity bgRunningTopActivity ;
                                    bgRunningTopActivity = ActivityManager.getInstance().getLastActivity();
                                    if(bgRunningTopActivity == null){
                                        setNotificationLayout(tickerText, pd, recId, timeStamp);
                                        return;
                                    }
                                    if(mClass.getSimpleName().equals(CommHtmlActivity.class.getSimpleName())){
                                        if(bgRunningTopActivity.getClass().getSimpleName().equals(CommHtmlActivity.class.getSimpleName())){
                                            // 正在查看同一条记录时不提示
                                            if(!(from == ((CommHtmlActivity) bgRunningTopActivity).from
                                                    && recId.equals(((CommHtmlActivity) bgRunningTopActivity).accessId))){
                                                setNotificationLayout(tickerText, pd, recId, timeStamp);
                                            }
                                        }else if(bgRunningTopActivity.getClass().getSimpleName().equals(LeaveRecordActivity.class.getSimpleName())){
                                            if(from != 258){
                                                setNotificationLayout(tickerText, pd, recId, timeStamp);
                                            }
                                        }else if( bgRunningTopActivity.getClass().getSimpleName().equals(InvitedRecordActivity.class.getSimpleName())){
                                            if(from != 257){
                                                setNotificationLayout(tickerText, pd, recId, timeStamp);
                                            }
                                        }else{
                                            setNotificationLayout(tickerText, pd, recId, timeStamp);
                                        }
                                    }
                                    if(mClass.getSimpleName().equals(SignRecordActivity.class.getSimpleName())){
                                        setNotificationLayout(tickerText, pd, recId, timeStamp);
                                    }
                                    break;
                                case 7:
                                    setNotificationLayout(tickerText, pd, recId, timeStamp);
                                    break;
                                case 8:
                                    setNotificationLayout(tickerText, pd, recId, timeStamp);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
                task.execute("");


                if(type == 1){
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                                       @Override
                                       public void run() {
                                           EventBus.getDefault().post(Event.NOTICE_INDEX_AUTO_REFRESH);
                                       }
                                   },
                            1000);
                }else if(type == 2){
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                                       @Override
                                       public void run() {
                                           EventBus.getDefault().post(Event.WORK_INDEX_AUTO_REFRESH);
                                       }
                                   },
                            1000);
                }



            }
        }


    }

    private void setNotificationLayout(String tickerText, PendingIntent pd, String msgId, long time){

        if (mRecNewNotification) {
            long timestamp = TimeHelper.getCurMillis();
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
                    .setTicker(tickerText)
                    .setWhen(timestamp)
                    .setContentTitle(mContext.getResources().getString(R.string.app_name))
                    .setContentText(tickerText)
                    .setContentIntent(pd)
                    .setPriority(NotificationCompat.PRIORITY_HIGH);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                mBuilder.setSmallIcon(R.drawable.bar_icon_new_5);
            }else{
                mBuilder.setSmallIcon(R.drawable.bar_icon_new);
            }

            RemoteViews view = new RemoteViews(mContext.getPackageName(), R.layout.notification_layout);
            view.setTextViewText(R.id.notification_title, mContext.getResources().getString(R.string.app_name));
            view.setTextViewText(R.id.notification_text, tickerText);
            String timeTx = TimeHelper.getFormatTime(time <=0 ? timestamp : time, "yyyy-MM-dd HH:mm");
            view.setTextViewText(R.id.notification_time, timeTx);
            Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.launcher_logo);
            view.setImageViewBitmap(R.id.notification_imageView, bm);
            mBuilder.setContent(view);

            Notification notification = mBuilder.build();

            if (mSound) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
            if (mVibration) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            mNotificationMgr.notify(msgId.hashCode(), notification);
        }
    }

    public void cancelAllNotifications() {
        if(mNotificationMgr != null){
            mNotificationMgr.cancelAll();
        }
    }

    public void cancelNotificaitonById(int id) {
        if (mNotificationMgr != null) {
            mNotificationMgr.cancel(id);
        }
    }

}
