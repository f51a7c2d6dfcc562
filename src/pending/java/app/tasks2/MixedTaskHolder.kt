package app.tasks2

import app.core2.AppHelper
import H8.H_2
import H8.P0_2
import H8.Q0_2
import H8.k0_2
import H8.v0_2
import H8.x0_2
import H8.y0_2
import M0.r_2
import V2.o_2
import V2.u_2
import X7.S_2
import actions.ActionListener
import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.FileObserver
import android.text.TextUtils
import android.util.Log
import com.google.android.gms.measurement.internal.zzbf
import com.google.android.gms.measurement.internal.zzfw
import com.google.android.gms.measurement.internal.zzhj
import com.google.android.gms.measurement.internal.zziv
import com.google.android.gms.measurement.internal.zzmu
import common.PurchaseCallback
import dialogs.DialogListener
import events.EventListener
import filetypes.FileTypes
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import logging.Logger
import observer.DocFileObserver
import q5.s_2
import storage.StoragePaths
import app.filewatch.FileEventListener
import watch.FolderEntry
import app.monitor.FileWatcher

class MixedTaskHolder : x0_2, I8.m_2, FileEventListener, DialogListener, L3.j_2, ActionListener, EventListener, t9.a_2, o5.k_2 {
    @JvmField
    val kind: Int
    @JvmField
    var primary: Any?
    @JvmField
    var secondary: Any?

    constructor(kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    constructor(kind: Int, primary: Any?, secondary: Any?, unused: Boolean) {
        this.kind = kind
        this.primary = secondary
        this.secondary = primary
    }

    constructor(context: Context, listener: FileEventListener): this(3, null, null){
        this.primary = listener
        val filePath = StoragePaths.getStorageDir(context)
        val fileHandle = File(filePath, "docs")
        val publicDocumentsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
        val convertedFiles = File(publicDocumentsDir.toString() + File.separator + "alldocreader")
        val files = ArrayList<File>()
        if (fileHandle.exists() && fileHandle.isDirectory) {
            collectFiles(fileHandle, files)
        }
        if (convertedFiles.exists() && convertedFiles.isDirectory) {
            collectFiles(convertedFiles, files)
        }
        if (files.size > 8000){
            // Too many folders: keep only the first 8000 after sorting by openable file count.
            val fileSizesData = ArrayList<FolderEntry>()
            for (i in files) {
                val fileSizeData = FolderEntry(i, 6)
                val listFiles = i.listFiles()
                if (listFiles != null) {
                    for (file in listFiles) {
                        if (file != null) {
                            val path = k0_2.B(file.name.lowercase(Locale.ROOT))
                            if (k0_2.v(path, FileTypes.docExtensions) ||
                                k0_2.v(path, FileTypes.sheetExtensions) ||
                                k0_2.v(path, FileTypes.slideExtensions) ||
                                k0_2.v(path, FileTypes.pdfExtensions)||
                                k0_2.v(path, FileTypes.textExtensions)
                                ) {
                                    fileSizeData.openableCount++
                            }
                        }
                    }
                }
                fileSizesData.add(fileSizeData)
            }
            hd.n_2.z0(fileSizesData)
            val topFolders = ArrayList<File>(8000)
            for (i in 0 until 8000){
                if (i >= 0 && i < fileSizesData.size) {
                    fileSizesData[i].file?.let { topFolders.add(it) }
                }
            }
            this.secondary = FileWatcher(topFolders, this)
        } else {
            this.secondary = FileWatcher(files, this)
        }
        Logger.log("watching temp file size = ${files.size}")
    }

    constructor(tasks: Array<t9.a_2>): this(15, tasks, Sa.c_2(24))

    constructor(holder: D9.b_2): this(4, null, Collections.synchronizedMap(HashMap<Any, Any>())){
        this.primary = holder
    }

    constructor(kind: Int): this(kind, null, null){
        when (kind){
            12 -> return
            else -> {
                primary = u_2()
                secondary = T3.b_2()
            }
        }
    }

    constructor(fs: FloatArray, c1: Va.c_2): this(7, fs.clone(), c1)

    constructor(list: ArrayList<Int>, list1: ArrayList<Float>): this(14, IntArray(list.size), FloatArray(list.size)) {
        for (i in 0 until list.size){
            (primary as IntArray)[i] = list[i]
            (secondary as FloatArray)[i] = list1[i]
        }
    }

    constructor(startColor: Int, endColor: Int): this(14, intArrayOf(startColor, endColor), floatArrayOf(0f, 1f))

    constructor(startColor: Int, centerColor: Int, endColor: Int): this(14, intArrayOf(startColor, centerColor, endColor), floatArrayOf(0f, 0.5f, 1f))

    override fun a(): Any? {
        when (kind) {
            1 -> {
                val pFileDataMap = (primary as y0_2).c
                val pTimestampData = HashMap<String,v0_2>()
                for (v in pFileDataMap.values as Collection<v0_2>) {
                    val c1 = v.c
                    val c2 = secondary as List<*>
                    if (c2.contains(c1.a)){
                        val timestampData =  pTimestampData[c1.a]
                        if ((timestampData?.a ?: -1) < v.a) {
                            pTimestampData[c1.a] = v
                        }
                    }
                }
                return pTimestampData
            }
            else -> {
                val primaryData = (primary as I8.l_2).a() as H_2
                val secondaryData = (secondary as I8.l_2).a() as Q0_2
                return P0_2(primaryData, secondaryData)
            }
        }
    }

    override fun onFileCreated(path: String?) {
        (primary as FileEventListener).onFileCreated(path)
    }

    override fun onFileDeleted(path: String?) {
        (primary as FileEventListener).onFileDeleted(path)
    }

    override fun onFileModified(path: String?) {
        (primary as FileEventListener).onFileModified(path)
    }

    override fun startWatching(file: File){
        if (file.exists()) {
            val c1 = secondary as FileWatcher
            DocFileObserver(file, c1.listener as FileEventListener).let { observer ->
                (c1.observers as ArrayList<FileObserver>).add(observer)
                observer.startWatching()
            }
        }
    }

    override fun reset(){
    }

    override fun i(input: Array<StackTraceElement>): Array<StackTraceElement> {
        var trace = input
        if (trace.size <= 1024) {
            return trace
        }
        val pArray = primary as Array<t9.a_2>
        for (i in 0 until 1) {
            trace = pArray[i].i(trace)
            if (trace.size <= 1024) {
                return trace
            }
        }
        if (trace.size > 1024) {
            return (secondary as Sa.c_2).i(trace)
        }
        return trace
    }

    override fun j(b: Int, i: Int, byteArray: ByteArray): L3.e_2 {
        return G.u0_2.b(this, byteArray, i)
    }

    override fun l(data: ByteArray, offset: Int, length: Int, output: V2.f_2) {
        val webvttParsableByteArray = primary as u_2
        webvttParsableByteArray.D(offset + length, data)
        webvttParsableByteArray.F(offset)
        val definedStyles = ArrayList<T3.c_2>()
        try {
            T3.g_2.d(webvttParsableByteArray)
        } catch (e: S2.u_2) {
            throw IllegalArgumentException(e)
        }
        // Skip the rest of the header.
        while (!TextUtils.isEmpty(webvttParsableByteArray.h(S8.d_2.c)));

        val cueInfos = ArrayList<T3.d_2>()
        while (true) {
            // Peek the next event: 0 end of input, 1 comment, 2 style block, 3 cue.
            var position = 0
            var event = -1
            while (event == -1) {
                position = webvttParsableByteArray.b
                val line = webvttParsableByteArray.h(S8.d_2.c)
                event = if (line == null) {
                    0
                } else if ("STYLE" == line) {
                    2
                } else if (line.startsWith("NOTE")) {
                    1
                } else {
                    3
                }
            }
            webvttParsableByteArray.F(position)
            if (event == 0) {
                break
            }
            if (event == 1) {
                while (!TextUtils.isEmpty(webvttParsableByteArray.h(S8.d_2.c)));
                continue
            }
            if (event == 2) {
                if (!cueInfos.isEmpty()) {
                    throw IllegalArgumentException("A style block was found after the first cue.")
                }
                webvttParsableByteArray.h(S8.d_2.c)
                val cssParser = secondary as T3.b_2
                val tokenBuilder = cssParser.b
                tokenBuilder.setLength(0)
                val blockStart = webvttParsableByteArray.b
                while (!TextUtils.isEmpty(webvttParsableByteArray.h(S8.d_2.c)));
                val blockData = webvttParsableByteArray.a
                val blockEnd = webvttParsableByteArray.b
                val styleInput = cssParser.a
                styleInput.D(blockEnd, blockData)
                styleInput.F(blockStart)
                val styles = ArrayList<T3.c_2>()
                while (true) {
                    T3.b_2.c(styleInput)
                    // Read the selector of the next rule.
                    var selector: String? = null
                    if (styleInput.a() >= 5 && "" == styleInput.s(5, S8.d_2.c)) {
                        val selectorStart = styleInput.b
                        val token = T3.b_2.b(styleInput, tokenBuilder)
                        if (token != null) {
                            if ("{" == token) {
                                styleInput.F(selectorStart)
                                selector = ""
                            } else {
                                if ("(" == token) {
                                    var pos = styleInput.b
                                    val limit = styleInput.c
                                    var closingFound = false
                                    while (pos < limit && !closingFound) {
                                        closingFound = styleInput.a[pos].toInt().toChar() == ')'
                                        pos++
                                    }
                                    selector = styleInput.s(pos - 1 - styleInput.b, S8.d_2.c).trim { it <= ' ' }
                                }
                                if (")" != T3.b_2.b(styleInput, tokenBuilder)) {
                                    selector = null
                                }
                            }
                        }
                    }
                    if (selector == null || "{" != T3.b_2.b(styleInput, tokenBuilder)) {
                        break
                    }
                    val style = T3.c_2()
                    if ("" != selector) {
                        var target: String = selector
                        val voiceStart = target.indexOf('[')
                        if (voiceStart != -1) {
                            val voiceMatcher = T3.b_2.c.matcher(target.substring(voiceStart))
                            if (voiceMatcher.matches()) {
                                style.d = voiceMatcher.group(1)!!
                            }
                            target = target.substring(0, voiceStart)
                        }
                        val classes = target.split(".").toTypedArray()
                        val tagAndId = classes[0]
                        val idStart = tagAndId.indexOf('#')
                        if (idStart != -1) {
                            style.b = tagAndId.substring(0, idStart)
                            style.a = tagAndId.substring(idStart + 1)
                        } else {
                            style.b = tagAndId
                        }
                        if (classes.size > 1) {
                            val end = classes.size
                            v6.e_2.f(end <= classes.size)
                            val classNames = Arrays.copyOfRange(classes, 1, end)
                            style.c = HashSet(Arrays.asList(*classNames))
                        }
                    }
                    // Read declarations until the closing brace.
                    var blockEndFound = false
                    var token: String? = null
                    while (!blockEndFound) {
                        val declarationStart = styleInput.b
                        token = T3.b_2.b(styleInput, tokenBuilder)
                        blockEndFound = token == null || "}" == token
                        if (!blockEndFound) {
                            styleInput.F(declarationStart)
                            T3.b_2.c(styleInput)
                            val property = T3.b_2.a(styleInput, tokenBuilder)
                            if ("" != property && ":" == T3.b_2.b(styleInput, tokenBuilder)) {
                                T3.b_2.c(styleInput)
                                val valueBuilder = StringBuilder()
                                var valueEndFound = false
                                var value: String? = null
                                while (true) {
                                    if (valueEndFound) {
                                        value = valueBuilder.toString()
                                        break
                                    }
                                    val valueStart = styleInput.b
                                    val valueToken = T3.b_2.b(styleInput, tokenBuilder) ?: break
                                    if ("}" == valueToken || ";" == valueToken) {
                                        styleInput.F(valueStart)
                                        valueEndFound = true
                                    } else {
                                        valueBuilder.append(valueToken)
                                    }
                                }
                                if (value != null && "" != value) {
                                    val endStart = styleInput.b
                                    val endToken = T3.b_2.b(styleInput, tokenBuilder)
                                    var declarationEnded = true
                                    if (";" != endToken) {
                                        if ("}" == endToken) {
                                            styleInput.F(endStart)
                                        } else {
                                            declarationEnded = false
                                        }
                                    }
                                    if (declarationEnded) {
                                        when (property) {
                                            "color" -> {
                                                style.f = V2.d_2.a(value, true)
                                                style.g = true
                                            }
                                            "background-color" -> {
                                                style.h = V2.d_2.a(value, true)
                                                style.i = true
                                            }
                                            "ruby-position" -> {
                                                if ("over" == value) {
                                                    style.p = 1
                                                } else if ("under" == value) {
                                                    style.p = 2
                                                }
                                            }
                                            "text-combine-upright" -> {
                                                style.q = "all" == value || value.startsWith("digits")
                                            }
                                            "text-decoration" -> {
                                                if ("underline" == value) {
                                                    style.k = 1
                                                }
                                            }
                                            "font-family" -> {
                                                style.e = k0_2.Y(value)
                                            }
                                            "font-weight" -> {
                                                if ("bold" == value) {
                                                    style.l = 1
                                                }
                                            }
                                            "font-style" -> {
                                                if ("italic" == value) {
                                                    style.m = 1
                                                }
                                            }
                                            "font-size" -> {
                                                val fontSize = k0_2.Y(value)
                                                val fontSizeMatcher = T3.b_2.d.matcher(fontSize)
                                                if (!fontSizeMatcher.matches()) {
                                                    o_2.h("WebvttCssParser", "Invalid font-size: '$value'.")
                                                } else {
                                                    when (fontSizeMatcher.group(2)!!) {
                                                        "%" -> style.n = 3
                                                        "em" -> style.n = 2
                                                        "px" -> style.n = 1
                                                        else -> throw IllegalStateException()
                                                    }
                                                    style.o = fontSizeMatcher.group(1)!!.toFloat()
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if ("}" == token) {
                        styles.add(style)
                    }
                }
                definedStyles.addAll(styles)
                continue
            }
            if (event == 3) {
                val charset = S8.d_2.c
                val line = webvttParsableByteArray.h(charset)
                val cueInfo = if (line == null) {
                    null
                } else {
                    val parseCueHeader = T3.f_2.a
                    val input = parseCueHeader.matcher(line)
                    if (input.matches()) {
                        T3.f_2.d(null, input, webvttParsableByteArray, definedStyles)
                    } else {
                        // The first line may be a cue identifier followed by the timing line.
                        val line1 = webvttParsableByteArray.h(charset)
                        if (line1 == null) {
                            null
                        } else {
                            val input1 = parseCueHeader.matcher(line1)
                            if (input1.matches()) {
                                T3.f_2.d(line.trim { it <= ' ' }, input1, webvttParsableByteArray, definedStyles)
                            } else {
                                null
                            }
                        }
                    }
                }
                if (cueInfo != null) {
                    cueInfos.add(cueInfo)
                }
            }
        }
        val subtitle = T3.i_2(cueInfos)
        for (i in 0 until subtitle.i()) {
            val e = subtitle.g(i)
            val cues = subtitle.d(e)
            if (cues.isEmpty()) {
                continue
            }
            if (i == subtitle.i() - 1) {
                throw IllegalStateException()
            }
            val j = subtitle.g(i + 1) - subtitle.g(i)
            output.accept(L3.b_2(cues, e, j))
        }
    }

    override fun runAction() {
        (secondary as ud.a_2).invoke()
    }

    override fun runTask() {
        (primary as ud.a_2).invoke()
    }

    override fun reload() {
        val text = AppHelper.decodeString(
            "",
            ""
        )
        (primary as ObvaLiaActivity).trackEvent(text)
        (secondary as r_2).invoke()
    }

    override fun f(options: o5.h_2): o5.c_2 {
        return o5.c_2.TRANSFORMED
    }

    override fun d(data: Any, file: File, options: o5.h_2): Boolean {
        val resource = data as s_2<*>
        val bitmapResource = x5.d_2((resource.get() as BitmapDrawable).bitmap, primary as r5.b_2)
        return (secondary as x5.b_2).d(bitmapResource, file, options)
    }

    override fun dismiss() {
        val text = AppHelper.decodeString(
            "",
            ""
        )
        val activity = primary as ObvaLiaActivity
        activity.trackEvent(text)
        TakePhotoActivity.start(activity, 2, activity.sourceType)
    }

    fun handleRegisterFailure(e: Throwable) {
        val c1: zziv = secondary as zziv
        fonts.P()
        c1.j = false
        val secondaryData: zzhj = c1.b_4 as zzhj
        if (!secondaryData.g.a0(null, zzbf.F0)) {
            c1.p0()
            c1.zzj().g.c("registerTriggerAsync failed with throwable", e)
            return
        }
        val tempTrigger = (primary as zzmu)
        c1.k0().add(tempTrigger)
        if (c1.k > 64) {
            c1.k = 1
            val zzfwData = c1.zzj()
            val tempAppIdData = zzfw.T(secondaryData.j().W())
            val tempEData = zzfw.T(e.toString())
            zzfwData.j.a(tempAppIdData, "registerTriggerAsync failed. May try later. App ID, throwable", tempEData)
            return
        }
        val zzfwData = c1.zzj()
        val tempAppIdData = zzfw.T(secondaryData.j().W())
        val tenTempDelayData = c1.k
        val zzfwExpTenDelayData = zzfw.T(tenTempDelayData.toString())
        val tempEData2 = zzfw.T(e.toString())
        zzfwData.j.d("registerTriggerAsync failed. App ID, delay in seconds, throwable", tempAppIdData, zzfwExpTenDelayData, tempEData2)
        val temp = c1.k
        if (c1.l == null) {
            c1.l =  S_2(c1, secondaryData,0)
        }
        c1.l.b(temp * 1000L)
        c1.k = c1.k shl 1
    }

    fun onPurchaseFailed(error: String?) {
        val errorMessage = error ?: "unknown"
        Logger.log("onPurchaseFailed error = $errorMessage")

        Logger.log("iap failed error message error = $error")
        val purchaseCallback = primary as PurchaseCallback
        if (error != null && Dd.n_2.X(error, "1 # User canceled", false)) {
            purchaseCallback.onError(-15, error)
        } else if (error != null && Dd.n_2.X(error, "7 # Item already owned", false)) {
            purchaseCallback.onError(-16, error)
        } else {
            purchaseCallback.onError(-199, error ?: "")
        }
    }

    override fun reportFailure(message: String?) {
        (primary as PurchaseCallback).onError(-14, message ?: "")
    }

    fun releaseLock(){
        try {
            (secondary as FileLock).release()
            (primary as FileChannel).close()
       } catch (e: IOException) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e)
        }
    }

    companion object{
        @JvmStatic
        fun acquireProcessLock(context: Context): MixedTaskHolder? {
            var channel: FileChannel? = null
            var lock: FileLock? = null
            try {
                val lockFile: File = File(context.filesDir, "generatefid.lock")
                val randomAccessFile = RandomAccessFile(lockFile, "")
                channel = randomAccessFile.channel
                lock = channel.lock()
                return MixedTaskHolder(0, channel, lock)
            } catch (e: Throwable) {
                if (e !is IOException && e !is Error && e !is OverlappingFileLockException) {
                    throw e
                }
                Log.e(
                    "CrossProcessLock",
                    "encountered error while creating and acquiring the lock, ignoring",
                    e
                )
                if (lock != null) {
                    try {
                        lock.release()
                    } catch (e: IOException) {
                        // Do nothing.
                    }
                }
                if (channel != null) {
                    try {
                        channel.close()
                    } catch (e: IOException) {
                        // Do nothing.
                    }
                }
                return null
            }
        }

        @JvmStatic
        fun collectFiles(file: File, arrayList: ArrayList<File>) {
            if (file.isDirectory && file.name != "." && file.name != "..") {
                arrayList.add(file)
                val fileNames = file.listFiles()
                if (fileNames.isNullOrEmpty()) {
                    return
                }
                for (fe in fileNames) {
                    if (fe != null){
                        collectFiles(fe, arrayList)
                    }
                }
            }
        }
    }

    override fun toString(): String = when(kind){
        7 -> "PDColor{components=" + Arrays.toString(primary as FloatArray) + ", patternName=null}"
        else -> super.toString()
    }
}
