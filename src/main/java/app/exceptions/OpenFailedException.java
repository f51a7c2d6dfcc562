package app.exceptions;

/** A document that could not be opened again (the PDF screen's reload after an edit). */
public class OpenFailedException extends Exception {
    public OpenFailedException(String message) {
        super(message);
    }
}
