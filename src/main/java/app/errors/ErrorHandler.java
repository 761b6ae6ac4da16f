package app.errors;

import app.json.model.JsonModel;

/**
 * Told what becomes of a crash report: before it is sent, once it was sent, or when sending it
 * failed.
 */
public interface ErrorHandler {
    void reportMessage(JsonModel model);

    void reportCrash(JsonModel model);

    void onFailure(JsonModel model, Exception exception);
}
