package app.pdf.actions;

/** The insets helper that the PDF screen's tasks hand to JaldeTro2Activity.applyInsets: app.runner.WindowInsetsHelper. */
public final class WindowInsetsHelper {
    public static final app.runner.WindowInsetsHelper INSTANCE = app.runner.WindowInsetsHelper.INSTANCE;

    private WindowInsetsHelper() {
    }
}
