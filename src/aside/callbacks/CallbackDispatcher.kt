// Put aside from src/main/java/callbacks/CallbackDispatcher.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 489
    override fun onMessage(message: Any?, reply: ReplySink) {
        val plugin = target as PathPlugin
        var list: ArrayList<Any?> = ArrayList()
        try {
            val context = plugin.context
            val dir = context.getDir("flutter", 0)
            list.add(0, (dir ?: File(ContextDirs.dataDir(context), "app_flutter")).path)
        } catch (e: Throwable) {
            list = PathErrors.wrap(e)
        }
        reply.send(list)
    }

    override fun create(container: InstanceContainer): Any? {
        return FirebaseMessagingRegistrar.a(target as QualifiedType, container)
    }

    override fun m(value: Any?) {
        val owner = target
        when (kind) {
            7 -> {
                AddedFileListActivity.Companion
                (owner as ObserverAction).invoke(value)
            }
            9 -> {
                FileChooseActivity.Companion
                (owner as ObserverAction).invoke(value)
            }
            25 -> {
                SelectPhotosActivity.Companion
                (owner as ObserverAction).invoke(value)
            }
            27 -> {
                ImageSingleChooseActivity.Companion
                (owner as ObserverAction).invoke(value)
            }
            else -> {
                ImgChoosePreviewActivity.Companion
                (owner as ObserverAction).invoke(value)
            }
        }
    }

    override fun onBundle(bundle: Bundle?) {
        (target as BundleRelay).listener.onBundle(bundle)
    }


// ---- first commit, from line 565
    override fun then(task: Task<Any?>): Any? {
        val successful = task.p()
        val taskCompletionSource = target as TaskCompletionSource<Any?>
        if (successful) {
            taskCompletionSource.d(task.l())
        } else if (task.k() != null) {
            taskCompletionSource.c(task.k())
        }
        return null
    }

