package app.database.table;

import app.editor.NodeInfoController;
import controller.fragment.ControlledFragment;

public abstract class BaseNodeInfoFragment extends ControlledFragment<NodeInfoController> {
}
