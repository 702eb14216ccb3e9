/* A pager of the SMS login panel: SmsPanelTask kind 1 turns it to the next page. */
package app.ui;

public interface PageController {
    void showPage(int page);
}
