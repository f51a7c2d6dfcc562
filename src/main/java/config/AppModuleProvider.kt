package config

import android.app.Application

/** Gives the feature modules the Application they run in. */
class AppModuleProvider(val application: Application)
