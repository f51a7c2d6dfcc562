package app.pdf.actions;

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;

import errors.ErrorReporter;
import helpers.AppHelper;
import app.jaldetro.AnnotationGeometry;
import app.jaldetro.InkStroke;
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

import lib.pdfeditor.ZjPDFCore;

public final class PdfBackgroundTask implements Runnable {
    public final int id;
    public final Object owner;
    public final int index;
    public final Object payload;
    public final Object extras;
    public final Object auxiliary;
    public final Object target;

    public PdfBackgroundTask(JaldeTro2Activity activity, int page, PointF[][] points, int[] colors, float[] widths, InkStroke stroke) {
        this.id = 0;
        this.owner = activity;
        this.index = page;
        this.payload = points;
        this.extras = colors;
        this.auxiliary = widths;
        this.target = stroke;
    }

    @Override
    public final void run() {
        switch (this.id) {
            case 0: {
                int page = this.index;
                PointF[][] points = (PointF[][]) this.payload;
                int[] colors = (int[]) this.extras;
                float[] widths = (float[]) this.auxiliary;
                InkStroke stroke = (InkStroke) this.target;
                String tag = JaldeTro2Activity.TAG;
                JaldeTro2Activity activity = (JaldeTro2Activity) this.owner;
                ZjPDFCore pdfCore = activity.pdfCore;
                if (pdfCore != null) {
                    try {
                        pdfCore.countPages();
                        PointF pageSize = pdfCore.getPageSize(page);
                        pdfCore.addInkAnnotation(page, points, colors, widths);
                        stroke.bounds = AnnotationGeometry.computeBounds(points, widths[0], pageSize);
                        activity.handler.post(new InkAnnotationAddedTask(activity, pdfCore, page, points, colors, widths, pageSize));
                    } catch (Throwable e) {
                        ErrorReporter.report(AppHelper.decodeString("", ""), e);
                    }
                }
                return;
            }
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
        }
    }

    public PdfBackgroundTask(StatsSender statsSender, ArrayList entries, HashMap params, AdContext adContext, int type, Context context) {
        this.id = 1;
        this.owner = statsSender;
        this.payload = entries;
        this.extras = params;
        this.auxiliary = adContext;
        this.index = type;
        this.target = context;
    }
}
