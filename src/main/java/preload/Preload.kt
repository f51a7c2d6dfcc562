package preload

import android.app.Application
import android.content.Context
import usage.UsageStore

/** Reads the preferences that the start screens use, off the main thread. */
suspend fun preloadApp(application: Application) {
    application.getSharedPreferences(UsageStore.PREFS, Context.MODE_PRIVATE).all
}

/** Reads the app's default preferences off the main thread. */
suspend fun preloadContext(context: Context) {
    context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE).all
}
