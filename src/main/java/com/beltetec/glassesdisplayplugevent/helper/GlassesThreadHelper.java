/*
 * Process-wide singleton for posting work to handler threads: a "glasses_thread" HandlerThread
 * started when the instance is created, the main looper, and a second "sdk_glasses_thread" built
 * only on the first SDK post. The static post, postMain and postDelayThread methods go through
 * get(), while the SDK and removal methods are called on the instance that get() returns.
 */
package com.beltetec.glassesdisplayplugevent.helper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.beltetec.logcontrol.LogControl;

public class GlassesThreadHelper {
    public static final String TAG = GlassesThreadHelper.class.getSimpleName();
    private final Handler mHandler;
    private final Handler mMainHandler;
    private Handler mSdkHandler;
    private HandlerThread mSdkThread;

    private  GlassesThreadHelper() {
        HandlerThread thread = new HandlerThread("glasses_thread");
        thread.start();
        mHandler = new Handler(thread.getLooper());
        mMainHandler = new Handler(Looper.getMainLooper());
        LogControl.d("thread name = "+thread.getName() ,"id = "+thread.getThreadId()) ;
    }

    private static final class SInstanceHolder {
        /**
         * Initialized on the first get() call; JVM class initialization creates the instance once
         * even with concurrent callers.
         */
        static final GlassesThreadHelper sInstance = new GlassesThreadHelper();
    }
   public static GlassesThreadHelper get() {return SInstanceHolder.sInstance;}

    public static void post(Runnable runnable){
        LogControl.d( get().mHandler.getLooper().getThread().getId());
        get().mHandler.post(runnable);

    }

    public static void postMain(Runnable runnable){
        get().mMainHandler.post(runnable);

    }
    public void removeThreadAll(){
        // A null token clears every pending task on the glasses thread, delayed ones too; the SDK
        // thread is untouched.
        mHandler.removeCallbacksAndMessages(null);
    }
    public void removeThreadRunnable(Runnable runnable){
        mHandler.removeCallbacks(runnable);
    }
    public static void postDelayThread(Runnable runnable ,long delayTime){
        LogControl.d( "delayTime = "+delayTime);
        get().mHandler.postDelayed(runnable,delayTime);
    }



    public void sdkThreadPost(Runnable runnable) {
        LogControl.d("post start.");
        {
            // Built lazily and then reused; sdkThreadPostDelay repeats this setup so either method
            // may be called first.
            if (mSdkThread == null) {
                mSdkThread = new HandlerThread("sdk_glasses_thread");
                mSdkThread.start();
            }
            if (mSdkHandler == null) {
                mSdkHandler = new Handler(mSdkThread.getLooper());
            }
        }
        // The runnable is wrapped in a new lambda, so only removeAllSdkThreadRunnable can cancel
        // it, and "post end." is logged only if it returns normally.
        mSdkHandler.post(() -> {
            runnable.run();
            LogControl.d("post end.");
        });
    }


    public void sdkThreadPostDelay(Runnable runnable , long delayTime){
        LogControl.d("post start.");
        {
            if (mSdkThread == null) {
                mSdkThread = new HandlerThread("sdk_glasses_thread");
                mSdkThread.start();
            }
            if (mSdkHandler == null) {
                mSdkHandler = new Handler(mSdkThread.getLooper());
            }
        }
        mSdkHandler.postDelayed(()->{
            runnable.run();
            LogControl.d("post end.");
            }, delayTime);
    }

    public void removeAllSdkThreadRunnable(){
        // No SDK handler exists before the first SDK post, so clearing is then a no-op.
        if (mSdkHandler != null) {
            mSdkHandler.removeCallbacksAndMessages(null);
        }
    }


}
