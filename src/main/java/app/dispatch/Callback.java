package app.dispatch;

public class Callback {
}
