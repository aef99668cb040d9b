/*
 * Wraps a title, an optional subtitle and a switch in one frame, inflating the layout through a
 * binding field before either constructor body runs. Setters forward text, checked state, enabled
 * state and listeners to the bound child views.
 */
package ru.quarevio.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.quarevio.Styleables;
import ru.quarevio.ViewTextAndSwitcherBinding;

@Deprecated
public class TextAndSwitcherView extends FrameLayout {

    public String titleText;

    /**
     * Field initializers run right after super returns, so the layout is already attached to this
     * frame when each constructor body uses binding.
     */
    public final ViewTextAndSwitcherBinding binding = ViewTextAndSwitcherBinding.inflate(LayoutInflater.from(getContext()), this, true);

    public TextAndSwitcherView(@NonNull Context context) {
        super(context);
        // On this path titleText has not been assigned, so the title is set from a null field.
        binding.tvTitle.setText(titleText);
    }

    public void setChecked(boolean isChecked) {
        binding.switcher.setChecked(isChecked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the switch is toggled; super is not called, so the frame's own enabled flag stays
        // unchanged.
        binding.switcher.setEnabled(enabled);
    }

    public void setOnCheckedChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        binding.switcher.setOnCheckedChangeListener(listener);
    }

    public void setOnDisableViewClickListener(@Nullable OnClickListener onDisableViewClick) {
        binding.vDisable.setOnClickListener(onDisableViewClick);
    }

    public void setSubtitleText(String text) {
        // The subtitle is made visible on every call, and no shown method hides it again.
        binding.tvSubtitle.setVisibility(View.VISIBLE);
        binding.tvSubtitle.setText(text);
    }

    public void setTitleText(String text) {
        titleText = text;
        binding.tvTitle.setText(titleText);
    }

    public void setWholeViewEnabled(boolean enabled) {
        binding.vDisable.setVisibility(enabled ? View.GONE : View.VISIBLE);
        binding.switcher.setEnabled(enabled);
    }

    public TextAndSwitcherView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // index 1 holds the title
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.titleActionAttrs, 0, 0);
        titleText = typedArray.getString(1);
        typedArray.recycle();

        binding.tvTitle.setText(titleText);

    }
}
