package feedback.ui;

/**
 * Page progress and layout values; within this interface, setProgress is the only mutator.
 */
public interface PageState {
    Anchor getEndAnchor();

    int getHeight();

    int getMaxProgress();

    int getOffset();

    int getPageCount();

    int getPageIndex();

    int getProgress();

    void setProgress(int progress);

    Anchor getStartAnchor();

    int getStep();

    int getStepCount();

    String getSubtitle();

    String getTitle();

    int getWidth();

    boolean isFinished();

    boolean isLoading();

    boolean isVisible();
}
