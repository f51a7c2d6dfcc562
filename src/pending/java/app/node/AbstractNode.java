package app.node;

import app.model.Node;
import app.state.PdfPageSize;
import app.state.RenderState;
import app.state.StateHolder;

import java.util.HashMap;

public abstract class AbstractNode implements Node {

	/** Backing state; its identity decides equality. */
	public final StateHolder state = new StateHolder();

	public AbstractNode() {
		state.put(PdfPageSize.KEY, PdfPageSize.VALUE);
		new HashMap<String, String>();
	}

	public abstract String label();
	public abstract void reset();

	/**
	 * Two nodes are equal when they share the same state instance.
	 *
	 * @return Return <code>true</code> if objects are equal, <code>false</code>
	 *         otherwise.
	 * @see #hashCode()
	 */
	@Override
	public final boolean equals(final Object object) {
		return (object instanceof AbstractNode)
				&& ((AbstractNode) object).state == this.state;
	}

	/** @return The hashcode is based on this object unique state. */
	@Override
	public final int hashCode() {
		return this.state.hashCode();
	}

	/**
	 * Get the backing state of this node.
	 *
	 * @return Return the backing state.
	 */
	@Override
	public final RenderState getState() {
		return this.state;
	}

	/** @return Return the simple class name followed by the label. */
	@Override
	public final String toString() {
		return AbstractNode.class.getSimpleName() + " " + label();
	}
}
