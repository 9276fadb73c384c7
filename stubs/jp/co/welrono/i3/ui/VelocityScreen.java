/*
 * Stand-in for the i3 framework's screen base class (the framework is not served by any registry).
 * The host runs doBuildTemplate, then renders the page of the screen's name, or the one that the
 * screen redirected to.
 */
package jp.co.welrono.i3.ui;

import org.apache.velocity.VelocityContext;

public abstract class VelocityScreen {

    protected abstract void doBuildTemplate(RunData data, VelocityContext context);

    /** Makes the host render page name instead of this screen's own. */
    protected void redirect(String name, RunData data) {
        data.page = name;
    }
}
