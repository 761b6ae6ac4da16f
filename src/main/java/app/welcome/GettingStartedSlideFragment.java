/*
 * Builds one getting-started slide view from integers stored in i. CONTENT selects a HelpVariant,
 * whose resourceIds array supplies the text for the slide's POSITION. POSITION together with the
 * variant's ordinal then picks a fixed drawable id, and two of the positions vary by variant.
 */
package app.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.assertions.Assertions;
import app.help.HelpVariant;

import com.lansano.pearldroid.R;

import app.util.BitUtils;

public final class GettingStartedSlideFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        int fragmentContext = i.getInt("CONTEXT");
        int context = BitUtils.values(2)[fragmentContext];
        int fragmentContent = i.getInt("CONTENT");
        // CONTENT is stored as an ordinal, so a value outside HelpVariant's range makes this
        // lookup throw ArrayIndexOutOfBoundsException.
        HelpVariant content = HelpVariant.values()[fragmentContent];
        int position = i.getInt("POSITION");
        View view = layoutInflater.inflate(R.layout.fragment_getting_started_slide, viewGroup, false);
        TextView text = (TextView) view.findViewById(R.id.getting_started_slide_text);
        // content.resourceIds needs an entry at position, so each variant needs at least
        // position+1 strings.
        text.setText(S().getResources().getString(content.resourceIds[position]));
        // Stays -1 only when position is outside 0 to 4, because no case below matches then.
        int imageId = -1;
        ImageView image = (ImageView) view.findViewById(R.id.getting_started_slide_image);
        Assertions.checkTrue(position>=0);
        Assertions.checkTrue(position<5);
        switch (position) {
            case 0:
                imageId = 2131165561;
                break;
            case 1:
                // some help variants use an alternative image for this slide
                switch (content.ordinal()) {
                    case 1:
                    case 3:
                    case 6:
                        imageId = 2131165567;
                        break;
                    default:
                        imageId = 2131165562;
                        break;
                }
                break;
            case 2:
                imageId = 2131165563;
                break;
            case 3:
                // Ordinal 3 is in both alternate lists, so that variant gets the alternative image
                // at position 1 and at position 3. Ordinals 1 and 6 differ only at position 1, and
                // ordinals 2 and 4 only at position 3.
                switch (content.ordinal()) {
                    case 2:
                    case 3:
                    case 4:
                        imageId = 2131165566;
                        break;
                    default:
                        imageId = 2131165564;
                        break;
                }
                break;
            case 4:
                imageId = 2131165565;
                break;
        }
        image.setImageResource(imageId);
        return view;
    }
}
