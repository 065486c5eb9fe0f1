// Stand-in for the Paper server/API (no registry serves it): written from the plug-ins' calls.
package org.bukkit.entity;

import org.bukkit.Location;

public class Minecart extends Vehicle {
    public Minecart(Location location) {
        super(location, 0.98, 0.7);
    }
}
