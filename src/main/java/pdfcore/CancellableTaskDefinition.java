package pdfcore;

/**
 * A task run against the PDF core that can be stopped while it runs.
 */
public interface CancellableTaskDefinition<Params, Result> {
    void cancel();
}
