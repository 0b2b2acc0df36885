/*
 * Contract for a fragment that is placed in a drawer: it receives the drawer's operations and can
 * hide itself.
 */
package com.prirator.android.studyfun.activity.vote;

import com.prirator.android.studyfun.view.drawer.IDrawerOperation;

public interface IDrawerFragment {
    void addDrawerOperation(IDrawerOperation iDrawerOperation);
    void hide();
}
