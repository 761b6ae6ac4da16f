// Stand-in for Firebase datatransport's SQLiteEventStore (obfuscated I4.h_2). Datatransport is not
// rebuilt: the store holds no events and has no database.
package I4;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class h_2 implements J4.c, d_2, c {
	public final a_2 f = new a_2();

	/** Runs section under the guard. */
	public Object h(J4.b_2 section) {
		return section.execute();
	}

	/** The stored events of context, at most limit. */
	public List<b_2> f(SQLiteDatabase db, B4.j_2 context, int limit) {
		return new ArrayList<>();
	}

	/** The store's database; there is none. */
	public SQLiteDatabase c() {
		throw new IllegalStateException("no event store");
	}

	/** The ids as an SQL list, as "(4,7,9)". */
	public static String i(Iterable ids) {
		StringBuilder sb = new StringBuilder("(");
		for (Object id : ids) {
			if (sb.length() > 1) {
				sb.append(',');
			}
			sb.append(id);
		}
		return sb.append(')').toString();
	}

	/** Counts count events dropped for reason from logSource; nothing is counted. */
	public void g(long count, E4.c reason, String logSource) {
	}
}
