package app.customize;

public class DelayedPoster {
}
