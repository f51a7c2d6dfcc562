package app.handlers;

/** Takes an activity result (ImgToPdfCallback hands it on). */
public interface ResultHandler {
    Object invoke(Object result);
}
