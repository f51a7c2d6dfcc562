// Put aside from src/main/java/app/adapter/ClickDispatcher.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 63
            }
            3 -> {
                BannerAdapter.handleItemClick(target_ as BannerAdapter, data_ as RecyclerView.ViewHolder, v)
            }
            4 -> {
                val which = if (v == (target_ as pb_2).b) 2 else 1
                (data_ as AdClickListener).onAdClick(which, v)
            }
            5 -> {
                (target_ as L0).a.i(data_ as ImageAd, null, 1, v.context)
