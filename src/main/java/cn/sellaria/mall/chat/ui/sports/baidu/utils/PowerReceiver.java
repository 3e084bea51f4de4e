/*
 * Reacts to screen broadcasts by holding the wake lock passed in while the screen is off. It
 * releases the lock when the screen comes on or the user unlocks.
 */
package cn.sellaria.mall.chat.ui.sports.baidu.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * 电源广播：息屏时持有唤醒锁，让轨迹在后台继续上传；亮屏或解锁时释放
 */
public class PowerReceiver extends BroadcastReceiver {

    private PowerManager.WakeLock wakeLock = null;

    public PowerReceiver(PowerManager.WakeLock wakeLock) {
        this.wakeLock = wakeLock;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (wakeLock == null || action == null) {
            return;
        }
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // The isHeld checks keep acquire and release paired, since a reference-counted lock
            // needs one release for every extra acquire.
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }
}
