/*
 * Applies one choice from a debug menu. The selector fixed at construction picks which group of
 * settings changes, and invoke writes the value that matches the index it receives. Selectors 0, 1
 * and 2 set the cache, retry and log modes through DebugSettings. Selector 3, and every other
 * selector, stores an int under firstActionKey or secondActionKey through PrefsHelper. Three of
 * the cache-mode choices also call NorreVexLoader.resetNorreVex. An index that a group does not
 * list falls through its inner when and changes nothing.
 */
package app.debug.listeners

import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import app.common.PrefsHelper
import app.norrevex.NorreVexLoader

/**
 * Implements (Int) -> Unit, so an instance can be passed wherever an index callback is expected.
 * One instance serves one menu, because the selector never changes after construction.
 */
class DebOptionClickHandler(private val activity: DebActivity, private val selector :Int) : (Int) -> Unit {

    override fun invoke(value: Int) {
        val context = activity
        // Any selector outside 0 to 3, negatives included, reaches the else branch and writes
        // secondActionKey.
        when (selector) {
            0 -> {
                when (value) {
                    // Cache mode does not follow index order: indices 0, 1, 2 and 3 give modes 0,
                    // 5, 1 and 99. Only index 0 skips the NorreVexLoader reset.
                    0 -> DebugSettings.getSettings(context).setCacheMode(0)
                    1 -> {
                        val settings = DebugSettings.getSettings(context)
                        settings.setCacheMode(5)
                        // The reset is given the application context, not the activity.
                        NorreVexLoader.resetNorreVex(context.getApplicationContext())
                    }

                    2 -> {
                        DebugSettings.getSettings(context).setCacheMode(1)
                        NorreVexLoader.resetNorreVex(context.getApplicationContext())
                    }

                    3 -> {
                        val settings2 = DebugSettings.getSettings(context)
                        settings2.setCacheMode(99)
                        NorreVexLoader.resetNorreVex(context.getApplicationContext())
                    }
                }
             }
            1 -> {
                when (value) {
                    // Retry mode equals the index for 0 to 3; for example, index 2 sets mode 2.
                    0 -> DebugSettings.getSettings(context).setRetryMode(0)
                    1 -> DebugSettings.getSettings(context).setRetryMode(1)
                    2 -> DebugSettings.getSettings(context).setRetryMode(2)
                    3 -> DebugSettings.getSettings(context).setRetryMode(3)
                }
            }
            2 -> {
                when (value) {
                    // Log mode also equals the index for 0 to 3.
                    0 -> DebugSettings.getSettings(context).setLogMode(0)
                    1 -> DebugSettings.getSettings(context).setLogMode(1)
                    2 -> DebugSettings.getSettings(context).setLogMode(2)
                    3 -> DebugSettings.getSettings(context).setLogMode(3)
                }
            }
            3 -> {
                when (value) {
                    // The stored number is the index reversed: 0 stores 2, 1 stores 1 and 2 stores
                    // 0. Index 3 stores nothing. Preferences come from the context held by
                    // DebugSettings, not from the activity directly.
                    0 -> PrefsHelper.putInt(
                        PrefsHelper.holder.getInstance(
                            DebugSettings.getSettings(
                                context
                            ).context
                        ), DebugSettings.firstActionKey, 2
                    )
                    1 -> PrefsHelper.putInt(
                        PrefsHelper.holder.getInstance(
                            DebugSettings.getSettings(
                                context
                            ).context
                        ), DebugSettings.firstActionKey, 1
                    )
                    2 -> PrefsHelper.putInt(
                        PrefsHelper.holder.getInstance(
                            DebugSettings.getSettings(
                                context
                            ).context
                        ), DebugSettings.firstActionKey, 0
                    )
                }
            }
            else -> {
                when (value) {
                    // Unlike firstActionKey, secondActionKey receives the index itself, 0 to 2.
                    0 -> PrefsHelper.putInt(
                        PrefsHelper.holder.getInstance(
                            DebugSettings.getSettings(
                                context
                            ).context
                        ), DebugSettings.secondActionKey, 0
                    )
                    1 -> PrefsHelper.putInt(
                        PrefsHelper.holder.getInstance(
                            DebugSettings.getSettings(
                                context
                            ).context
                        ), DebugSettings.secondActionKey, 1
                    )
                    2 -> PrefsHelper.putInt(
                        PrefsHelper.holder.getInstance(
                            DebugSettings.getSettings(
                                context
                            ).context
                        ), DebugSettings.secondActionKey, 2
                    )
                }
            }
        }
    }

}
