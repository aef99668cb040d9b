/*
 * Layout for a panel with a title, a cancel button, a dark backdrop and a column of action
 * buttons. The constructor inflates the layout, checks that five required children exist and binds
 * them. It then calls rebuildActions, which applies the current title and creates one bold centred
 * button per Action. Callers change title or actions and call rebuildActions again to show them.
 * animateOut slides the panel down while fading the backdrop, and a CollapseListener is attached
 * to the slide.
 */
package ru.quarevio.android.view;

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

import java.util.ArrayList;

import ru.quarevio.client.R;
import ru.quarevio.RetryClickListener;
import ru.quarevio.CollapseListener;
import ru.quarevio.ExpandableActionsBinding;

@Deprecated
public class ExpandableActionsView extends LinearLayout {

  public static final int DEFAULT_FLAGS = 0;

  /**
   * One shared listener instance serves both the cancel button and the backdrop.
   */
  public final RetryClickListener buttonClickListener = new RetryClickListener(this, DEFAULT_FLAGS);

  /**
   * Set only when the constructor succeeds; every other method dereferences it.
   */
  public ExpandableActionsBinding views;

  public static final class Action {
    public final String label;
    public final View.OnClickListener clickListener;

    public Action(String label, View.OnClickListener clickListener) {
      super();
      this.label = label;
      this.clickListener = clickListener;
    }
  }

  public String title;
  /**
   * Changes to title or actions appear only after rebuildActions runs.
   */
  public ArrayList<Action> actions;

  public ExpandableActionsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The layout is inflated without attaching and then added, so its root becomes this view's
    // single child.
    View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_v_connect_extended_old, this, false);
    addView(rootView);
    // missingId moves to the next id only after the previous view is found, so the exception names
    // the first absent one. If container_dark is missing, the message ends with that id's resource
    // name.
    int missingId = R.id.btn_cancel;
    CustomTextView btnCancel = (CustomTextView) rootView.findViewById(R.id.btn_cancel);
    if (btnCancel != null) {
      missingId = R.id.container_buttons;
      LinearLayout containerButtons = (LinearLayout) rootView.findViewById(R.id.container_buttons);
      if (containerButtons != null) {
        missingId = R.id.container_dark;
        View containerDark = rootView.findViewById(R.id.container_dark);
        if (containerDark != null) {
          missingId = R.id.container_extended_connect;
          LinearLayout containerExtendedConnect = (LinearLayout) rootView.findViewById(R.id.container_extended_connect);
          if (containerExtendedConnect != null) {
            missingId = R.id.tv_main_title;
            CustomTextView tvMainTitle = (CustomTextView) rootView.findViewById(R.id.tv_main_title);
            if (tvMainTitle != null) {
              // The layout root is cast to FrameLayout, so a different root type throws
              // ClassCastException.
              views = new ExpandableActionsBinding((FrameLayout) rootView, btnCancel, containerButtons, containerDark, containerExtendedConnect, tvMainTitle);
              actions = new ArrayList<>();
              rebuildActions();
              return;
            }
          }
        }
      }
    }
    String resourceName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  public final void rebuildActions() {
    // Clearing the old buttons first keeps repeated calls from stacking duplicates.
    views.containerButtons.removeAllViews();
    views.btnCancel.setOnClickListener(buttonClickListener);
    views.containerDark.setOnClickListener(buttonClickListener);
    // title starts as null, so the first call from the constructor leaves the title text empty.
    views.tvMainTitle.setText(title);
    for (int i = 0; i < actions.size(); i++) {
      Action action = actions.get(i);
      // The one-argument constructor leaves textStyle at NORMAL, and the button style comes from
      // the theme wrapper; the next lines then set size, bold face, centring, label and click
      // handler.
      CustomTextView customTextView = new CustomTextView(new ContextThemeWrapper(getContext(), R.style.ViewExpandableActionButtonStyle));
      LinearLayout.LayoutParams params = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.view_big_btn_width), getResources().getDimensionPixelSize(R.dimen.view_std_btn_height));
      params.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.view_ext_action_panel_btn_margin));
      // Button ids are list positions, so the first action's button has id 0.
      customTextView.setId(i);
      customTextView.setLayoutParams(params);
      customTextView.setTypeface(customTextView.getTypeface(), Typeface.BOLD);
      customTextView.setGravity(Gravity.CENTER);
      customTextView.setText(action.label);
      customTextView.setOnClickListener(action.clickListener);
      views.containerButtons.addView(customTextView);
    }
  }

  public void setCancelBtnText(String text) {
    views.btnCancel.setText(text);
  }

  public final void animateOut() {
    Animation animAlpha = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_disappear);
    Animation animTranslateBottom = AnimationUtils.loadAnimation(getContext(), R.anim.translate_bottom_out);
    // Both animations run for 180 ms together, and only the slide carries the listener that reacts
    // to the end of the animation.
    animAlpha.setDuration(180);
    animTranslateBottom.setDuration(180);
    animTranslateBottom.setAnimationListener(new CollapseListener(this));
    views.containerExtendedConnect.startAnimation(animTranslateBottom);
    views.containerDark.startAnimation(animAlpha);
  }

}
