/*
 * Callback that receives a request's result code, and on success its state.
 */
package app.result;

public interface RequestCallback {

    public void onSuccess(ResultCode code, RequestState item);

    public void onFailure(ResultCode code);

}
