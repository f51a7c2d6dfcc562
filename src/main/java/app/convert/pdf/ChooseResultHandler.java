package app.convert.pdf;

/** Takes the image chooser's activity result (ImgToPdfCallback, kind 2). */
public interface ChooseResultHandler {
    Object invoke(Object result);
}
