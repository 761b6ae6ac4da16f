package app.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.background.SelectableTask;
import app.database.PearlUtils;

/**
 * Sends a GET to each url and reads the answer through; the result is the last status code, or
 * -1 when a request failed. Callers use it to have the server prepare a resource.
 */
public final class HttpGetTask extends SelectableTask {

    public HttpGetTask(String name, int target) {
        super(name, target);
    }

    @Override
    public Object doInBackground(Object... params) {
        int status = -1;
        for (Object param : params) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL((String) param).openConnection();
                status = connection.getResponseCode();
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                if (in != null) {
                    byte[] buffer = new byte[4096];
                    while (in.read(buffer) != -1) {
                    }
                    in.close();
                }
            } catch (IOException e) {
                PearlUtils.toLogString("http get failed for", param);
                status = -1;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return status;
    }

    @Override
    public void onPostExecute(Object result) {
        PearlUtils.toLogString("http get done with status", result);
    }
}
