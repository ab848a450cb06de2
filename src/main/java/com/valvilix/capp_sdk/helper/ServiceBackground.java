/*
 * Counts seconds since creation on a main-thread Handler, shows each count as a toast and stops
 * itself at 30 seconds. onDestroy stops the ticking, saves the count as "timer" in the default
 * preferences and broadcasts it with the BACKROUND_SERVICE_CALL action.
 */
package com.valvilix.capp_sdk.helper;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class ServiceBackground extends Service
{
    /**
     * Left at defaults: startMode 0 is START_STICKY_COMPATIBILITY, binder null gives binders no
     * interface, and rebindAllowed is false.
     */
    int                                 startMode;
    IBinder                             binder;
    boolean                             rebindAllowed;
    private Handler handler;
    private long startTime;
    long elapsedMillis=0;
    int elapsedSeconds = 0;

    @Override
    public void onCreate()
    {
        handler=new Handler();
        startTime= SystemClock.uptimeMillis();
        // Clearing pending posts first keeps a single tick chain.
        handler.removeCallbacks(tickRunnable);
        handler.postDelayed(tickRunnable,1000);
    }

    private void tick()
    {
        elapsedMillis=SystemClock.uptimeMillis()-startTime;
         // The cast applies before the division; 30450 ms gives 30, which stops the service.
         elapsedSeconds=(int)elapsedMillis/1000;
        if(elapsedSeconds==30)
            stopSelf();
        Toast.makeText(getApplicationContext(), ""+elapsedSeconds, Toast.LENGTH_LONG).show();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Toast.makeText(getApplicationContext(), "Service Start", Toast.LENGTH_SHORT).show();
        return startMode;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        return rebindAllowed;
    }


    @Override
    public void onRebind(Intent intent)
    {

    }

    @Override
    public void onDestroy()
    {
        Toast.makeText(getApplicationContext(), "Service Stop", Toast.LENGTH_SHORT).show();
        handler.removeCallbacks(tickRunnable);

        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final SharedPreferences.Editor edit = sharedPref.edit();
        edit.putInt("timer", elapsedSeconds);
        edit.commit();

        final Intent intent=new Intent();
        intent.setAction("BACKROUND_SERVICE_CALL");
        intent.putExtra("timer", elapsedSeconds);
        sendBroadcast(intent);
    }

    /**
     * Reposts itself one second after each tick, so each interval also includes the tick's own run
     * time. Only onDestroy removes it.
     */
    private Runnable tickRunnable=new Runnable(){
        @Override
        public void run() {
            tick();
            handler.postDelayed(this,1000);

        }
    };



}
