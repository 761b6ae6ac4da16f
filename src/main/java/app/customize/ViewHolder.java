package app.customize;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansano.pearldroid.R;

/**
 * The views of an avatar or background customizing layout, looked up once after inflating it.
 * The three action buttons are the platform's button1..3 ids, so the same fields serve the
 * avatar fragments (left/center/right, primary/secondary/tertiary) and the background one
 * (option1..3); the fourth button, the status text and the overlay have their own ids.
 */
public class ViewHolder {
    public final View root;
    public final View rootLayout;
    public View titleView;
    public final View titleText;
    public View imageView;
    public final View previewImage;
    public final View contentView;
    public final View statusText;
    public final View overlay;
    public final View overlayView;
    public final View leftButton;
    public final View centerButton;
    public final View rightButton;
    public final View primaryButton;
    public final View secondaryButton;
    public final View tertiaryButton;
    public final View extraButton;
    public final View option1Button;
    public final View option2Button;
    public final View option3Button;
    public final View option4Button;

    public ViewHolder(int layoutId, LayoutInflater inflater, ViewGroup container) {
        root = inflater.inflate(layoutId, container, false);
        rootLayout = root;
        titleView = root.findViewById(R.id.title);
        titleText = titleView;
        imageView = root.findViewById(R.id.imageView);
        previewImage = imageView;
        contentView = root.findViewById(R.id.contentView);
        statusText = root.findViewById(R.id.status_text);
        overlay = root.findViewById(R.id.overlay);
        overlayView = overlay;
        primaryButton = root.findViewById(android.R.id.button1);
        secondaryButton = root.findViewById(android.R.id.button2);
        tertiaryButton = root.findViewById(android.R.id.button3);
        extraButton = root.findViewById(R.id.extra_button);
        leftButton = primaryButton;
        centerButton = secondaryButton;
        rightButton = tertiaryButton;
        option1Button = primaryButton;
        option2Button = secondaryButton;
        option3Button = tertiaryButton;
        option4Button = extraButton;
    }
}
