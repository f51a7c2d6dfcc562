package app.pdf.actions;

/** The PDF screen's plain reading mode (JaldeTro2Activity.switchMode). */
public final class PdfViewMode {
    public static final PdfViewMode INSTANCE = new PdfViewMode();

    private PdfViewMode() {
    }
}
