package app.graph.node;

/** How a pearl is drawn: normal, excited (highlighted), unread, or excited with others. */
public enum NodeState {
	NORMAL_STATE,
	EXCITED_STATE,
	UNREAD_STATE,
	MULTIPLE_EXCITED_STATE
}
