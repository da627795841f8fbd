/*
 * Stand-in for the business platform (kd.bos), not the real one: the base of list plug-ins.
 */
package kd.bos.list.plugin;

import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class AbstractListPlugin extends AbstractFormPlugin {

    public void beforePackageData(BeforePackageDataEvent event) {
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
    }
}
