/*
 * Builds and refreshes a profile panel for the user held in controller.dataStore: name, nickname
 * and locale in in-place editors, plus counts, a last-seen year, an organization line and an
 * avatar image. createView inflates the layout, binds every view field, fills the texts through
 * refreshTexts and loads the image. When the shown user's key differs from the session user's, the
 * editors are locked and the method returns before any editing setup. For the signed-in user it
 * builds an InplaceEditManager over the editable fields and wires save callbacks and click
 * listeners. onRefreshView reruns refreshTexts and the image load, and focusInvalidField, run when
 * the open animation ends, opens the editor chosen by controller.mode.
 */
package app.profile;

import app.graph.node.NodeImageFetcher;

import app.loader.TaskDispatcher;

import app.promo.Dispatcher;

import app.tree.NoteHolder;

import actions.ActionList;

import app.activity.BaseFragmentActivity;

import app.util.BitUtils;

import app.core.SessionManager;

import app.database.PearlUtils;

import app.dispatch4.ActionDispatcher;

import app.net2.DrawableUtils;


import app.inplace.InplaceEditManager;

import app.layout.ScreenSize;

import app.notification2.TaggedDispatcher;

import app.space.model.SpaceCacheEntry;

import app.space.model.SpaceType;

import app.state.UserSpaces;

import app.ui.ViewUtils;

import app.util2.ActionPolicy;

import app.util2.AppUtils;

import controller.fragment.AnimationEndListener;

import controller.fragment.ControlledFragment;

import download.Fetcher;

import touch.TouchInterceptor;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lansano.api.amf.ajax.user.UserProfileAmf;
import com.lansano.api.amf.note.MyNetworkItemAmf;
import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.nodeinfo.util.LinearLayoutCustom;
import com.lansano.pearldroid.view.SquareFrameLayout;
import com.lansano.pearldroid.view.inplace.EditTextInPlace;
import com.google.android.gms.internal.play_billing.C_2;

import java.net.URL;
import java.util.ArrayList;

/**
 * Shows the profile information of a user; the signed-in user can edit it in place.
 */
public final class NodeInfoFragment extends ControlledFragment<ProfileFragment> {

    // MEMBERS
    public TextView titleView;
    /**
     * Filled by refreshTexts from controller.valueTwo with the nodes-count plural, and hidden when
     * that text is empty.
     */
    public TextView typeView;
    /**
     * Filled by refreshTexts from controller.valueThree with the trees-count plural, and hidden
     * when that text is empty.
     */
    public TextView dateView;
    /**
     * Filled by refreshTexts from controller.valueOne with the images-retrieved plural, and hidden
     * when that text is empty.
     */
    public TextView timeView;
    /**
     * Holds the trimmed displayName; editable only on the signed-in user's own profile and not for
     * an education-child account.
     */
    public EditTextInPlace nameEdit;
    public EditTextInPlace descriptionEdit;
    /**
     * Holds the trimmed locale; when editable it takes up to 550 characters with line returns
     * allowed.
     */
    public EditTextInPlace tagsEdit;
    public ImageView imageView;
    /**
     * Shown only for a premium user whose organization name is blank.
     */
    public TextView privacyView;
    public TextView educationView;
    public TextView enterpriseView;
    /**
     * Always set by refreshTexts, even for a zero count, and never hidden there.
     */
    public TextView linkCountView;
    /**
     * Shows the year of controller.dataStore.score inside the last-seen string.
     */
    public TextView linkDateView;
    /**
     * Stays null when another user's profile is shown, because createView returns before creating
     * it.
     */
    public InplaceEditManager inPlaceEditor;
    /**
     * Created in createView around the title/tags layout and passed to the InplaceEditManager as
     * well.
     */
    public TouchInterceptor touchInterceptor;
    /**
     * Shows buildOwnerLine and is hidden when that line is null or empty.
     */
    public TextView ownerView;

    /**
     * Uses GONE rather than INVISIBLE so a hidden view takes no space; TextUtils.isEmpty counts
     * both null and "" as empty.
     */
    public static void setVisibleIfNotEmpty(final String fieldValue, final View viewToBeModified) {
        if (TextUtils.isEmpty(fieldValue)) {
            viewToBeModified.setVisibility(View.GONE);
        } else {
            viewToBeModified.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onDestroyView() {
        // The null check covers other users' profiles, where no edit manager exists; editors are
        // detached before the superclass tears the view down.
        if (inPlaceEditor != null) {
            inPlaceEditor.detachEditors();
        }
        super.onDestroyView();
    }

    @Override
    public final View createView(final LayoutInflater inflater, final ViewGroup view, final Bundle savedState) {
        View v = AppUtils.inflateLayout(inflater, view, R.layout.nodeinfo_layout, this);

        AppUtils.setClickListeners(v, new ClickHandler(this, 0));

        // The Done button gets its own ClickHandler in addition to the generic listener pass on
        // the root.
        v.findViewById(R.id.Node_Done).setOnClickListener(new ClickHandler(this, 0));
        // The separator is hidden only when useScaledOffset is false, and focusInvalidField
        // touches it only when it is true.
        if (!ViewUtils.useScaledOffset) {
            // remove separtor
            View sep = v.findViewById(R.id.Node_info_separator);
            sep.setVisibility(View.GONE);
        }
        LinearLayoutCustom layoutCustom = (LinearLayoutCustom) v.findViewById(R.id.Node_title_tags);
        touchInterceptor = new TouchInterceptor(layoutCustom);
        layoutCustom.setTouchEventInterceptor(touchInterceptor);

        titleView = (TextView) v.findViewById(R.id.Node_Title);
        dateView = (TextView) v.findViewById(R.id.Node_Comment);
        typeView = (TextView) v.findViewById(R.id.Node_Type);
        timeView = (TextView) v.findViewById(R.id.Node_Time);
        linkCountView = (TextView) v.findViewById(R.id.Node_LinkCount);
        linkDateView = (TextView) v.findViewById(R.id.Node_DateModification);
        nameEdit = (EditTextInPlace) v.findViewById(R.id.Node_Edit_Title);
        descriptionEdit = (EditTextInPlace) v.findViewById(R.id.Node_Edit_Comment);
        tagsEdit = (EditTextInPlace) v.findViewById(R.id.Node_Tags);
        // The tags save callback is set here for every user, before the ownership check, unlike
        // the name and description callbacks.
        tagsEdit.setOnEditionSavedCallback(new TaggedDispatcher(2, controller.dataStore, v));
        privacyView = (TextView) v.findViewById(R.id.Node_Privacy);
        educationView = (TextView) v.findViewById(R.id.Node_OwnerView);
        enterpriseView = (TextView) v.findViewById(R.id.Node_OwnerView_Enterprise);
        ownerView = (TextView) v.findViewById(R.id.Node_Connected_Owner);
        imageView = (ImageView) v.findViewById(R.id.Node_Image);

        BaseFragmentActivity activity = getHostActivity();
        boolean landscape = ViewUtils.isLandscape(activity);
        final ScreenSize config = ViewUtils.getScreenSize(activity);
        boolean largeScreen = config.isLarge || config.isExtraLarge;

        SquareFrameLayout squareView = (SquareFrameLayout) v.findViewById(R.id.Node_Image_View);
        // The image frame is forced square only in landscape on screens below large; for example a
        // landscape phone gives true and a landscape extra-large tablet gives false.
        squareView.square = landscape && !largeScreen;

        // In a promo part the title comes from the parent tree of the note's pearl, each link
        // null-checked; if any is null the title keeps the layout's text.
        if (controller.host.isPromoPart()) {
            final MyNetworkItemAmf note = ((NoteHolder) controller.host).getItemData();
            if (note != null && note.pearl != null && note.pearl.parentTree != null) {
                titleView.setText(note.pearl.parentTree.title);
            }
        } else {
            titleView.setText(controller.dataStore.name);
        }

        // set texts
        final UserSpaces userpage = controller.dataStore;
        // Each text is trimmed and then its carriage returns become newlines, so "a\r\nb " turns
        // into "a\n\nb"; a null value stays null.
        String name = userpage.displayName;
        if (name != null) {
            name = name.trim().replaceAll("\r", "\n");
        }
        String des = userpage.nickname;
        if (des != null) {
            des = des.trim().replaceAll("\r", "\n");
        }
        String tags = userpage.locale;
        if (tags != null) {
            tags = tags.trim().replaceAll("\r", "\n");
        }
        nameEdit.setText(name);
        descriptionEdit.setText(des);
        tagsEdit.setText(tags);

        // refreshTexts, called next, sets these three visibilities again from the organization
        // name and space type.
        privacyView.setVisibility(userpage.isPremium() && !userpage.hasSpaces() ? View.VISIBLE : View.GONE);
        educationView.setVisibility(userpage.hasSpaces() && userpage.getCurrentSpaceType() == SpaceType.EDUCATION ? View.VISIBLE : View.GONE);
        enterpriseView.setVisibility(userpage.hasSpaces() && userpage.getCurrentSpaceType() == SpaceType.ENTREPRISE ? View.VISIBLE : View.GONE);
        refreshTexts();

        URL imageUrl = null;
        // useScaledOffset picks both the URL builder and the fetcher: false uses the session's
        // shared request queue, true a new NodeImageFetcher bound to the image view. A null URL
        // skips loading.
        if (!ViewUtils.useScaledOffset) {
            imageUrl = C_2.imageUrl(userpage.token, 6, true);
        } else {
            imageUrl = ActionPolicy.buildImageUrl(userpage.token, 1, true);
        }
        if (imageUrl != null) {
            ImageView target = imageView;
            Fetcher fetcher;
            if (!ViewUtils.useScaledOffset) {
                fetcher = SessionManager.instance.requestQueue;
            } else {
                fetcher = new NodeImageFetcher(11);
                ((NodeImageFetcher) fetcher).imageView = target;
            }
            PearlUtils.loadImage(target, imageUrl, fetcher);
        }

        final SessionManager session = SessionManager.instance;
        // Ownership is decided by comparing keys; for another user the three editors take no touch
        // or focus, empty ones are hidden, and no edit manager is made.
        if (!userpage.key.equals(session.currentUser.key)) { // we don't have the right to edit someone else profile
            nameEdit.touchEventEnabled = false;
            nameEdit.setFocusable(false);
            nameEdit.setFocusableInTouchMode(false);
            descriptionEdit.touchEventEnabled = false;
            descriptionEdit.setFocusable(false);
            descriptionEdit.setFocusableInTouchMode(false);
            tagsEdit.touchEventEnabled = false;
            tagsEdit.setFocusable(false);
            tagsEdit.setFocusableInTouchMode(false);

            setVisibleIfNotEmpty(name, nameEdit);
            setVisibleIfNotEmpty(des, descriptionEdit);
            setVisibleIfNotEmpty(tags, tagsEdit);

            return v;
        }

        // Limits name and description to 50 characters; tags show a Done action on the keyboard
        // and accept plain text input.
        nameEdit.setMaxChar(50);
        descriptionEdit.setMaxChar(50);
        tagsEdit.setMaxChar(550);
        tagsEdit.setLineReturnEnabled(true);
        tagsEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        tagsEdit.setRawInputType(InputType.TYPE_CLASS_TEXT);

        // The source and destination lists are handed to the manager empty; only editTextViews is
        // filled.
        final ArrayList<TextView> sourceTextViews = new ArrayList<TextView>();
        final ArrayList<TextView> destinationTextViews = new ArrayList<TextView>();
        final ArrayList<EditTextInPlace> editTextViews = new ArrayList<EditTextInPlace>();

        final UserSpaces user = session.currentUser;
        // An education-child account has its name locked the same way as a foreign profile and
        // left out of editTextViews, so the manager only handles description and tags.
        if (user != null && user.isEducationChild()) {
            nameEdit.touchEventEnabled = false;
            nameEdit.setFocusable(false);
            nameEdit.setFocusableInTouchMode(false);
        } else {
            editTextViews.add(nameEdit);
        }

        editTextViews.add(descriptionEdit);
        editTextViews.add(tagsEdit);

        Dispatcher callback = new Dispatcher(this, 2);
        inPlaceEditor = new InplaceEditManager(getHostActivity(), editTextViews, sourceTextViews, destinationTextViews, touchInterceptor);
        inPlaceEditor.savedState = callback;

        // Name saves go through ActionDispatcher and description saves through TaskDispatcher,
        // both on userpage; the click listener indices 0 to 3 mark name, description, tags and
        // image.
        nameEdit.setOnEditionSavedCallback(new ActionDispatcher(userpage, 4));
        nameEdit.setOnClickListener(new ActionClickListener(this, 0));
        descriptionEdit.setOnEditionSavedCallback(new TaskDispatcher(userpage, 3));
        descriptionEdit.setOnClickListener(new ActionClickListener(this, 1));
        tagsEdit.setOnClickListener(new ActionClickListener(this, 2));

        imageView.setOnClickListener(new ActionClickListener(this, 3));

        return v;
    }

    @Override
    public final void onOpenAnimationEnd(final View view) {
        // Waits until the opening animation has ended so the simulated tap lands on a laid-out
        // editor.
        focusInvalidField();
    }

    @Override
    public final void playAppearAnimation(final View rootView, final ActionList animParams) {
        // Only the NodeContent subtree is animated, not the whole root view.
        super.playAppearAnimation(rootView.findViewById(R.id.NodeContent), animParams);
    }

    @Override
    public final void playOpeningAnimation(final View rootView) {
        super.playOpeningAnimation(rootView.findViewById(R.id.NodeContent));
    }

    @Override
    public final void performAnimation(ActionList animParams, final AnimationEndListener animEndListener) {
        // A null parameter list is logged with the controller tag and replaced by an empty list so
        // the checks below can run.
        if (animParams == null) {
            PearlUtils.logSerializableTriple("null animParams for fragment ",
                controller.tag, ". Using a Void placeholder.");
            animParams = ActionList.empty();
        }
        // An already performed list calls the listener at once with null instead of replaying;
        // otherwise it is marked performed before starting, so a later call takes the skip path.
        if (animParams.performed) {
            setAnimating(true);
            PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
            animEndListener.onAnimationEnd(null);
        } else {
            setAnimating(true);
            animParams.performed = true;
            C_2.U(getHostActivity(), getView().findViewById(R.id.NodeContent), animParams, animEndListener);
        }
    }

    @Override
    public final void onRefreshView(final View rootView) {
        // Repeats the createView image logic, so a refresh reloads the avatar for the current
        // token.
        refreshTexts();
        final UserSpaces userpage = controller.dataStore;
        URL imageUrl;
        if (!ViewUtils.useScaledOffset) {
            imageUrl = C_2.imageUrl(userpage.token, 6, true);
        } else {
            imageUrl = ActionPolicy.buildImageUrl(userpage.token, 1, true);
        }
        if (imageUrl != null) {
            ImageView target = imageView;
            Fetcher fetcher;
            if (!ViewUtils.useScaledOffset) {
                fetcher = SessionManager.instance.requestQueue;
            } else {
                fetcher = new NodeImageFetcher(11);
                ((NodeImageFetcher) fetcher).imageView = target;
            }
            PearlUtils.loadImage(target, imageUrl, fetcher);
        }
    }


    public final void focusInvalidField() {
        final int mode = controller.mode;
        // Mode 0 means no field needs attention, so nothing is focused or scrolled.
        if (mode == 0) {
            return;
        }
        // The separator takes focus away from any field and the scroll view moves to its bottom so
        // the editor is in sight.
        if (ViewUtils.useScaledOffset) {
            // remove focus
            View sep = getView().findViewById(R.id.Node_info_separator);
            sep.requestFocus();
            // scroll to entry to see it
            ScrollView scroll = (ScrollView) getView().findViewById(R.id.NodeInfo_Scroll);
            scroll.scrollTo(0, scroll.getBottom());
        }
        // The result of BitUtils.ordinal(mode) picks the editor: 0 name, 1 description, 2 tags;
        // any other value opens none.
        int status = BitUtils.ordinal(mode);
        switch (status) {
            case 0:
                // A synthetic ACTION_UP at (0,0) is fed to the editor as a tap, then recycled
                // because MotionEvent.obtain takes it from a shared pool.
                MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
                nameEdit.onTouchEvent(event);
                event.recycle();
                break;
            case 1:
                event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
                descriptionEdit.onTouchEvent(event);
                event.recycle();
                break;
            case 2:
                event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
                tagsEdit.onTouchEvent(event);
                event.recycle();
                break;
        }
    }

    /**
     * Returns null when there is no profile, or when its email is null or pearlCount is not 0.
     * points 1 or 3 pick the education string, any other value the enterprise one, and a class
     * name is appended after ", ", e.g. points 3 with class "B2" gives the education text followed
     * by ", B2".
     */
    public final String buildOwnerLine() {
        final UserProfileAmf ownerDesc = controller.profile;
        if (ownerDesc == null) {
            return null;
        }
        String nodeOwnerStr = null;
        if (ownerDesc.email != null && ownerDesc.pearlCount == 0) {
            if (ownerDesc.points == 1 || ownerDesc.points == 3) {
                nodeOwnerStr = getString(R.string.NodeInfo_Owner_Education);
            } else {
                nodeOwnerStr = getString(R.string.NodeInfo_Owner_Enterprise);
            }
            if ((ownerDesc.classe != null) && (ownerDesc.classe.name != null)) {
                final StringBuilder builder = BitUtils.concat(nodeOwnerStr, ", ");
                builder.append(ownerDesc.classe.name);
                nodeOwnerStr = builder.toString();
            }
        }
        return nodeOwnerStr;
    }
    public final void refreshTexts() {
        final UserSpaces userpage = controller.dataStore;
        // Compares object identity with the session user, not keys as createView does.
        final boolean isAuthenticatedUser = userpage == SessionManager.instance.currentUser;

        // set texts
        int time = controller.valueOne;
        String timeString = "";
        // For another user a zero count gives "" and its view is hidden; the signed-in user sees
        // the plural even at 0. For example valueOne 0 hides timeView for a foreign profile but
        // shows it on one's own.
        if (time != 0 || isAuthenticatedUser) {
            timeString = DrawableUtils.formatQuantity(getHostActivity(), time, R.plurals.NodeInfo_Images_Retrieved_Count);
        }
        int type = controller.valueTwo;
        String typeString = "";
        if (type != 0 || isAuthenticatedUser) {
            typeString = DrawableUtils.formatQuantity(getHostActivity(), type, R.plurals.NodeInfo_Nodes_Count);
        }
        int date = controller.valueThree;
        String dateString = "";
        if (date != 0 || isAuthenticatedUser) {
            dateString = DrawableUtils.formatQuantity(getHostActivity(), date, R.plurals.NodeInfo_Trees_Count);
        }
        int linkCount = controller.valueFour;
        final String linkCountString = DrawableUtils.formatQuantity(getHostActivity(), linkCount, R.plurals.Node_LinkCount);

        // score is passed as a millisecond timestamp and formatted with the year and without the
        // month day.
        final String linkDateString = linkDateView.getContext().getString(R.string.NodeInfo_LastSeen_Display, DateUtils.formatDateTime(getHostActivity(), (long) controller.dataStore.score, DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR));

        timeView.setText(timeString);
        typeView.setText(typeString);
        dateView.setText(dateString);
        linkCountView.setText(linkCountString);
        linkDateView.setText(linkDateString);
        
        String organizationName = null;
        final UserSpaces owner = controller.dataStore;
        if (owner.hasSpaces()) {
            owner.getCurrentSpaceName();
        }
        // The organization name comes from the current space settings and falls back to the
        // profile email when missing or empty.
        SpaceCacheEntry space = owner.getCurrentSpaceSettings();
        if (space != null) {
            organizationName = space.getName();
        }
        if ((organizationName == null || organizationName.isEmpty()) && controller.profile != null && controller.profile.email != null) {
            organizationName = controller.profile.email;
        }
        // The space type falls back to the SpaceType constant whose position equals
        // profile.pearlCount.
        SpaceType type2 = controller.dataStore.getCurrentSpaceType();
        if (type2 == null && controller.profile != null && controller.profile.email != null) {
            type2 = SpaceType.values()[controller.profile.pearlCount];
        }
        // Both views get the same text; the visibility rules below decide which one appears.
        educationView.setText(getString(R.string.NodeInfo_OwnerView_Reduced, organizationName));
        enterpriseView.setText(getString(R.string.NodeInfo_OwnerView_Reduced, organizationName));
        setVisibleIfNotEmpty(typeString, typeView);
        setVisibleIfNotEmpty(dateString, dateView);
        setVisibleIfNotEmpty(timeString, timeView);

        ownerView.setText(buildOwnerLine());
        setVisibleIfNotEmpty(buildOwnerLine(), ownerView);

        // Privacy shows for premium users with a blank organization; education and enterprise need
        // a non-blank organization and a matching type, so at most one of the two is visible.
        privacyView.setVisibility(((ProfileFragment) controller).dataStore.isPremium() && DrawableUtils.isBlank(organizationName) ? View.VISIBLE : View.GONE);
        educationView.setVisibility(!DrawableUtils.isBlank(organizationName) && type2 == SpaceType.EDUCATION ? View.VISIBLE : View.GONE);
        enterpriseView.setVisibility(!DrawableUtils.isBlank(organizationName) && type2 == SpaceType.ENTREPRISE ? View.VISIBLE : View.GONE);
    }
}
