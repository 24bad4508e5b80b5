/*
 * Starts MatchNotificationService whenever any broadcast reaches this receiver, and ignores any
 * exception thrown while starting it.
 */
package com.velvirix.cricketapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Autostart extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent){
        try {
            context.startService(new Intent(context, MatchNotificationService.class));
        }catch(Exception e){}
    }
}
