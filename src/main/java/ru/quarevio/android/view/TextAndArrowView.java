/*
 * Builds a titled row with a trailing action label: the constructor inflates the row layout,
 * checks that three child views exist, wraps them in a binding and fills both labels from XML
 * attributes. The setters then change the label texts or show a covering view that marks the row
 * as disabled.
 */
package ru.quarevio.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.quarevio.Styleables;
import ru.quarevio.ViewTextAndArrowBinding;
import ru.quarevio.client.R;

@Deprecated
public class TextAndArrowView extends FrameLayout {

    public String titleText;

    public String actionText;

    public final ViewTextAndArrowBinding binding;

    public TextAndArrowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The layout is inflated with attachToRoot false, so its root is returned and then added
        // as this frame's single child by the next line. The cast to FrameLayout below relies on
        // that root type.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_text_and_arrow, this, false);
        addView(view);

        // id of the child view being looked up, reported if it is missing
        int missingId = R.id.tv_action;
        // Views are looked up in the order action, title, overlay, and missingId is advanced just
        // before each lookup. A null at any step therefore leaves the id of that view for the
        // exception message.
        CustomTextView tvAction = view.findViewById(R.id.tv_action);
        if (tvAction != null) {
            missingId = R.id.tv_title;
            CustomTextView tvTitle = view.findViewById(R.id.tv_title);
            if (tvTitle != null) {
                missingId = R.id.v_disable;
                View vDisable = view.findViewById(R.id.v_disable);
                if (vDisable != null) {
                    binding = new ViewTextAndArrowBinding((FrameLayout) view, tvAction, tvTitle, vDisable);

                    // index 1 holds the title, index 0 the action text
                    TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.titleActionAttrs, 0, 0);
                    titleText = typedArray.getString(1);
                    actionText = typedArray.getString(0);
                    typedArray.recycle();

                    TypedValue outValue = new TypedValue();
                    // Resolves the theme's selectable background so the whole row shows the
                    // standard touch feedback.
                    getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                    setBackgroundResource(outValue.resourceId);

                    binding.tvTitle.setText(titleText);
                    binding.tvAction.setText(actionText);
                    return;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public void setActionText(String text) {
        binding.tvAction.setText(text);
    }

    public void setTitleText(String text) {
        binding.tvTitle.setText(text);
    }

    public void setViewEnabled(boolean enabled) {
        binding.vDisable.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }
}
