/*
 * Builds the tablet search tab bar and keeps it in step with the activity's TabletSearch view.
 * createView inflates the tabs, labels the channel and textbooks buttons from the user's state,
 * and shows either the people button or the textbooks button. It then highlights the scope the
 * search view already holds and gives each button a ClickActionListener carrying that button's
 * SearchButtonType. selectSearchType writes the choice back to the search view and colors the
 * chosen button pink and the others in the normal text color. popBackStack closes the search panel
 * and empties the query.
 */
package app.search.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.core.SessionManager;
import app.invite.ClickActionListener;
import app.state.UserSpaces;
import app.ui.ViewUtils;
import app.net2.DrawableUtils;
import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.search.TabletSearch;
import controller.fragment.ControlledFragment;

public final class TabletSearchFragment extends ControlledFragment<TabletSearchController> {
    
    
    public Button pearlTreesButton;

    public Button myAccountButton;

    public Button peopleButton;

    public Button textbooksButton;
    
    public TabletSearch searchView;

    
    @Override
    public final View createView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        Activity activity = getActivity();
        // The keyboard is hidden whenever the tab bar is built.
        DrawableUtils.hideKeyboard( activity );
        View view= inflater.inflate( R.layout.tablet_search_content, container,false );
        // The search view comes from the activity's layout, not from this fragment's, so it must
        // already exist in the activity when createView runs.
        this.searchView = (TabletSearch) activity.findViewById( R.id.tabletSearch);
        View pearlTreeTab = view.findViewById( R.id.searchTitlePearlTrees );
        View myAccountTab = view.findViewById( R.id.searchTitleMyAccount );
        View peopleTab = view.findViewById( R.id.searchTitlePeople );
           
        pearlTreeTab.setVisibility(View.VISIBLE);
        myAccountTab.setVisibility(View.VISIBLE);
        peopleTab.setVisibility(View.VISIBLE);
        
        pearlTreesButton = (Button) view.findViewById( R.id.btn_search_pearltrees );
        SessionManager app = SessionManager.instance;
        // When the user has a current space, the first tab is labeled as a channel search.
        if(app.currentUser.hasCurrentSpaceId()){
            pearlTreesButton.setText( R.string.search_type_channel );
        }
        myAccountButton = (Button) view.findViewById( R.id.btn_search_my_account );
        peopleButton = (Button) view.findViewById( R.id.btn_search_people );
        textbooksButton = (Button) view.findViewById(R.id.btn_search_my_textbooks);
        UserSpaces user = app.currentUser;
        
        // The textbooks button label depends on whether the user's space is visible; with no user,
        // it gets the hidden-page label.
        if(user != null && user.isSpaceVisible()){
            textbooksButton.setText(R.string.search_type_visible_page);
        }else{
            textbooksButton.setText(R.string.search_type_hidden_page);
        }
        
        // Exactly one of the people and textbooks buttons is visible, depending on whether
        // textbooks are available.
        if(UserSpaces.hasTextbooks()){
            peopleButton.setVisibility(View.GONE);
            textbooksButton.setVisibility(View.VISIBLE);
        } else {
            textbooksButton.setVisibility(View.GONE);
            peopleButton.setVisibility(View.VISIBLE);
        }
        
        // This call must come after all four buttons are assigned, because selectSearchType
        // recolors each of them.
        selectSearchType(searchView.getSelectedSearchButton());
        // Each listener gets type 2, this fragment and the scope its button stands for.
        pearlTreesButton.setOnClickListener( new ClickActionListener (2,  this,  SearchButtonType.PEARLTREES)  );
        myAccountButton.setOnClickListener( new ClickActionListener (2,  this,  SearchButtonType.MYACCOUNT) );
        peopleButton.setOnClickListener( new ClickActionListener (2,  this,  SearchButtonType.PEOPLE) );
        textbooksButton.setOnClickListener( new ClickActionListener (2,  this,  SearchButtonType.MY_TEXTBOOKS) );
        return view;
    }
    
    @Override
    public final void popBackStack() {
        ViewUtils.removeSearchPanel(false);
        searchView.getEditableText().clear();
    }
    
    public final void selectSearchType(SearchButtonType searchType){
        searchView.setSelectedSearchButton(searchType);
        // Each case colors exactly one button as active and the other three as inactive.
        switch(searchType){
        case PEARLTREES:
            setButtonActive(pearlTreesButton,true);
            setButtonActive(myAccountButton,false);
            setButtonActive(peopleButton,false);
            setButtonActive(textbooksButton,false);
            break;
        case MYACCOUNT:
            setButtonActive(pearlTreesButton,false);
            setButtonActive(myAccountButton,true);
            setButtonActive(peopleButton,false);
            setButtonActive(textbooksButton,false);
            break;
        case PEOPLE:
            setButtonActive(pearlTreesButton,false);
            setButtonActive(myAccountButton,false);
            setButtonActive(peopleButton,true);
            setButtonActive(textbooksButton,false);
            break;
        case MY_TEXTBOOKS:
            setButtonActive(pearlTreesButton,false);
            setButtonActive(myAccountButton,false);
            setButtonActive(peopleButton,false);
            setButtonActive(textbooksButton,true);
            break;
        }
    }

    public final void setButtonActive(Button button, boolean active){
        if(active){
            button.setTextColor(getResources().getColor(R.color.pdr_pink));
        }else{
            button.setTextColor(getResources().getColor(R.color.pdr_text));
        }
    }
}
