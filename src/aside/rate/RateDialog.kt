// Put aside from src/main/java/rate/RateDialog.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 23
import compat.SystemBarsController
import compat.ViewGroups
import compat.ViewSupport
import compat.WindowSupport
