package app.logs;

import app.json.model.JsonModel;

/**
 * Told when a log model is about to be sent, and whether sending it succeeded.
 */
public interface LogListener {
    void onUploadStarted(JsonModel model);

    void onSendSucceeded(JsonModel model);

    void onSendFailed(JsonModel model, Exception exception);
}
