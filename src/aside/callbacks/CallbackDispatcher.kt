// Put aside from src/pending/java/callbacks/CallbackDispatcher.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 56
import java.io.FileInputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Arrays

// ---- first commit, from line 112

    override fun a(state: Boolean) {
        when (kind) {
            21 -> {
                val banner = target as com.my.target.b_2
                if (banner.b != null) {
                    UiThread.run(DispatchRunnable(banner, 14))
                }
            }
            else -> {
                val view = target as y0_2
                if (state) {
                    view.g.a
                }
            }
        }
    }

    override fun apply(value: Any?): Any? {
        val event = value as SessionEvent
        target as SessionEventLogger
        val encoded = SessionEvents.SESSION_EVENT_ENCODER.encode(event)
        Log.d("EventGDTLogger", "Session Event: ".plus(encoded))
        val bytes = encoded.toByteArray(Encodings.defaultCharset)
        return bytes
    }

    override fun onFileReady(file: File) {
        val specs = target as ArrayList<ModelManager.ModelSpec>
        val initialMapping = Model.keyMapping
        val modelFiles = ModelFiles.INSTANCE
        // Weights file layout: little-endian header length, JSON header of tensor shapes, then float data
        var weights: HashMap<String, Tensor>? = null
        if (!CrashGuard.isDisabled(ModelFiles::class.java)) {
            try {
                val stream: InputStream = FileInputStream(file)
                val available = stream.available()
                val dataStream = DataInputStream(stream)
                val bytes = ByteArray(available)
                dataStream.readFully(bytes)
                dataStream.close()
                if (available >= 4) {
                    val header = ByteBuffer.wrap(bytes, 0, 4)
                    header.order(ByteOrder.LITTLE_ENDIAN)
                    val headerLength = header.int
                    var offset = headerLength + 4
                    if (available >= offset) {
                        val json = String(bytes, 4, headerLength, Encodings.defaultCharset)
                        val root = JSONObject(json)
                        val names = root.names()
                        val length = names.length()
                        val keys = arrayOfNulls<String>(length)
                        for (index in 0 until length) {
                            keys[index] = names.getString(index)
                        }
                        if (length > 1) {
                            Arrays.sort(keys)
                        }
                        val parsed = HashMap<String, Tensor>()
                        var complete = true
                        for (index in 0 until length) {
                            val key = keys[index] ?: continue
                            val shapeArray = root.getJSONArray(key)
                            val rank = shapeArray.length()
                            val shape = IntArray(rank)
                            var count = 1
                            for (dimension in 0 until rank) {
                                shape[dimension] = shapeArray.getInt(dimension)
                                count *= shape[dimension]
                            }
                            val byteCount = count * 4
                            val end = offset + byteCount
                            if (end > available) {
                                complete = false
                                break
                            }
                            val buffer = ByteBuffer.wrap(bytes, offset, byteCount)
                            buffer.order(ByteOrder.LITTLE_ENDIAN)
                            val tensor = Tensor(shape)
                            buffer.asFloatBuffer().get(tensor.data, 0, count)
                            parsed[key] = tensor
                            offset = end
                        }
                        if (complete) {
                            weights = parsed
                        }
                    }
                }
            } catch (e: Exception) {
            } catch (e: Throwable) {
                CrashGuard.handle(ModelFiles::class.java, e)
            }
        }
        var renamed: HashMap<String, Tensor>? = null
        if (weights != null) {
            val result = HashMap<String, Tensor>()
            val mapping: Map<*, *>? = if (!CrashGuard.isDisabled(Model::class.java)) {
                try {
                    Model.keyMapping
                } catch (e: Throwable) {
                    CrashGuard.handle(Model::class.java, e)
                    null
                }
            } else {
                null
            }
            var complete = true
            for ((originalKey, value) in weights) {
                var key: String? = originalKey
                if (mapping!!.containsKey(originalKey)) {
                    key = mapping[originalKey] as String?
                    if (key == null) {
                        complete = false
                        break
                    }
                }
                result[key!!] = value
            }
            if (complete) {
                renamed = result
            }
        }
        var model: Model? = null
        if (renamed != null) {
            model = try {
                Model(renamed)
            } catch (e: Exception) {
                null
            }
        }
        if (model != null) {
            for (spec in specs) {
                val fileName = TextJoiner.appendAndBuild(StringBuilder().append(spec.name).append('_'), spec.version, "_rule")
                val callback = RuleFileCallback(spec, model)
                val ruleFile = File(ModelFiles.directory(), fileName)
                val url = spec.url
                if (url != null && !ruleFile.exists()) {
                    FileDownloadTask(url, ruleFile, callback).execute()
                    continue
                }
                callback.onFileReady(ruleFile)
            }
        }
    }
