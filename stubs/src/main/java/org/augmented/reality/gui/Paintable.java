/*
 * Stand-in for the augmented-reality engine's drawable screen object.
 */
package org.augmented.reality.gui;

public interface Paintable {
    void paint(ArCanvas canvas);

    float getWidth();

    float getHeight();
}
