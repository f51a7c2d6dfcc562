package lib.android.wps.wp.control;

import android.content.Context;

import lib.android.wps.system.DocumentFrame;
import lib.android.wps.system.ReaderSession;
import lib.android.wps.system.beans.pagelist.APageListView;

/**
 * Stand-in for the office engine's Word view: the text of a .doc, .docx or .txt file as pages
 * (paragraphs in order, without the file's layout, pictures or fonts).
 */
public class Word extends DocumentFrame
{
    public Word(final Context context, final ReaderSession session) {
        super(context, session, new APageListView(context));
    }
}
