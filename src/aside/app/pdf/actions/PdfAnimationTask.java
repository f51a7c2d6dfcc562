// Put aside from src/main/java/app/pdf/actions/PdfAnimationTask.java: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 75
                return;
            case 2:
                V8_2.B((V8_2) target, flag);
