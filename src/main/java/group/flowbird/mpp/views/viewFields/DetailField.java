/*
 * One row of a details screen, built entirely in the constructor: an icon, then a vertical column
 * with the main text and a second line, then a container for an action view. All sizes derive from
 * one padding of 16dp converted to pixels. The setters only change these child views, and the
 * action view is swapped through setActionInclude.
 */
package group.flowbird.mpp.views.viewFields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

/**
 * One line of a details screen: an icon on the left, a text with an optional second line, and an
 * optional action view (a layout set with setActionInclude) on the right.
 */
public class DetailField extends LinearLayout {

    private final ImageView leftImageView;
    private final TextView textView;
    private final TextView secondLineView;
    private final FrameLayout actionContainer;
    /**
     * Null until setActionInclude is called, so getActionView returns null before then.
     */
    private View actionView;

    public DetailField(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 16dp in pixels. At density 2 this gives 32 px sideways and 16 px above and below.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        leftImageView = new ImageView(context);
        // The icon is a square of 1.5 times the padding. At density 2 it is 48 px.
        addView(leftImageView, new LayoutParams(padding * 3 / 2, padding * 3 / 2));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(padding, 0, padding, 0);
        textView = new TextView(context);
        secondLineView = new TextView(context);
        // The second line is hidden until setSecondLineText gives it some text.
        secondLineView.setVisibility(GONE);
        texts.addView(textView);
        texts.addView(secondLineView);
        // A width of 0 with weight 1 gives the text column the space left between the icon and the
        // action view. Long text then wraps instead of pushing the action view out.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        actionContainer = new FrameLayout(context);
        addView(actionContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageView getLeftImageView() {
        return leftImageView;
    }

    public void setLeftImage(@DrawableRes int resId) {
        leftImageView.setImageResource(resId);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setText(CharSequence text, TextView.BufferType type) {
        textView.setText(text, type);
    }

    /**
     * The link colour applies only to the main text, not to the second line.
     */
    public void setLinkTextColor(int color) {
        textView.setLinkTextColor(color);
    }

    /** The second line; shown only when it has a text. */
    public void setSecondLineText(CharSequence text) {
        secondLineView.setText(text);
        // Null or empty text hides the line so that it takes no height, and the main text is left
        // alone in the row.
        secondLineView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public CharSequence getSecondLineText() {
        return secondLineView.getText();
    }

    /** Puts the layout on the right of the line, in place of the previous action view. */
    public void setActionInclude(@LayoutRes int layoutResId) {
        // Only one action view is kept: the previous one is removed before the new layout is
        // added.
        actionContainer.removeAllViews();
        // Inflating with the container as parent but without attaching lets the layout's root read
        // its layout params for a FrameLayout. The next line then adds it exactly once.
        actionView = LayoutInflater.from(getContext()).inflate(layoutResId, actionContainer, false);
        actionContainer.addView(actionView);
    }

    public View getActionView() {
        return actionView;
    }
}
