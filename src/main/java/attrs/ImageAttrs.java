package attrs;

import all.documentreader.filereader.office.viewer.R;

/** The attributes that RoundedImageView reads: corner radius, stroke colour, stroke on/off, stroke width (in that index order). */
public final class ImageAttrs {
    public static final int[] styleable = R.styleable.RoundedImageView;

    private ImageAttrs() {
    }
}
