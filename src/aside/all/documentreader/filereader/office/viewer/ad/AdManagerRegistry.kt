// Put aside from src/main/java/all/documentreader/filereader/office/viewer/ad/AdManagerRegistry.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 4
import adunit.DirectInterstitialUnit
import adunit.InterstitialUnit
import adunit.ManagerInterstitialUnit
