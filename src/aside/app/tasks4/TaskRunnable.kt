// Put aside from src/main/java/app/tasks4/TaskRunnable.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 28
            0 -> {
                val dialog = secondary as ItemDialog
                val dataList = HashMap<String?, AdRequest2>()
                val keys = extra as ArrayList<String>
                val completionSource = primary as TaskCompletionSource<AdRequestBatch>
                try {
                    var requestSize = 0L
                    for (entryPointName in keys) {
                        val adRequest: AdRequest2 = dialog.fetchRequest(1, entryPointName)
                        requestSize += adRequest.size
                        dataList[entryPointName] = adRequest
                    }
                    for (key in keys) {
                        val request = ItemDialog.requestCounter.getAndIncrement()
                        dialog.updateRequest(request, 1, key)
                        dialog.updateRequest(request, 2, key)
                        dialog.updateRequest(request, 3, key)
                    }
                    completionSource.b(AdRequestBatch(requestSize, dataList))
                } catch (e: TaskException) {
                    completionSource.a(e)
                }
            }
            1 -> {
                val listener = (primary as MessageCallbackHolder).callback
                listener.onPostMessage(secondary as String?, extra as Bundle?)
            }

            2 -> {
                val requestWithBundle = primary as zzd
                val callback = secondary as zap
                val status: Int = requestWithBundle.X
                if (status > 0) {
                    val data = requestWithBundle.Y
                    callback.e(data?.getBundle(extra as String?))
                }
                if (requestWithBundle.X >= 2) {
                    callback.i()
                }
                if (requestWithBundle.X >= 3) {
                    callback.g()
                }
                if (requestWithBundle.X >= 4) {
                    callback.j()
                }
                if (requestWithBundle.X >= 5) {
                    callback.f()
                }
            }

