/*
 * Connects the image-to-PDF module to the app's file repository, database, file events and ad
 * holders. A created PDF is built into an item and saved, a rename updates the stored item and is
 * passed on to the database and change listeners, and ad configurations 1 to 4 each pick one
 * holder for listener handling, readiness checks and showing. Any other configuration value
 * matches no branch, so listeners are untouched, readiness is false and nothing is shown.
 */
package app.pdf

import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.ad.AdHelper
import all.documentreader.filereader.office.viewer.ad.AdManager2
import all.documentreader.filereader.office.viewer.ad.InterstitialAdHolder
import all.documentreader.filereader.office.viewer.ad.RewardedAdHolder
import all.documentreader.filereader.office.viewer.ad.ToolAdManager
import all.documentreader.filereader.office.viewer.convert.PdfConvertSuccessActivity
import android.app.Activity
import android.content.Context
import core.AppHelper
import androidx.appcompat.app.b.DBDataRepo
import filewatch.FileEvents
import loadfile.FileRepoState
import app.documents.process.ImportState
import app.errors.AppHelper as ErrorReporter
import java.io.File

class Image2PdfModuleCallbackImpl(val app: ProApplication) {

    /**
     * Returns without saving when the file is missing or no item can be built; the DB-updated flag
     * is set only after a save that did not throw, and any throwable is reported under a fixed tag
     * rather than reaching the caller.
     */
    suspend fun onCreatePdfSuccess(path: String) {
        try {
            val file = File(path)
            if (!file.exists()) return

            // 构建 Item 对象
            val fileItem = FileRepoState.getInstance(app)
                .buildFileItem(file) ?: return

            // 数据库更新
            FileRepoState.getInstance(app).saveFileItem(fileItem, false)

            // 标记库状态更新
            ImportState.flagDBUpdated = true
        } catch (e: Throwable) {
            ErrorReporter.logException("ipmciops", e)
        }
    }

    /**
     * Finds the stored item by its old path, copies it before any change so the database rename
     * gets both old and new state, then points name, path and modification time at the sibling
     * file newName in the same parent directory. With no stored item, only the rename event for
     * oldPath is sent.
     */
    fun renameFile(oldPath: String, newName: String) {
        val rename = FileRepoState.getInstance(app).findByPath(oldPath)

        val oldFileItem = rename?.copy()
        val newFileItem = if (rename != null) {
            // With no parent directory the fields stay as they were, yet the item is still updated
            // and used as the new item.
            val parentFile = rename.toFile().parentFile
            if (parentFile != null) {
                val newFile = File(parentFile, newName)
                rename.updateFileName(newFile.name)
                rename.updateFilePath(newFile.path)
                rename.lastModified = newFile.lastModified()
            }
            rename
        } else {
            null
        }

        FileEvents.onFileRenamed(app, oldPath)

        if (newFileItem != null) {
            FileRepoState.getInstance(app).update(newFileItem)
        }
        if (oldFileItem != null) {
            // oldFileItem is non-null only when a stored item was found, and then newFileItem is
            // that same item, so the non-null assertion holds.
            DBDataRepo.getInstance(app).renameFile(oldFileItem, newFileItem!!)
        }

        val proApplication = ProApplication.getInstance()
        // Change notification goes through the application singleton, not app, and is skipped if
        // either it or the new item is null.
        if (proApplication != null && newFileItem != null) {
            FileEvents.notifyFileChanged(
                proApplication,
                AppHelper.decodeString("", ""),
                newFileItem.fileType,
                newFileItem.fileLength,
                false
            )
        }
    }

    /**
     * For configurations 1 to 4, gets the matching holder for app and adds the listener to
     * AdHelper.
     */
    fun showAd(listener: PdfConvertSuccessActivity.AdListener, adConfig: Int) {
        when (adConfig) {
            1 -> {
                ToolAdManager.getInstance(app)
                AdHelper.addListener(listener)
            }
            2 -> {
                AdManager2.getInstance(app)
                AdHelper.addListener(listener)
            }
            3 -> {
                InterstitialAdHolder.getInstance(app)
                AdHelper.addListener(listener)
            }
            4 -> {
                RewardedAdHolder.getInstance(app)
                AdHelper.addListener(listener)
            }
        }
    }

    /**
     * Same holder choice as showAd, but removes the listener from AdHelper.
     */
    fun preloadAd(listener: PdfConvertSuccessActivity.AdListener, adConfig: Int) {
        when (adConfig) {
            1 -> {
                ToolAdManager.getInstance(app)
                AdHelper.removeListener(listener)
            }
            2 -> {
                AdManager2.getInstance(app)
                AdHelper.removeListener(listener)
            }
            3 -> {
                InterstitialAdHolder.getInstance(app)
                AdHelper.removeListener(listener)
            }
            4 -> {
                RewardedAdHolder.getInstance(app)
                AdHelper.removeListener(listener)
            }
        }
    }

    /**
     * A context that is not an Activity gives false without asking any holder; otherwise
     * configurations 1 and 2 ask canShowAd and 3 and 4 ask canShow.
     */
    fun isAdReady(adConfig: Int, context: Context): Boolean {
        val activity = context as? Activity
        var ready = false
        if (activity != null) {
            when (adConfig) {
                1 -> {
                    ready = ToolAdManager.getInstance(activity).canShowAd(activity)
                }
                2 -> {
                    val adManager = AdManager2.getInstance(activity)
                    ready = adManager.canShowAd(activity)
                }
                3 -> {
                    val interstitialManager = InterstitialAdHolder.getInstance(activity)
                    ready = interstitialManager.canShow(activity)
                }
                4 -> {
                    val interstitialManager = RewardedAdHolder.getInstance(activity)
                    ready = interstitialManager.canShow(activity)
                }
            }
        }
        return ready
    }

    /**
     * Calls showAd on the matching holder and returns true for configurations 1 to 4, false
     * otherwise; the result does not depend on what showAd does.
     */
    fun closeAd(activity: PdfConvertSuccessActivity, adConfig: Int): Boolean {
        var close = false
        when (adConfig) {
            1 -> {
                ToolAdManager.getInstance(activity).showAd(activity)
                close = true
            }

            2 -> {
                val adManager = AdManager2.getInstance(activity)
                adManager.showAd(activity)
                close = true
            }

            3 -> {
                val interstitialManager = InterstitialAdHolder.getInstance(activity)
                interstitialManager.showAd(activity)
                close = true
            }

            4 -> {
                val interstitialManager = RewardedAdHolder.getInstance(activity)
                interstitialManager.showAd(activity)
                close = true
            }
        }
        return close
    }
}
