/*
 * Logs package install, add, remove and replace broadcasts together with the affected package
 * name; other actions fall through, and nothing beyond logging is done.
 */
package com.samsung.ativhelp.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PackageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // For a "package:" data URI, the scheme-specific part is the package name; an intent
        // without data would throw here.
        String packageName = intent.getData().getSchemeSpecificPart();
        String action = intent.getAction();
        
        if(action.equals(Intent.ACTION_PACKAGE_INSTALL)) {          // 설치중 (아이콘 나오기전)
            Util.sLog.d("packageReceiver","ACTION_PACKAGE_INSTALL : "+ packageName);
            
        }else if(action.equals(Intent.ACTION_PACKAGE_ADDED)) {      // 설치됨 (아이콘 나오고)
            Util.sLog.d("packageReceiver","ACTION_PACKAGE_ADDED : "+ packageName);
            
        }else if(action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            Util.sLog.d("packageReceiver","ACTION_PACKAGE_REMOVED : "+ packageName);
            
        }else if(action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
            Util.sLog.d("packageReceiver","ACTION_PACKAGE_REPLACED : "+ packageName);
        }
    }
}
