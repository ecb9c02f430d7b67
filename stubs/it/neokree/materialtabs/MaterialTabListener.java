/*
 * Small working replacement for the material tabs library (not served here): the listener that a
 * tab tells when it is tapped.
 */
package it.neokree.materialtabs;

public interface MaterialTabListener {
    void onTabSelected(MaterialTab tab);

    void onTabReselected(MaterialTab tab);

    void onTabUnselected(MaterialTab tab);
}
