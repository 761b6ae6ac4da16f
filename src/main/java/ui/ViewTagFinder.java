/*
 * Searches a view tree for a tracked view whose tag list, stored under R.id.view_tag_finder_tags,
 * is non-empty, preferring a matching descendant over the view itself.
 */
package ui;

import com.lansano.pearldroid.R;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

public final class ViewTagFinder {
   public WeakHashMap trackedViews;
   public SparseArray viewTags;
   public WeakReference rootRef;
   public static final ArrayList pending = new ArrayList();

   public final View findTaggedView(View view) {
      WeakHashMap tracked = this.trackedViews;
      // Only views that are keys in trackedViews are searched, so an untracked group hides its
      // whole subtree; a null map gives null.
      if (tracked != null && tracked.containsKey(view)) {
         if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)view;
            int index = group.getChildCount() - 1;

            while(true) {
               // Children are tried from last to first, and the first match ends the search.
               if (index < 0) {
                  break;
               }

               View found = this.findTaggedView(group.getChildAt(index));
               if (found != null) {
                  return found;
               }

               --index;
            }
         }

         ArrayList tags = (ArrayList)view.getTag(R.id.view_tag_finder_tags);
         if (tags != null) {
            int last = tags.size() - 1;
            if (last >= 0) {
               // getClass on the last tag throws NullPointerException if that entry is null;
               // otherwise the view itself is returned.
               tags.get(last).getClass();
               return view;
            }
         }
      }

      return null;
   }
}
