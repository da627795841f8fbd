/*
 * Stand-in for the business platform (kd.bos), not the real one: the view of a list.
 */
package kd.bos.list;

import kd.bos.form.IFormView;

public interface IListView extends IFormView {

    void refresh();
}
