/*
 * Sorting helpers for lists of FileItem. The two sort functions copy the input into a new
 * ArrayList and order the copy by recentId or favoriteId, largest first, leaving the caller's list
 * untouched. If sorting throws, the error is logged and the copy comes back in whatever order it
 * had reached. SortComparator is a Comparator for a sort call: it first splits items by whether
 * favoriteId is zero, then orders them by modification time, size or case-insensitive name,
 * according to its two string settings.
 */
package all.documentreader.filereader.office.viewer.utils

import com.zaldadex.pdfscanner.loglib.ErrorLogger

import java.util.Locale

import x0.FileItem

object FileModelUtil {

    /**
     * A larger recentId comes first, so ids 3, 9, 5 become 9, 5, 3. Equal ids return 0, and
     * because sortWith is stable, such items keep their input order.
     */
    fun sortByOpenedTimeDesc(list: List<FileItem>): ArrayList<FileItem> {
        // Copying first means the result is a fresh mutable list and the argument is never
        // reordered.
        val newL = ArrayList(list)
        try {
            val comparator = fun(
                o1: FileItem,
                o2: FileItem
            ): Int = when {
                o1.recentId == o2.recentId -> 0
                o1.recentId > o2.recentId -> -1
                else -> 1
            }
            newL.sortWith(Comparator(comparator))
        } catch (e: Throwable) {
            ErrorLogger.log(e, "fmusbotd")
        }
        return newL
    }

    /**
     * 按收藏时间进行降序排序
     */
    fun sortByFavoriteTimeDesc(list: List<FileItem>): ArrayList<FileItem> {
        val newL = ArrayList(list)
        try {
            // Same descending scheme on favoriteId. Items with favoriteId 0 compare equal to one
            // another and fall after every positive id, so 0, 7, 2 become 7, 2, 0.
            val comparator = fun(
                o1: FileItem,
                o2: FileItem
            ): Int = when {
                o1.favoriteId == o2.favoriteId -> 0
                o1.favoriteId > o2.favoriteId -> -1
                else -> 1
            }
            newL.sortWith(Comparator(comparator))
        } catch (e: Throwable) {
            ErrorLogger.log(e, "fmusbftd")
        }

        return newL
    }

    /**
     * 排序比较器
     */
    class SortComparator(private val sortKey: String, private val sortOrder: String) : Comparator<FileItem> {
        /**
         * Returns 0 when anything inside throws, so the pair counts as equal instead of aborting
         * the sort.
         */
        override fun compare(o1: FileItem, o2: FileItem): Int {
            try {
                // An item whose favoriteId is 0 is placed before one with a non-zero favoriteId,
                // whatever the sort key. Only pairs on the same side of this split reach the key
                // comparison below.
                if (o1.favoriteId == 0L && o2.favoriteId != 0L) {
                    return -1
                }
                if (o1.favoriteId != 0L && o2.favoriteId == 0L) {
                    return 1
                }

                // 再按小修改时间、大小、名字正常排列
                when (sortKey) {
                    "file_date" -> {
                        // With sortOrder "asc", older lastModified comes first, so times 200 and
                        // 100 sort as 100, 200. "des" reverses this, and any other order value
                        // behaves like "asc".
                        when (sortOrder) {
                            "asc" -> {
                                return when {
                                    o1.lastModified == o2.lastModified -> 0
                                    o1.lastModified > o2.lastModified -> 1
                                    else -> -1
                                }
                            }

                            "des" -> {
                                return when {
                                    o1.lastModified == o2.lastModified -> 0
                                    o1.lastModified <= o2.lastModified -> 1
                                    else -> -1
                                }
                            }

                            else -> {
                                return when {
                                    o1.lastModified == o2.lastModified -> 0
                                    o1.lastModified > o2.lastModified -> 1
                                    else -> -1
                                }
                            }
                        }
                    }

                    "file_size" -> {
                        // Same pattern on size: sizes 10 and 40 sort as 10, 40 under "asc" and as
                        // 40, 10 under "des".
                        when (sortOrder) {
                            "asc" -> {
                                return when {
                                    o1.size == o2.size -> 0
                                    o1.size > o2.size -> 1
                                    else -> -1
                                }
                            }

                            "des" -> {
                                return when {
                                    o1.size == o2.size -> 0
                                    o1.size <= o2.size -> 1
                                    else -> -1
                                }
                            }

                            else -> {
                                return when {
                                    o1.size == o2.size -> 0
                                    o1.size > o2.size -> 1
                                    else -> -1
                                }
                            }
                        }
                    }

                    "file_name" -> {
                        // Names are compared case-insensitively. equals with ignoreCase decides
                        // ties, and otherwise the uppercase forms in the default locale decide the
                        // order, so "apple" and "Banana" compare as "APPLE" and "BANANA" and
                        // "apple" comes first under "asc".
                        when (sortOrder) {
                            "asc" -> {
                                return when {
                                    o1.name.equals(o2.name, true) -> 0
                                    o1.name.uppercase(Locale.getDefault()) > o2.name.uppercase(Locale.getDefault()) -> 1
                                    else -> -1
                                }
                            }

                            "des" -> {
                                return when {
                                    o1.name.equals(o2.name, true) -> 0
                                    o1.name.uppercase(Locale.getDefault()) <= o2.name.uppercase(Locale.getDefault()) -> 1
                                    else -> -1
                                }
                            }

                            else -> {
                                return when {
                                    o1.name.equals(o2.name, true) -> 0
                                    o1.name.uppercase(Locale.getDefault()) > o2.name.uppercase(Locale.getDefault()) -> 1
                                    else -> -1
                                }
                            }
                        }
                    }

                    else -> {
                        when (sortOrder) {
                            "asc" -> {
                                return when {
                                    o1.name.equals(o2.name, true) -> 0
                                    o1.name.uppercase(Locale.getDefault()) <= o2.name.uppercase(Locale.getDefault()) -> 1
                                    else -> -1
                                }
                            }

                            "des" -> {
                                return when {
                                    o1.name.equals(o2.name, true) -> 0
                                    o1.name.uppercase(Locale.getDefault()) > o2.name.uppercase(Locale.getDefault()) -> 1
                                    else -> -1
                                }
                            }

                            else -> {
                                return when {
                                    o1.name.equals(o2.name, true) -> 0
                                    o1.name.uppercase(Locale.getDefault()) <= o2.name.uppercase(Locale.getDefault()) -> 1
                                    else -> -1
                                }
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                ErrorLogger.log(e, "fscc")
            }
            return 0
        }
    }
}
