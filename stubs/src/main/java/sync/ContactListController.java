// Stand-in for Guava's AbstractFuture.Waiter (obfuscated into sync.ContactListController): a
// thread waiting on a future. Only AppUtils' abstract atomic helper methods name it; nothing
// implements or calls them, so it holds nothing.
package sync;

public class ContactListController {
}
