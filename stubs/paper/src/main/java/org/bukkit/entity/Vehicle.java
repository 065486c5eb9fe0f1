// Stand-in for the Paper server/API (no registry serves it): written from the plug-ins' calls.
package org.bukkit.entity;

import org.bukkit.Location;

/** An entity that can carry others. */
public class Vehicle extends Entity {
    protected Vehicle(Location location, double width, double height) {
        super(location, width, height);
    }
}
