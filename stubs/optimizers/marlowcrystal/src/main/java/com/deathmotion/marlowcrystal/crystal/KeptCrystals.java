// Stand-in for Marlow's Crystal Optimizer's kept-crystal list: keep() is the method the client's
// MarlowCrystalsMixin gates.
package com.deathmotion.marlowcrystal.crystal;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The ids of the crystals the player hit that stay rendered until the server removes them.
 */
public class KeptCrystals {
    private final Set<Integer> kept = new LinkedHashSet<>();

    public void keep(int entityId) {
        kept.add(entityId);
    }

    public boolean isKept(int entityId) {
        return kept.contains(entityId);
    }
}
