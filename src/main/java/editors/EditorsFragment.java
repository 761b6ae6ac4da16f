/*
 * Shows a page's editors as a list and loads them on demand through the controller's data cache.
 * onRefreshView has three states. While the controller is loading, only the loader is shown. With
 * no items yet, it shows the loader, marks loading and requests the data with a ResultCallback of
 * kind 0, which stores the result in the controller and refreshes the fragment. Once items exist,
 * it hides the loader, sets the title with the count and binds the list. Animations target the
 * edit_list_parent view and run at most once per ActionList.
 */
package editors;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import actions.ActionList;

import app.assertions.Assertions;
import app.background.BaseTask;
import app.database.PearlUtils;
import app.util2.AppUtils;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;

import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentClickListener;

import java.util.ArrayList;
import java.util.List;

public final class EditorsFragment extends ControlledFragment<EditorsController> {
  public EditorsFragment() {
    super();
  }

  @Override
  public final boolean shouldAnimate() {
    return !animating;
  }

  @Override
  public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = AppUtils.inflateLayout(inflater, container,
         R.layout.fragment_editors,
        this);

    view.findViewById(R.id.editors_button).setOnClickListener(new FragmentClickListener(this, 0));

    return view;
  }

  @Override
  public final void popBackStack() {
    ControlledFragment.setBackNavigation(false);
  }

  @Override
  public final void playAppearAnimation(View view, final ActionList action) {
    super.playAppearAnimation(view.findViewById(R.id.edit_list_parent), action);
  }

  @Override
  public final void playOpeningAnimation(View view) {
    super.playOpeningAnimation(view.findViewById(R.id.edit_list_parent));
  }

  @Override
  public final void performAnimation(ActionList animAction, final AnimationEndListener animtaionEndLinstener) {
    // A null action list is replaced by an empty one, so the checks below never dereference null.
    if (animAction == null) {
      PearlUtils.logSerializableTriple("null animParams for fragment ", this.controller.tag,
         ". Using a Void placeholder.");
      animAction = ActionList.empty();
    }

    // A list already marked done skips the animation but still calls the listener at once with
    // null, so code waiting on the end callback still runs.
    if (animAction.done) {
      setAnimating(true);
      PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
      animtaionEndLinstener.onAnimationEnd(null);
      return;
    }

    setAnimating(true);
    // Marking the list done before starting means a second call with the same list takes the early
    // path above.
    animAction.done = true;
    C_2.U(this.getActivity(), this.I
      .findViewById(R.id.edit_list_parent), animAction, animtaionEndLinstener);
  }

  @Override
  public final void onRefreshView(final View root) {
    EditorsController controller = this.controller;

    if (controller.loading) {
      root.findViewById(R.id.loader).setVisibility(View.VISIBLE);
    } else {

      ArrayList editors = controller.items;
      if (editors == null) {
        root.findViewById(R.id.loader).setVisibility(View.VISIBLE);

        controller = this.controller;

        // The outer branch already guarantees loading is false here, so this check only holds that
        // rule in place.
        Assertions.checkTrue(!controller.loading);

        // items is null on this branch, so this sets loading to true; a refresh before the
        // callback arrives then only shows the loader and starts no second load.
        controller.loading = controller.items == null;

        // load the editors; the callback refreshes this view when done
        BaseTask task = controller.controller.getDataCache();
        task.getValueAsync(new ResultCallback(0, controller, task));
      } else {

        root.findViewById(R.id.loader).setVisibility(View.GONE);

        final ListView listView = (ListView) root.findViewById(R.id.edit_list);

        int listSize = editors.size();

        final AutoResizeTextView textView =
            (AutoResizeTextView) root.findViewById(R.id.edit_message);

        // The plural flag comes from the loader in ResultCallback; either string is formatted with
        // the list size, so three editors give the chosen title filled with 3.
        int posId = this.controller.plural ? R.string.edit_mode_title_selected : R.string.edit_mode_title;

        textView.setText(this.getActivity().getResources().getString(posId, Integer.valueOf(listSize)));

        textView.setVisibility(View.VISIBLE);
        // The cast to List selects ItemAdapter's mode 0 constructor (UserSpaces rows);
        // ItemClickListener mode 0 matches it by reading the clicked item as UserSpaces.
        listView.setAdapter(new ItemAdapter(this.getActivity(), (List) editors));
        listView.setOnItemClickListener(new ItemClickListener(0));
      }
    }
  }
}
