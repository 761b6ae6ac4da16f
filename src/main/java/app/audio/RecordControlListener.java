/*
 * Shared click handler for the recording screen. The action code fixed at construction chooses
 * which RecordAudioFragment transition a click triggers.
 */
package app.audio;

import android.view.View;

import app.recorder.AudioRecorder;

public final class RecordControlListener implements View.OnClickListener {

	public final RecordAudioFragment fragment;
	public final int action;
	
	public RecordControlListener(RecordAudioFragment fragment, int action) {
		this.action = action;
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		switch(action) {
		    case 0:
		    	fragment.popBackStack();
		    	break;
		    case 1: {
		        AudioRecorder recorder = fragment.recorder;
		        // Moves to state 3 only while the recorder is recording. Any other click on this
		        // control changes nothing.
		        if (recorder == null || !recorder.recording) {
		        }
		        else {
		        	fragment.setState(3);
		        }
		        
		    	break;
		    }
		    case 2: {
		        // Save advances to state 4 only from state 3.
		        if(fragment.state == 3) {
		        	fragment.setState(4);
		        }
		        
		    	break;
		    }
		    case 3:
		    	fragment.setState(2);
		    	break;
		    case 4:
		    	fragment.setState(2);
		    	break;
		    case 5:
		    	fragment.setState(1);
		    	break;
		    default:
		    	fragment.setState(1);
		    	break;
		}
		
	}
	
}
