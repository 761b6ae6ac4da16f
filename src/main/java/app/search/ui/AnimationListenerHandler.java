/*
 * Reacts to the start and end of search-related animations, with owner's type depending on kind.
 * Kind 0 listens to the slide-in that AnimationEndHandler kind 0 starts. Kind 1 reveals the
 * navigation bar's search container at start. Kind 2 hides a status dialog's content at end and
 * posts a follow-up task. Other kinds remove a list builder's empty view from its flipper.
 */
package app.search.ui;

import android.view.View;
import android.view.animation.Animation;

import alert.StatusAlertDialog;
import app.actions.DispatchTask;
import app.database.PearlUtils;
import app.dispatch3.MultiTypeWorker;
import app.navigation.NavigationBar;
import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.search.PhoneSearch;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import picker.PearltreeListBuilder;

public final class AnimationListenerHandler implements Animation.AnimationListener{
    public final Object owner;
    public final int kind;
    
    public AnimationListenerHandler(Object owner,int kind) {
        this.kind = kind;
        this.owner = owner;
    }
    
    @Override
    public void onAnimationStart(Animation animation) {
        switch (kind) {
        case 0:
            // Owner is the AnimationEndHandler that started the slide-in; its own owner holds the
            // menu and the two animated views.
            AnimationEndHandler anEh = (((AnimationEndHandler) owner));
            ((View) ((MultiTypeWorker)anEh.owner).second).setAlpha(1f);
            ((View) ((MultiTypeWorker)anEh.owner).third).setAlpha(1f);
            break;
        case 1:
            NavigationBar navigationBar = (NavigationBar) owner;
            navigationBar.searchContainer.setVisibility(View.VISIBLE);        
            break;
        }
    }
    
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
        switch (kind) {
        case 0:
            // The search field is looked up inside the sliding menu, the first entry of the
            // worker.
            PhoneSearch searchView = (PhoneSearch) ((SlidingMenu)((MultiTypeWorker) ((AnimationEndHandler) owner).owner).first).findViewById(R.id.search_field);
            searchView.focusNotified = false;
            // Long-click is enabled only while the field is focused.
            searchView.setLongClickable(searchView.focused);
            break;
        case 1:
            break;
        case 2:
            StatusAlertDialog ref = (StatusAlertDialog) owner;
            
            ref.contentView.setVisibility(View.GONE);
            // The task is queued on the content view and runs after this callback has returned.
            ref.contentView.post(new DispatchTask( this, 29 ));
            break;
        default:
            PearltreeListBuilder pLBuilder = (PearltreeListBuilder) owner;
            // The null check and reset mean the empty view is removed at most once, even if the
            // end callback fires again.
            if (pLBuilder.emptyView != null) {
                PearlUtils.toLogString("removing last view");
                pLBuilder.flipper.removeView(pLBuilder.emptyView);
                pLBuilder.emptyView = null;
            }
            break;
        }
    }
}
