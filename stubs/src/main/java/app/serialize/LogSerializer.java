// Stand-in for App Center's LogSerializer (analytics, not rebuilt). The logs themselves write
// their JSON (Dispatcher.toJsonLogs), so the serializer holds nothing.
package app.serialize;

public class LogSerializer {
}
