package mediaextractor;

import com.lansano.api.amf.tree.TreeAmf;

import java.util.List;

/**
 * The tree hierarchy fetched by a background sync.
 */
public final class HierarchyResult {
    public List<TreeAmf> hierarchy;
}
