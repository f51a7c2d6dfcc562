package lib.android.wps.pg.control;

import android.content.Context;

import lib.android.wps.system.DocumentFrame;
import lib.android.wps.system.ReaderSession;
import lib.android.wps.system.beans.pagelist.APageListView;

/**
 * Stand-in for the office engine's slide view: one page a slide, holding the slide's text (no
 * drawing of shapes or pictures, no slide show).
 */
public class Presentation extends DocumentFrame
{
    public Presentation(final Context context, final ReaderSession session) {
        super(context, session, new APageListView(context));
    }

}
