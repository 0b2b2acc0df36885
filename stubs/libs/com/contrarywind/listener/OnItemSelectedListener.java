// Stand-in for com.contrarywind.listener.OnItemSelectedListener of the contrarywind wheelview
// library, which no package registry serves. Written from its callers in this project.
package com.contrarywind.listener;

/**
 * Told of the index a WheelView settles on after the user turned it.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
