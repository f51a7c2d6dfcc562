// Stand-in for the maker's library service that fetches its remote files (industries.deepthought
// .core.service.DownloadService). Its server can't be had here: it fetches nothing and stops.
package industries.deepthought.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
