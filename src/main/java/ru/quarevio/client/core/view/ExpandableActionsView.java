/*
 * A deprecated bottom panel with a title, a stack of action buttons built from a list, a cancel
 * button and a dimmed backdrop. The constructor inflates and binds five child views, creates the
 * empty actions list and calls rebuildButtons. Changing actions or title shows nothing until
 * rebuildButtons runs again. hide plays slide-out and fade animations of 180 ms and hands the end
 * of the slide to ExpandableActionsAnimationListener, while the cancel button and the backdrop
 * share one clickListener.
 */
package ru.quarevio.client.core.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.viewbinding.ViewBindings;

import java.util.ArrayList;

import ru.quarevio.ClickListener2;
import ru.quarevio.ExpandableActionsBinding;
import ru.quarevio.client.R;

@Deprecated
public class ExpandableActionsView extends LinearLayout {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Created in the constructor; its entries become buttons, in list order, only when
     * rebuildButtons runs.
     */
    public ArrayList<ExpandableAction> actions;
    /**
     * Null until set; rebuildButtons copies it to the title view, so a null title shows empty
     * text.
     */
    public String title;
    public ExpandableActionsListener listener;
    public ExpandableActionsBinding binding;

    public ExpandableActionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.view_v_connect_extended, this, false);
        addView(view);
        // Binds the child views; a missing one is reported by its resource name
        int missingId = R.id.btn_cancel;
        CustomTextView cancelButton = (CustomTextView) ViewBindings.findChildViewById(view, R.id.btn_cancel);
        if (cancelButton != null) {
            missingId = R.id.container_buttons;
            LinearLayout buttonsContainer = (LinearLayout) ViewBindings.findChildViewById(view, R.id.container_buttons);
            if (buttonsContainer != null) {
                missingId = R.id.container_dark;
                View darkContainer = ViewBindings.findChildViewById(view, R.id.container_dark);
                if (darkContainer != null) {
                    missingId = R.id.container_extended_connect;
                    LinearLayout extendedConnectContainer = (LinearLayout) ViewBindings.findChildViewById(view,
                            R.id.container_extended_connect);
                    if (extendedConnectContainer != null) {
                        missingId = R.id.tv_main_title;
                        CustomTextView mainTitle = (CustomTextView) ViewBindings.findChildViewById(view, R.id.tv_main_title);
                        if (mainTitle != null) {
                            // actions must exist before rebuildButtons iterates it; this first
                            // call creates no buttons because the list is still empty.
                            this.binding = new ExpandableActionsBinding((FrameLayout) view, cancelButton,
                                    buttonsContainer, darkContainer, extendedConnectContainer, mainTitle);
                            this.actions = new ArrayList<>();
                            rebuildButtons();
                            return;
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Field initializers run after super() and before the constructor body, so this is already set
     * when the constructor's rebuildButtons uses it, even though it is declared below.
     */
    public final ClickListener2 clickListener = new ClickListener2(this, 3);

    public interface ExpandableActionsListener {
        void onFirstAction();

        void onSecondAction();

        void onThirdAction();

        void onFourthAction();

        void onClose();
    }

    public static final class ExpandableAction {

        public final String text;
        public final View.OnClickListener clickListener;

        public ExpandableAction(String text, View.OnClickListener clickListener) {
            this.text = text;
            this.clickListener = clickListener;
        }
    }

    public void setCancelBtnText(String text) {
        binding.btnCancel.setText(text);
    }

    public final void hide() {
        Animation disappearAnm = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_disappear);
        Animation translate = AnimationUtils.loadAnimation(getContext(), R.anim.translate_bottom_out);
        // Both animations get the same 180 ms, overriding the durations in the animation
        // resources, so the fade and the slide end together.
        disappearAnm.setDuration(180);
        translate.setDuration(180);
        // Only the slide carries a listener, so its end is the single signal that hiding has
        // finished.
        translate.setAnimationListener(new ExpandableActionsAnimationListener(this));
        binding.containerExtendedConnect.startAnimation(translate);
        binding.containerDark.startAnimation(disappearAnm);
    }

    public final void rebuildButtons() {
        // Old buttons are cleared first, so repeated calls replace the buttons instead of adding
        // more; the shared listeners are set again each time.
        binding.containerButtons.removeAllViews();
        binding.btnCancel.setOnClickListener(clickListener);
        binding.containerDark.setOnClickListener(clickListener);
        binding.tvMainTitle.setText(title);

        for (int i = 0; i < actions.size(); i++) {
            ExpandableAction action = actions.get(i);
            CustomTextView button = new CustomTextView(
                    new ContextThemeWrapper(getContext(), R.style.ViewExpandableActionButtonStyle), null, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.view_big_btn_width),
                    getResources().getDimensionPixelSize(R.dimen.view_std_btn_height));
            params.setMargins(
                    0, 0, 0,
                    getResources().getDimensionPixelSize(R.dimen.view_ext_action_panel_btn_margin)
            );
            // The id is the action's list index, e.g. the third action gets id 2.
            button.setId(i);
            button.setLayoutParams(params);
            // Goes through CustomTextView.setTypeface, so BOLD is mapped through
            // getRobotoFontPair.
            button.setTypeface(button.getTypeface(), Typeface.BOLD);
            button.setGravity(Gravity.CENTER);
            button.setText(action.text);
            button.setOnClickListener(action.clickListener);
            binding.containerButtons.addView(button);
        }
    }
}
