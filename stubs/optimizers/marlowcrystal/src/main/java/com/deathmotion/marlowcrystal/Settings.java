// Stand-in for Marlow's Crystal Optimizer's settings: the keep-render switch.
package com.deathmotion.marlowcrystal;

/**
 * Whether a hit crystal stays rendered until the server removes it.
 */
public class Settings {
    private boolean keepRender = true;

    public boolean isKeepRender() {
        return keepRender;
    }

    public void setKeepRender(boolean keepRender) {
        this.keepRender = keepRender;
    }
}
