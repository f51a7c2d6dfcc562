// Put aside from src/main/java/all/documentreader/filereader/office/viewer/scan/TakePhotoActivity.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 52
import clicks.FocusHideTask
import clicks.GridToggleListener
import clicks.LevelToggleListener
import clicks.OptionToggleListener
