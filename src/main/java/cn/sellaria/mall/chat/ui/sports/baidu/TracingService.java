/*
 * An Android service whose onBind returns null, so clients cannot bind to it.
 */
package cn.sellaria.mall.chat.ui.sports.baidu;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

/**
 * 鹰眼轨迹服务
 */
public class TracingService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
