package app.dialog

import R.FileListActivityPair
import all.documentreader.filereader.office.viewer.pages.FileListActivity
import android.content.Context

/** The file list page behind a sort dialog's listener (the page's [FileListActivity.SortListener]). */
val FileListActivityPair?.activity: FileListActivity
    get() = (this as FileListActivity.SortListener).activity

val FileListActivityPair?.owner: Context
    get() = (this as FileListActivity.SortListener).owner

/** The sheet behind a recommendation listener (one made by [RecommendBottomDialog.ItemListener]). */
val dialog.RecommendDialog.ItemClickListener.outer: RecommendBottomDialog
    get() = (this as RecommendBottomDialog.ItemListener).outer
