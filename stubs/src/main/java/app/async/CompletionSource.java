// Stand-in for Play services' TaskCompletionSource (renamed by the build): the side of a task
// that settles it.
package app.async;

public class CompletionSource {
    public final Task task = new Task();

    public void setResult(Object result) {
        task.setResult(result);
    }

    public void setError(Exception error) {
        task.setException(error);
    }
}
