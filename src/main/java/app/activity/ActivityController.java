/*
 * Base for controllers that own an Android screen. It launches the subclass's activity class with
 * its own id in the intent. It also starts an automatic login whose account and login steps are
 * wrapped with this controller and a callback. Every login and account outcome funnels into one
 * refresh of the session's current activity. That refresh runs only when the activity is active
 * and reports this very controller as its owner, so a controller whose screen is gone does
 * nothing.
 */
package app.activity;

import android.app.Activity;
import android.content.Intent;

import app.account.AccountLoader;
import app.account.LoginManager;
import app.core.SessionManager;
import app.dispatch2.Dispatcher;
import app.dispatch3.MultiTypeWorker;
import app.ui.ViewUtils;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.R;
import app.database.PearlUtils;
import controller.BaseController;

public abstract class ActivityController extends BaseController
{
    public boolean needsRefresh;

    public abstract Class getActivityClass( );

    /**
     * The id travels as the CONTROLLER_ID extra, and the transition override comes after
     * startActivity because Android applies it to the start just made.
     */
    public final void startControllerActivity( final Activity a, final int id, final boolean startFromRight )
    {
        final Intent intent = new Intent( a, getActivityClass( ) );

        intent.putExtra( "CONTROLLER_ID", id );

        PearlUtils.toLogString( "starting activity with intent", intent );

        a.startActivity( intent );

        if( !startFromRight )
        {
            a.overridePendingTransition( R.anim.pg_animation_slide_left, R.anim.pg_animation_slide_left_out );
        }
        else
        {
            a.overridePendingTransition( R.anim.pg_animation_slide_left_out, R.anim.pg_animation_slide_left_out );
        }
    }

    public final void runWithCallback( final ViewUtils callback )
    {
        final AccountLoader loader = new AccountLoader( new Dispatcher( 23, this, callback ) );
        final LoginManager loginManager = new LoginManager( new MultiTypeWorker( 26, this, loader, callback, false ) );
        loginManager.loginAutomatically( );
    }

    public void showLoginScreen( )
    {
        refreshCurrentActivity( );
    }

    public void onLoginFailed( )
    {
        refreshCurrentActivity( );
    }

    public void onLoginSucceeded( final UserAmf user )
    {
        refreshCurrentActivity( );
    }

    public void onAccountLoaded( )
    {
        refreshCurrentActivity( );
    }

    public void onAccountLoadFailed( )
    {
        refreshCurrentActivity( );
    }

    public final void refreshCurrentActivity( )
    {
        final BaseFragmentActivity activity = SessionManager.instance.currentActivity;
        // Each condition stops a stale call: no activity, one that is not active, or one driven by
        // another controller all end here.
        if( ( activity == null ) || !activity.active || ( this != activity.controller ) )
        {
            PearlUtils.toLogString( "cannot refresh current activity ", activity );
            return;
        }

        PearlUtils.toLogString( "refreshing current activity" );
        activity.onControllerResumed( );
    }
}
