/*
 * Dagger factory that builds a new ErrorReporter from the page state, a string listener and a tag
 * string, reading all three providers on each get().
 */
package feedback.ui;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DataFactory implements Factory {
    public final Provider pageState;
    public final Provider stringListener;
    public final Provider tag;

    public DataFactory(Provider pageState, Provider stringListener, Factory tag) {
        this.pageState = pageState;
        this.stringListener = stringListener;
        this.tag = tag;
    }

    @Override
    public ErrorReporter get() {
        PageState state = (PageState) pageState.get();
        StringListener listener = (StringListener) stringListener.get();
        // The tag provider must yield a String; any other type fails this cast with
        // ClassCastException.
        String t = (String) tag.get();
        return new ErrorReporter(state, listener, t);
    }
}
