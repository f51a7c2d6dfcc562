// Put aside from src/main/java/app/base/CallbackDispatcher.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 33
import locale.LocaleHelper
import org.json.JSONException
import org.json.JSONObject
import reportjson.ReportJsonReader
import reportmodel.RolloutAssignmentData
import reportmodel.RolloutVariantData
