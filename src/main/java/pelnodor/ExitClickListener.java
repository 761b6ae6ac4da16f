/*
 * Back or close handler for the page editor, where both kinds run the same check. It shows a
 * two-button confirmation dialog when the title was edited or the presenter's bridgeReady flag is
 * set, and otherwise leaves the editor directly. EditorActionConsumer kind 0 repeats this
 * condition, so a change to one does not reach the other.
 */
package pelnodor;

import android.view.View;

import app.activity.BaseFragmentActivity;
import app.pincode.ConfirmDialog;
import app.dispatch4.ActionDispatcher;

public final class ExitClickListener implements View.OnClickListener {
public final int kind;
public final PelnoDorFragment host;

public ExitClickListener(PelnoDorFragment host,int kind){
	this.kind = kind;
	this.host = host;	
}
	@Override
	public final void onClick(View v) {
		switch(kind){
		case 0 :
	 
	        	 // With originalTitle null, only bridgeReady can trigger the dialog; the dialog's
	        	 // choice is routed to ActionDispatcher kind 3 on the fragment.
	        	 if ((this.host.originalTitle != null && !this.host.originalTitle.equals(this.host.titleView.getText().toString())) || this.host.presenter.bridgeReady) {
	                 BaseFragmentActivity activity = this.host.requireBaseActivity();
	                 ConfirmDialog.createFromResources( 2131624987, 
	                            2131624984,
	                            2131624982,
	                            new ActionDispatcher(this.host, 3)
	                            ).show(activity.getSupportFragmentManager(),
	                            "DoubleButtonAlertFragment");
	        }
	        else {
	           this.host.exitEdition();
	        }
		break;
		
		default:
			
			 if ((this.host.originalTitle != null && !this.host.originalTitle.equals(this.host.titleView.getText().toString())) || this.host.presenter.bridgeReady) {
	                 BaseFragmentActivity activity = this.host.requireBaseActivity();
	                 ConfirmDialog.createFromResources( 2131624987, 
	                            2131624984,
	                            2131624982,
	                            new ActionDispatcher(this.host, 3)
	                            ).show(activity.getSupportFragmentManager(),
	                            "DoubleButtonAlertFragment");
	        }
	        else {
	           this.host.exitEdition();
	        }
		break;
		}
	} 

}
