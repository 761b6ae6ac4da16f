package app.logs;

/**
 * The base of every log model; JsonModel extends it with the JSON form.
 */
public abstract class AbstractLog implements LogEntry {
}
