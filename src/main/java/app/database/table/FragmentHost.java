package app.database.table;

import androidx.fragment.app.q_2;

/**
 * The fragment that shows a node's info view; SqliteTableDao.showIfReady only fills that view while
 * this fragment is added and still has its activity.
 */
public class FragmentHost extends q_2 {
}
