// Stand-in for Firebase Messaging's RequestDeduplicator (obfuscated C6.m_2): b holds the pending
// requests by key.
package C6;

public final class m_2 {
	public final androidx.collection.ArrayMap<String, Object> b = new androidx.collection.ArrayMap<>();
}
