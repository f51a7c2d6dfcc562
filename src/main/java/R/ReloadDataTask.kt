/*
 * Reloads the file-choose list in three stages. The cached items are filtered on the IO
 * dispatcher. A built item may be put at the front, depending on the repo's availability and grant
 * state for the source type. The list is then sorted on the Default dispatcher with the saved sort
 * preferences. Last, the result is stored on the activity and the empty view, list, search button,
 * footer and filter are refreshed, but only while the activity is alive and its list exists.
 */
package R

import all.documentreader.filereader.office.viewer.pages.FileChooseActivity
import android.os.Build
import android.os.Environment
import android.view.View
import androidx.appcompat.app.b.DBDataRepo
import app.filedata.FileManagerRepo
import app.filedata.NotificationTracker
import app.filedata.PrefStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import loadfile.FileRepoState
import model.FileItem
import app.common.PermissionUtils
import app.util3.FileSortComparator
import app.util.AppUtils

suspend fun reloadData(activity: FileChooseActivity) {
    val manager=FileManagerRepo
    val result:ArrayList<FileItem> = withContext(Dispatchers.IO){
        val sourceType=activity.sourceType
        val cached = FileRepoState.getInstance(activity).getCachedData()
        val filtered= ArrayList<FileItem>()
        try{
            val size=cached.size
            var i=0
            // The loop is bounded by both the starting size and the current size, so it stops
            // early if the cache shrinks while it is being read.
            while(i<size&&i<cached.size){
                val item :FileItem=cached.get(i)
                // sourceType 0 keeps every valid item, while any other value keeps only items of
                // that type. Each kept item has its checked flag cleared.
                if(item.isValid&&(sourceType==0||item.type==sourceType)){
                    item.isChecked=false
                    filtered.add(item)
                }
                i += 1
            }
        }catch(e:Throwable){
            app.errors.AppHelper.logException("lfdugtfl",e)
        }
        filtered
    }

    val items=ArrayList<FileItem>()
    // With no cached matches, the list holds at most the one built item, and only if the source
    // type is available.
    if(result.size<=0){
        if(manager.getInstance(activity).isAvailable(activity.sourceType)){
            val item=manager.getInstance(activity).buildItem(activity.sourceType)
            withContext(Dispatchers.IO){
                item.favoriteId=DBDataRepo.getInstance(activity).findFavoriteFileId(item)
                item.recentId=DBDataRepo.getInstance(activity).getRecentFileId(item)
            }
            items.add(item)
            manager.getInstance(activity).grantType(activity.sourceType)
            // isFirstLoad makes the tracker call fire only once, on the first load that adds a
            // built item.
            if(activity.isFirstLoad){
                activity.isFirstLoad=false
                NotificationTracker.fcc(activity.sourceType)
            }
        }
    }else{
        // If the type is either not granted or not available, the cached items are shown without a
        // built item. Types are enabled only when the type is available.
        if(!manager.getInstance(activity).isGrantedFor(activity.sourceType)||!manager.getInstance(activity).isAvailable(activity.sourceType)){
            if(manager.getInstance(activity).isAvailable(activity.sourceType)){
                val repo=manager.getInstance(activity)
                val type=activity.sourceType
                // type 1 also enables type 0
                if(type==1){
                    repo.enableType(0);repo.enableType(1)
                }else{
                    repo.enableType(type)
                }
            }
            items.addAll(result)
        }else{
            // With the type both granted and available, the built item goes first and the cached
            // items follow before sorting.
            val sourceType=activity.sourceType
            val item=manager.getInstance(activity).buildItem(sourceType)
            withContext(Dispatchers.IO){
                item.favoriteId=DBDataRepo.getInstance(activity).findFavoriteFileId(item)
                item.recentId=DBDataRepo.getInstance(activity).getRecentFileId(item)
            }
            items.add(item)
            if(activity.isFirstLoad){
                activity.isFirstLoad=false
                NotificationTracker.fcc(activity.sourceType)
            }
            items.addAll(result)
        }
    }

    // Sorting works on a copy, so if the comparator throws, the list keeps whatever order it was
    // in when the exception hit, and the error is logged.
    val sorted:ArrayList<FileItem> = withContext(Dispatchers.Default){
        val sortField=PrefStore.getInstance(activity).getFileDate()
        val sortOrder=PrefStore.getInstance(activity).getDescription()
        val list=ArrayList(items)
        try{
            list.sortWith(FileSortComparator(sortField,sortOrder))
        }catch (e:Throwable){
            app.errors.AppHelper.logException("fmusl",e)
        }
        list
    }
    activity.fileItems=sorted
    // The UI is updated only if the activity is not destroyed and its list view still exists,
    // although fileItems has already been replaced.
    if(!activity.isDestroyed()&&activity.fileList!=null){
        activity.loadingProgress?.visibility=View.GONE
        activity.emptyImage?.setImageResource(2131166401)
        activity.emptyText?.setText(activity.getString(2131755603))
        if (activity.fileItems.isEmpty()) {
            activity.emptyView?.visibility=View.VISIBLE
            activity.fileList?.visibility=View.GONE
            activity.appBar?.setExpanded(true)
            activity.searchButton?.visibility=View.GONE
        } else {
            activity.emptyView?.visibility=View.GONE
            activity.fileList?.visibility=View.VISIBLE
            activity.searchButton?.visibility=View.VISIBLE
        }
        activity.updateAppBarScroll()

        // isAdLoading is set the first time through, so the layout animation runs only once per
        // activity.
        if(!activity.isAdLoading){
            activity.isAdLoading=true
            val fileList=activity.fileList
            if(fileList!=null){
                AppUtils.applyLayoutAnimation(fileList)
            }
        }
        val fileAdapter=activity.fileAdapter
        if(fileAdapter!=null){
            // On API 30 and up, the all-files-access check is used; otherwise the storage
            // permission helper decides. The adapter shows its footer only when access is missing.
            val granted:Boolean = if (Build.VERSION.SDK_INT >= 30) {
                Environment.isExternalStorageManager()
            } else {
                PermissionUtils.hasStoragePermission(activity)
            }
            fileAdapter.hasFooter=!granted
        }
        activity.filterFileList()
    }
}
