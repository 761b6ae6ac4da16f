package app.itemset;

import java.util.ArrayList;
import java.util.List;

/**
 * Operations over a group of items: clearing it, listing it, and filtering a given list.
 */
public interface ItemSet {
    void clear();

    ArrayList filter(List list);

    ArrayList getAll();
}
