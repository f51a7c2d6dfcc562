// Put aside from src/main/java/all/documentreader/filereader/office/viewer/create/CreatePdfActivity.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 649
    }

    override fun applyInsetPadding(
        container: ViewGroup,
        statusBar: Int,
        paddingAttrs: ParagraphAttrsHelper,
        navigationBar: Int,
        isRightToLeft: Boolean
    ) {
        for (targetView in container.children) {
            if (targetView.tag == ignoreInsetsTag || targetView.tag == fixedPaddingTag) continue
            targetView.setPadding(
                paddingAttrs.left,
                statusBar,
                paddingAttrs.right,
                0
            )
        }
