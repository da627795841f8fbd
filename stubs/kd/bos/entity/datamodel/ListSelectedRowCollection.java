/*
 * Stand-in for the business platform (kd.bos), not the real one: the rows selected in a list.
 */
package kd.bos.entity.datamodel;

import java.util.ArrayList;

public class ListSelectedRowCollection extends ArrayList<ListSelectedRow> {
}
