/*
 * Callbacks for a page loaded by id, a field selection, and start.
 */
package feedback.ui;

import feedback.shared.sdk.api.network.entities.PageResult;

public interface PagesListener {
    void onPageLoaded(String pageId, PageResult pageResult);

    void onSelect(BaseFieldComponent baseFieldComponent);

    void onStart();
}
