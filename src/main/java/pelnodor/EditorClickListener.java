/*
 * Click handler whose kind picks the action, with target and extra cast to that action's types.
 * The actions are publishing the editor's content, dismissing a node info screen through one of
 * two controllers, showing the log file, copying a log text to the clipboard, or loading a node
 * into a page fragment.
 */
package pelnodor;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lansano.pearldroid.ui.pelnodor.text.PTEditTitle;
import com.google.android.gms.internal.play_billing.C_2;

import app.activity.BaseFragmentActivity;
import app.database.PearlUtils;
import app.database.table.PageContentFragment;
import app.note.edit.JsCallbackDispatcher;
import nodeinfo.NodeInfoController;
import nodeinfo.NodeInfoFragment;
import prompt.RalriFenController;
import app.tree.TreeNode;
import app.ui.ViewUtils;
import app.calvezo.JsBridge;
import app.webeditor.EditorStep;

public final class EditorClickListener implements View.OnClickListener {
	public final int kind;
	public final Object target, extra;
	public EditorClickListener(int kind, Object target, Object extra){
		this.kind = kind;
		this.target = target;
		this.extra = extra;
	}
	@Override
	public final void onClick(View v) {
		switch(kind){
		case 0:
			PelnoDorFragment fragment = (PelnoDorFragment)target;
			PelnoDorController controller = (PelnoDorController)extra;
			boolean isTitleUpdated;
	        final PTEditTitle pearlTitle = fragment.titleView;
	        final JsBridge jsBridge = fragment.jsBridge;
	        // From here on, title edits stop raising change events; this method never resets the
	        // flag.
	        pearlTitle.suppressTextChanges = true;
	        isTitleUpdated = (null != fragment.originalTitle && !fragment.originalTitle.equals(pearlTitle.getText().toString()));
	        EditText title = fragment.titleView;
	        // A second tap while a publish is running only logs. Either way, the fragment then
	        // leaves editing.
	        if (controller.step == EditorStep.STEP_IN_PROGRESS) {
	            PearlUtils.toLogString("publish in progress");
	        } else {
	        	controller.step = EditorStep.STEP_IN_PROGRESS;
	            // The title is sent, trimmed, only when it differs from the original. Null means
	            // no title change for the steps that follow.
	            final String pearlTitleString = (title!=null && isTitleUpdated)? title.getText().toString().trim() :null;
	            final ScriptResultCallback callback = new ScriptResultCallback(0, controller,pearlTitleString);
	            // The callback handed in here is ScriptResultCallback kind 0, which compares the
	            // script's result with the loaded HTML and saves what changed.
	            jsBridge.evaluate("editor.getPublishableContent()", new JsCallbackDispatcher(callback,7));
	        }
	        fragment.exitEdition();
			break;
		case 1:
			RalriFenController prompt = (RalriFenController)target;
			NodeInfoFragment fragment1 = (NodeInfoFragment)extra;
			prompt.dismissFragment(fragment1);
			break;
		case 2:
			NodeInfoController controller2 = (NodeInfoController)target;
			NodeInfoFragment infoFragment = (NodeInfoFragment)extra;
			controller2.dismissFragment(infoFragment);
			break;
		case 3:
			TextView text1 = (TextView)target;
			BaseFragmentActivity activity = (BaseFragmentActivity)extra;
			// A null byte array shows empty text; the bytes are decoded with the platform default
			// charset.
			byte[] data = C_2.readFileToByteArray(ViewUtils.getLogFile(activity));
			if (null != data) {
				text1.setText(new String(data));
			} else {
				text1.setText("");
			}
		break;
		
		case 4 :
            Button button = (Button)target;
            String log = (String)extra;
            // Clearing the listener first means later taps do nothing; the button text switches to
            // a fixed string resource.
            button.setOnClickListener(null);
            button.setText(2131625100);
            ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService("clipboard");
            ClipData clip = ClipData.newPlainText("url", log);
            clipboard.setPrimaryClip(clip);
		break;
		default :
			PageContentFragment pageFragment = (PageContentFragment)target;
			pageFragment.loadNode((TreeNode)extra, true);
		break;
		}
	}
}
