// Put aside from src/main/java/all/documentreader/filereader/office/viewer/produce/iap/OriginIapHelper.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 22
import language.LanguageCache
import language.LanguagePrefs
import localization.LanCodeHelper
