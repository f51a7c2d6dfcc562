// Put aside from src/main/java/app/pdf/actions/PdfBackgroundTask.java: blocks of the first commit's file that were cut out so that the rest
// compiles (the ad statistics sender's case, which reaches only an outside SDK's decompiled internals).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, imports
import android.content.Context;
import android.net.Uri;
import playback.TextBuilders;
import ad.core.AdContext;
import ad.core.HttpStatSender;
import stats.StatEntry;
import stats.StatResponse;
import ad.core.StatsSender;
import text.TextJoiner;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

// ---- first commit, case 1 of run()
            default: {
                HttpStatSender sender = new HttpStatSender();
                for (StatEntry entry : (ArrayList<StatEntry>) this.payload) {
                    StatsSender.checkEntry(entry);
                    String url = StatsSender.getValidUrl(entry.url, entry.needDecode);
                    String statType = entry.type;
                    AdContext adContext = (AdContext) this.auxiliary;
                    int type = this.index;
                    String statUrl = entry.url;
                    if (url == null) {
                        adContext.reportError(type, 0, 9000,
                                TextJoiner.start("getValidUrl is null, statType=", statType, ", needDecode=").append(entry.needDecode)
                                .append(", statUrl=").append(statUrl).toString());
                    } else {
                        HashMap map = (HashMap) this.extras;
                        if (map != null && !map.isEmpty()) {
                            Uri.Builder builder = new Uri.Builder();
                            for (Map.Entry param : (Set<Map.Entry>) map.entrySet()) {
                                builder.appendQueryParameter((String) param.getKey(), (String) param.getValue());
                            }
                            url = TextBuilders.of(url).append(builder.build().toString()).toString();
                        }
                        StatResponse response = sender.send(((Context) this.target).getApplicationContext(), url, null, null);
                        if (response.code != 200) {
                            adContext.reportError(type, 0, 9000,
                                    "send failed: responseCode=" + response.code + ", statType=" + statType + ", needDecode="
                                    + entry.needDecode + ", statUrl=" + statUrl);
                        }
                    }
                }
                return;
            }

// ---- first commit, the second constructor
    public PdfBackgroundTask(StatsSender statsSender, ArrayList entries, HashMap params, AdContext adContext, int type, Context context) {
        this.id = 1;
        this.owner = statsSender;
        this.payload = entries;
        this.extras = params;
        this.auxiliary = adContext;
        this.index = type;
        this.target = context;
    }
