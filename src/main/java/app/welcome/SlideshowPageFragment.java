/*
 * Renders one slideshow page from a static table of five SlideData entries, indexed by the
 * SLIDE_INDEX integer read from i. Each entry holds an image id, a text id and a second image id,
 * and -1 in any of them hides the matching view instead of filling it. The table is filled once
 * when the class loads. The locale and ViewUtils.useScaledOffset are read only at that moment, so
 * later changes to them don't alter it.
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
import app.ui.ViewUtils;

import com.lansano.pearldroid.R;

import java.util.ArrayList;
import java.util.Locale;

public final class SlideshowPageFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        int index = i.getInt("SLIDE_INDEX");
        View view = layoutInflater.inflate(R.layout.fragment_slideshow_page, viewGroup, false);
        ImageView image = (ImageView) view.findViewById(R.id.slide_image);
        // index must be 0 to 4; anything else makes slides.get throw IndexOutOfBoundsException.
        int slideImageId = slides.get(index).imageId;
        if (slideImageId != -1) {
            image.setImageResource(slideImageId);
        } else {
            image.setVisibility(View.GONE);
        }
        TextView text = (TextView) view.findViewById(R.id.slide_text);
        int slideTextId = slides.get(index).textId;
        if (slideTextId != -1) {
            text.setText(slideTextId);
        } else {
            text.setVisibility(View.GONE);
        }

        // without an image, stretch the text and move it down a little
        if (slideImageId == -1 && !ViewUtils.useScaledOffset) {
            ViewUtils.setViewSize(text, ViewGroup.LayoutParams.MATCH_PARENT, -1);
            ViewGroup.MarginLayoutParams textMLP = (ViewGroup.MarginLayoutParams) text.getLayoutParams();
            // Layout margins are in pixels, so 40 is not scaled by screen density. The cast fails
            // if the parent layout does not supply MarginLayoutParams.
            textMLP.topMargin = 40;
            text.setLayoutParams(textMLP);
        }

        ImageView secondImage = (ImageView) view.findViewById(R.id.slide_second_image);
        int secondImageId = slides.get(index).secondImageId;
        if (secondImageId != -1) {
            secondImage.setImageResource(secondImageId);
        } else {
            secondImage.setVisibility(View.GONE);
        }

        return view;
    }

    private static final int SLIDES_SIZE = 5;
    /**
     * Static, so a single list is shared by every instance of this fragment.
     */
    public static final ArrayList<SlideData> slides = new ArrayList<SlideData>();

    static {
        final boolean useEnglishResources =
                Locale.getDefault().getLanguage().equals("en");

        slides.add(new SlideData(ViewUtils.useScaledOffset ? 2131165720 : 2131165722,
                2131625177,
                2131166030));
        // Only this slide's second image differs between English and other default languages.
        slides.add(new SlideData(-1, 2131625178, useEnglishResources ? 2131166032 : 2131166031));
        slides.add(new SlideData(-1, 2131625179, 2131166033));
        slides.add(new SlideData(-1, 2131625180, 2131166034));
        slides.add(new SlideData(ViewUtils.useScaledOffset ? 2131165720 : 2131165722, 2131625181, 2131166035));

        Assertions.checkTrue(slides.size() == SLIDES_SIZE);
    }
}
