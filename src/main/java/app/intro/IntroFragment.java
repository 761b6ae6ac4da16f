package app.intro;

import androidx.fragment.app.q_2;

/**
 * One intro page. `finishing` is set when the intro is being left; `hostActivity` is the
 * IntroActivity that shows it.
 */
public class IntroFragment extends q_2 {
    public boolean finishing;
    public Object hostActivity;
}
