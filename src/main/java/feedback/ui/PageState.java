package feedback.ui;

/**
 * Page progress and layout values; within this interface, setCurrentPage is the only mutator.
 */
public interface PageState {
    ColorSet getEndAnchor();

    int getHeight();

    int getMaxProgress();

    int getOffset();

    int getPageCount();

    int getCurrentPage();

    int getProgress();

    void setCurrentPage(int currentPage);

    ColorSet getStartAnchor();

    int getStep();

    int getStepCount();

    String getSubtitle();

    String getTitle();

    int getWidth();

    boolean isFinished();

    boolean isLoading();

    boolean isVisible();
}
