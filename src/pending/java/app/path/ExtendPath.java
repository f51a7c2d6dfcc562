/*
 * Holds an Android path together with a fill, a clip shape and flags, so drawing code can carry
 * them as one unit. The copy constructor puts the path into a new PathHolder but shares the same
 * fill and clip objects.
 */
package app.path;

import app.graphics.PathHolder;

import android.graphics.Path;
import android.util.Log;

import app.fill.ColorFill;
import app.clip.ClipShape;

/**
 * Extended graphic path, hold {@link Path} drawing informations.
 */
public final class ExtendPath {
	public Path path;
	public ColorFill matrix;
	public ClipShape clip;
	public boolean hasClip;
	public boolean dirty;

	public ExtendPath() {
		path = new PathHolder();
		this.matrix = null;
	}

	public ExtendPath(final ExtendPath ext) {
		this.path = new PathHolder(ext.path);
		this.matrix = ext.matrix;
		this.hasClip = ext.hasClip;
		this.clip = ext.clip;
		this.dirty = ext.dirty;
	}

	public final void setClip(final ClipShape clip) {
		this.clip = clip;
		// hasClip always mirrors whether the stored clip is non-null.
		if (clip != null) {
			hasClip = true;
		} else {
			hasClip = false;
		}
	}

	public final void setPath(final Path p) {
		if(!(p instanceof PathHolder)) {
			Log.e("ExtendPath", "ExtendPath can only setPath with a PathHolder");
		}
		this.path = p;
	}
}
