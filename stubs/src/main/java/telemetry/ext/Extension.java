// Stand-in for App Center's common schema Extensions (obfuscated into telemetry.ext.Extension):
// the "ext" part of a common schema event, kept as its JSON entries (metadata, protocol, user,
// device, os, app, net, sdk, loc).
package telemetry.ext;

/** Kept and written as EventData keeps and writes its entries. */
public class Extension extends EventData {
}
